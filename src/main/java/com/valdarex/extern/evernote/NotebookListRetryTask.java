/*
 * Runnable that reaches the account activity through the callback's loader and finishes it as
 * canceled.
 */
package com.valdarex.extern.evernote;

class NotebookListRetryTask implements Runnable {
	
	final AccountNotebooksCallback outer;
	
	NotebookListRetryTask(final AccountNotebooksCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.outer.activity.finishCanceled();
	}
 }
