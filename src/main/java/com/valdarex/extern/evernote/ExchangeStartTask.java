/*
 * Runnable whose run begins the exchange by calling startExchange on the exchange activity.
 */
package com.valdarex.extern.evernote;

class ExchangeStartTask implements Runnable {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeStartTask(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.startExchange();
	}
 }
