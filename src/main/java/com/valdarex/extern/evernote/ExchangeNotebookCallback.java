/*
 * Evernote client callback that reports a notebook request's outcome to the exchange activity
 * through onNotebookResult, passing null on success and the thrown exception on failure.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;

class ExchangeNotebookCallback extends OnClientCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeNotebookCallback(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(final Object object) {
		onNotebookLoaded((Notebook) object);
	}
	
	public void onNotebookLoaded(final Notebook notebook) {
  		// Null is the success signal, and the notebook itself is not passed on.
  		activity.onNotebookResult(null);
  	}
	
	@Override
	public void onException(final Exception exception) {
		activity.onNotebookResult(exception);
	}
 }
