/*
 * Receives the reply to createNotebook2. On success it stores the new notebook in the manager and
 * takes its guid as the notebook guid that buildNote assigns. It saves that guid under the
 * preference key the manager reads at startup, then passes the notebook to the caller's callback.
 * On failure it forwards the exception and logs it, and in both cases the stored callback is
 * cleared after one use.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;

class NotebookCreateCallback extends OnClientCallback {
	final EvernoteManager manager;
	NotebookCreateCallback(EvernoteManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess(Object data) {
		onNotebookCreated((Notebook) data);
	}
	public void onNotebookCreated(Notebook notebook) {
		manager.defaultNotebook = notebook;
		if (manager.defaultNotebook != null) {
			manager.notebookGuid = manager.defaultNotebook.getGuid();
		}
		// Update shared preference for the guid
		Preferences.putString("evernote_amznb_guid", manager.notebookGuid);
		
		if (manager.createNotebookCallback != null) {
			manager.createNotebookCallback.onSuccess(notebook);
			manager.createNotebookCallback = null;
		}
	}
	
	@Override
	public void onException(Exception ex) {
		if (manager.createNotebookCallback != null) {
			manager.createNotebookCallback.onException(ex);
			manager.createNotebookCallback = null;
		}
		ErrorLogger.log(ex);
	}
}
