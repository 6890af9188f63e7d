/*
 * Forwards the outcome of a notebook request to the account activity. Success reaches
 * handleNotebookResult with null and failure with the exception. The returned notebook itself is
 * not passed on.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;

// notebook result callback for the account activity
class ActivityNotebookCallback extends OnClientCallback {
	final EverNoteAccountActivity activity;
	ActivityNotebookCallback(EverNoteAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSuccess(Object data) {
		onNotebookResult((Notebook) data);
	}

	public void onNotebookResult(Notebook notebook) {
		activity.handleNotebookResult(null);
	}
	
	@Override
	public void onException(Exception ex) {
		activity.handleNotebookResult(ex);
	}
}
