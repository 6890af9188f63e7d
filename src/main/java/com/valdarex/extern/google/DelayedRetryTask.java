/*
 * Runnable that calls handleResult again with the stored code and a null status, so the activity
 * finishes right away without a message.
 */
package com.valdarex.extern.google;

class DelayedRetryTask implements Runnable {
	
	final GoogleAccountActivity activity;
	final int resultCode;
	
	DelayedRetryTask(final GoogleAccountActivity activity, final int resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {
		activity.handleResult(resultCode, null /* status */);
	}
 }
