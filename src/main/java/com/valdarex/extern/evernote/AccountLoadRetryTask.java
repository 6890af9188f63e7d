/*
 * Runnable that finishes the account activity as canceled when it runs.
 */
package com.valdarex.extern.evernote;

class AccountLoadRetryTask implements Runnable {
	
	final EverNoteAccountLoader outer;
	
	AccountLoadRetryTask(final EverNoteAccountLoader outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.activity.finishCanceled();
	}
 }
