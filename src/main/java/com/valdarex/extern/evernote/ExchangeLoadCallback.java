/*
 * Evernote client callback that calls continueExchange on the exchange activity both on success
 * and on exception, so a failed load does not halt the exchange.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;

import java.util.List;

class ExchangeLoadCallback extends OnClientCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeLoadCallback(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(final Object arg0) {
		// The result is cast to List, so any other result type throws ClassCastException here.
		onLoaded((List) arg0);
	}
	
	public void onLoaded(final List list2) {
		activity.continueExchange();
	}
	
	@Override
	public void onException(final Exception ex) {
		activity.continueExchange();
	}
 }
