/*
 * Runnable that shows the current progress indicator through ToastUtil.showCurrentProgress when it
 * runs.
 */
package com.valdarex.extern.evernote;

import com.valdarex.model.processor.ToastUtil;

class ExportCleanupTask implements Runnable {
	
	final EverNoteExportActivity activity;
	
	ExportCleanupTask(final EverNoteExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ToastUtil.showCurrentProgress();
	}
 }
