/*
 * Runnable that begins the exchange by calling startExchange on the exchange activity.
 */
package com.valdarex.extern.evernote;

class ExchangeSyncTask implements Runnable {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeSyncTask(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.startExchange();
	}
 }
