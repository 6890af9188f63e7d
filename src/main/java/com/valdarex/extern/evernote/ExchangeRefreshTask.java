/*
 * Runnable that finishes the data exchange activity as canceled when it runs.
 */
package com.valdarex.extern.evernote;

class ExchangeRefreshTask implements Runnable {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeRefreshTask(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finishCanceled();
	}
 }
