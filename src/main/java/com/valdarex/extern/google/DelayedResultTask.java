/*
 * Deferred end of the Google account activity: a resultCode of RESULT_OK finishes with a result,
 * and any other code finishes as canceled.
 */
package com.valdarex.extern.google;

import android.app.Activity;

class DelayedResultTask implements Runnable {
	
	final GoogleAccountActivity activity;
	final int resultCode;
	
	DelayedResultTask(final GoogleAccountActivity activity, final int resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {
		if (resultCode == Activity.RESULT_OK)
			activity.finishWithResult(null);
		else
			activity.finishCanceled();
	}
 }
