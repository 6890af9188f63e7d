/*
 * Evernote client callback that passes a loaded note to the export activity's onNoteResult. It
 * passes null when the request throws, so the activity gets exactly one call either way.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;

class NoteExportCallback extends OnClientCallback {
	
	final EverNoteExportActivity activity;
	
	NoteExportCallback(final EverNoteExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(final Object object) {
		onNoteLoaded((Note) object);
	}
	
	public void onNoteLoaded(final Note note) {
		activity.onNoteResult(note);
  	}
	
	@Override
	public void onException(final Exception exception) {
		// Null is the failure signal, and the exception itself is not passed on.
		activity.onNoteResult(null);
	}
 }
