/*
 * Listing callback for EvernoteManager, whose fields notebooks, defaultNotebook, notebookGuid and
 * listNotebooksCallback are the shared state. On success it stores the list, records the notebook
 * whose name matches ProStatus.getNotebookName as the default and saves its guid. It then forwards
 * to the waiting listNotebooksCallback and clears it. On failure it clears the list and forwards
 * the exception.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.common.ProStatus;

import java.util.Iterator;
import java.util.List;

/**
 * Handles the notebook listing: finds the default by name, stores its guid and moves it to the
 * front.
 */
class DefaultNotebookCallback extends OnClientCallback {
	final EvernoteManager manager;
	DefaultNotebookCallback(EvernoteManager manager) {
		this.manager = manager;
	}
	@Override
	public void onSuccess(Object data) {
		onNotebooksListed((List) data);
	}

	public void onNotebooksListed(List notebooks) {
		// The manager keeps this same list object, which is reordered below and then passed to the
		// waiting callback.
		manager.notebooks = notebooks;
		
		// find default notebook to obtain notebook state and notebook guid
		for (Iterator it = manager.notebooks.iterator(); it.hasNext();) {
			Notebook notebook = (Notebook) it.next();
			// Names are compared ignoring case; the first match wins.
			if (notebook.getName().equalsIgnoreCase(ProStatus.getNotebookName())) {
				manager.defaultNotebook = notebook;
				// check notebook guid
				String notebookGuid = manager.defaultNotebook.getGuid();
				// The stored guid is rewritten only when it changes, so preferences are not
				// written on every listing.
				if (manager.notebookGuid == null || 
						!DateUtils.isEqual(notebookGuid, manager.notebookGuid, false)) {
					// update notebook guid
					manager.notebookGuid = notebookGuid;
					Preferences.putString("evernote_amznb_guid", 
							manager.notebookGuid);					
				}
				break;
			}
		}
		// place the default notebook to be the first in the list
		if (manager.defaultNotebook != null) {
			// Removing before inserting at 0 keeps the default notebook from appearing twice.
			manager.notebooks.remove(manager.defaultNotebook);
			// Example: a list A, Default, B becomes Default, A, B.
			manager.notebooks.add(0, manager.defaultNotebook);
		}
		if (manager.listNotebooksCallback != null) {
			manager.listNotebooksCallback.onSuccess(notebooks);
			// Cleared after one use, so each listing needs its callback set again.
			manager.listNotebooksCallback = null;
		}
	}
	
	@Override
	public void onException(Exception ex) {
		ErrorLogger.log(ex);
		
		manager.notebooks = null;
		if (manager.listNotebooksCallback != null) {
			// The exception is passed unchanged to the waiting callback.
			manager.listNotebooksCallback.onException(ex);			
			manager.listNotebooksCallback = null;
		}
	}
}
