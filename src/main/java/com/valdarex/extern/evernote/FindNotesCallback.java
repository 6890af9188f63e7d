/*
 * Callback registered for a note search. It forwards the result or the error to the manager's
 * findNotesCallback when one is waiting, then clears that field.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.notestore.NoteList;

/**
 * Passes the found notes to the waiting caller once; a null list is reported as an exception with
 * no cause.
 */
class FindNotesCallback extends OnClientCallback {
	final EvernoteManager manager;
	FindNotesCallback(EvernoteManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess(Object data) {
		onNotesFound((NoteList) data);
	}

	public void onNotesFound(NoteList noteList) {
		if (manager.findNotesCallback != null) {
			if (noteList != null) {
				manager.findNotesCallback.onSuccess(noteList);
			}
			else {
				// The waiting callback must accept a null exception here.
				manager.findNotesCallback.onException(null);
			}
			// Cleared after the call, so a later find needs a new callback.
			manager.findNotesCallback = null;
		}
	}
	
	@Override
	public void onException(Exception ex) {
		// With no waiting callback the error is dropped without being logged.
		if (manager.findNotesCallback != null) {
			manager.findNotesCallback.onException(ex);
			manager.findNotesCallback = null;
		}
	}
}
