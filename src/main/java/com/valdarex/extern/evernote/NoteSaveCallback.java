package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.valdarex.model.memo.MemoSession;

/**
 * Links the saved note to the memo, marks the memo uploaded, then releases the pending state.
 */
class NoteSaveCallback extends OnClientCallback {
	final EvernoteManager manager;
	final int memoDbId;
	NoteSaveCallback(EvernoteManager manager, int memoDbId) {
		this.manager = manager;
		this.memoDbId = memoDbId;
	}
	@Override
	public void onSuccess(Object data) {
		onMemoSaved((Note) data);
	}

	public void onMemoSaved(Note note) {
		// Update record in db and cache
		if (note != null) {
			manager.saveNoteRecord(memoDbId, note.getGuid(), note.getTitle(), 
					System.currentTimeMillis(), 0, 2, null);
		
			// update memo flag on success
			int flags = manager.pendingMemo.getFlags();				
			// Bit 4 marks the memo uploaded; the memo's flags are only written when that bit is
			// not set yet.
			if ((flags & 4) == 0) {
				// Update memo in local database
				MemoSession.setFlagsById(memoDbId, flags | 4);
			}
			// clear our resources and the note
			note.clear();
		}
		manager.notifyResult(note, null);
	}
	
	@Override
	public void onException(Exception ex) {
		manager.notifyResult(null, ex);
	}
}
