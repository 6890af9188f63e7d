/*
 * Relays a getNote2 reply to the callback the manager stored in getNoteCallback. The field is
 * cleared before the callback is called, so each stored callback fires at most once. A new request
 * started from inside that callback is not wiped out.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;

class NoteLoadCallback extends OnClientCallback {	
	final EvernoteManager manager;
	NoteLoadCallback(EvernoteManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess(Object data) {
		onNoteLoaded((Note) data);
	}

	public void onNoteLoaded(Note note) {
		if (manager.getNoteCallback != null) {
			OnClientCallback callback = manager.getNoteCallback;
			manager.getNoteCallback = null;
			callback.onSuccess(note);
		}
	}
	
	@Override
	public void onException(Exception ex) {
		if (manager.getNoteCallback != null) {
			OnClientCallback callback = manager.getNoteCallback;
			manager.getNoteCallback = null;
			callback.onException(ex);
		}
	}
}
