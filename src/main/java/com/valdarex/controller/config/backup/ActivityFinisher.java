/*
 * Runnable that calls finish on the backup activity it holds; onResume passes one as the callback
 * of its storage notice.
 */
package com.valdarex.controller.config.backup;

class ActivityFinisher implements Runnable {

	final AmznAbsBackupActivity activity;

	ActivityFinisher(final AmznAbsBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}

}
