/*
 * Runnable that finishes the export activity as canceled when it runs.
 */
package com.valdarex.extern.evernote;

class ExportRetryTask implements Runnable {
	
	final EverNoteExportActivity activity;
	
	ExportRetryTask(final EverNoteExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finishCanceled();
	}
 }
