/*
 * Runnable that loads the account's notebooks through the activity's evernoteAuth and hands the
 * result to an AccountNotebooksCallback. If the load cannot start, it shows a failure message
 * whose follow-up task cancels the activity.
 */
package com.valdarex.extern.evernote;

import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

class EverNoteAccountLoader implements Runnable {
  	
  	final EverNoteAccountActivity activity;
  	
  	EverNoteAccountLoader(final EverNoteAccountActivity activity) {
  		this.activity = activity;
  	}
  	
  	// Loads the notebook list only when it has not been loaded yet
  	@Override
  	public void run() {
  		if (activity.evernoteAuth.getNotebooks() == null) {
  			ToastUtil.showProgress(activity);
  			// A false return means the load did not start, so the message is shown and
  			// AccountLoadRetryTask later finishes the activity as canceled.
  			if (activity.evernoteAuth.loadNotebooks(new AccountNotebooksCallback(this)))
  				ToastUtil.showProgress(activity);
  			else
  				activity.showMessageRes(ResourceIds3.msg_evnote_failed_load_notebooks, new AccountLoadRetryTask(this));
  		}
  	}
 }
