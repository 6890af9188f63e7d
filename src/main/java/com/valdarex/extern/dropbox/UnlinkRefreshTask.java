/*
 * Timer-thread work that only posts an AccountRefreshRunnable with false, so no progress indicator
 * is dismissed.
 */
package com.valdarex.extern.dropbox;

import java.util.TimerTask;

/**
 * A moment after signing out: shows the account (now none) on the UI thread.
 */
final class UnlinkRefreshTask extends TimerTask {

	final DropBoxAccountActivity activity;

	UnlinkRefreshTask(DropBoxAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new AccountRefreshRunnable(activity, false));
	}
}
