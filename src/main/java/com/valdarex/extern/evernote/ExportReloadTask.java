/*
 * Runnable that finishes the export activity as canceled when it runs.
 */
package com.valdarex.extern.evernote;

class ExportReloadTask implements Runnable {
	
	final EverNoteExportActivity activity;
	
	ExportReloadTask(final EverNoteExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finishCanceled();
	}
 }
