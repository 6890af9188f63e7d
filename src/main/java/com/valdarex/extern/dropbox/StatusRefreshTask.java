/*
 * Timer-thread work: it completes authentication through the activity's DropBoxManager when there
 * is one, then posts an AccountRefreshRunnable that also dismisses the progress indicator.
 */
package com.valdarex.extern.dropbox;

import java.util.TimerTask;

/**
 * A moment after the screen opened or came back from signing in: completes the sign-in, then
 * shows the account on the UI thread.
 */
final class StatusRefreshTask extends TimerTask {

	final DropBoxAccountActivity activity;

	StatusRefreshTask(DropBoxAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DropBoxManager manager = activity.dropBoxManager;
		if (manager != null) manager.completeAuthentication();
		activity.runOnUiThread(new AccountRefreshRunnable(activity, true));
	}
}
