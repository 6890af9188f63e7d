/*
 * Opens an image picker from the memo activity when run, passing 535 and true to
 * ActivityLauncher.pickImage.
 */
package com.valdarex.controller.memo;

import com.valdarex.controller.ActivityLauncher;

/**
 * Start the activity.
 */
class MemoStartRunnable implements Runnable {
	final AmznMemoActivity activity;

	MemoStartRunnable(final AmznMemoActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
		ActivityLauncher.pickImage(this.activity, 535, true);
	}

}
