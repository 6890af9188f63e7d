/*
 * Posted to the UI thread after a timer fires: StatusRefreshTask posts it with the progress flag
 * set, UnlinkRefreshTask without it.
 */
package com.valdarex.extern.dropbox;

import android.content.Context;

import com.valdarex.model.processor.ToastUtil;

/**
 * On the UI thread: ends the wait indicator and reloads the account shown.
 */
final class AccountRefreshRunnable implements Runnable {

	final DropBoxAccountActivity activity;
	final boolean dismissProgress;

	AccountRefreshRunnable(DropBoxAccountActivity activity, boolean dismissProgress) {
		this.activity = activity;
		this.dismissProgress = dismissProgress;
	}

	@Override
	public void run() {
		if (dismissProgress) ToastUtil.dismissProgress((Context) activity);
		// Progress is dismissed before this check, so the indicator ends even when the screen is
		// closing.
		if (activity.isFinishing()) return;
		activity.refreshAccount();
	}
}
