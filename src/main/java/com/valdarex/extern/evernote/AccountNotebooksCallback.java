/*
 * Evernote client callback created by EverNoteAccountLoader. On success it only tells the loader's
 * activity that notebooks loaded. On failure it logs, hides progress and shows an error message
 * that carries a NotebookListRetryTask.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

import java.util.List;

/**
 * Reports the notebook list result to the account activity; the list itself is not used here.
 */
class AccountNotebooksCallback extends OnClientCallback {
  	
  	final EverNoteAccountLoader outer;
    
    AccountNotebooksCallback(final EverNoteAccountLoader outer) {
    	this.outer = outer;
    }
    
    @Override
    public void onSuccess(final Object result2) {
  		// The untyped result is cast to List; a result of another type would throw
  		// ClassCastException here.
  		onNotebooksLoaded((List) result2);
  	}
    
    public void onNotebooksLoaded(final List notebooks) {
  		outer.activity.onNotebooksLoaded();
    }
    
    @Override
    public void onException(final Exception exception) {
    	ErrorLogger.logException(exception);
  		ToastUtil.hideProgress();
  		// The retry task is built around this same callback instance.
  		outer.activity.showMessageRes(ResourceIds3.msg_evnote_failed_load_notebooks, new NotebookListRetryTask(this));
  	}
 }
