/*
 * Runnable that finishes the data exchange activity as canceled when it runs.
 */
package com.valdarex.extern.evernote;

class ExchangeRetryTask implements Runnable {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeRetryTask(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finishCanceled();
	}
 }
