/*
 * Opens the picture picker for the D-Day screen it was built with.
 */
package com.valdarex.controller.misc.dday;

import com.valdarex.controller.ActivityLauncher;

/**
 * Runs once the storage permission is granted: opens the picture picker (the app's own, or the
 * system's when the preference says so) for the D-Day photo.
 */
final class PhotoPickRunnable implements Runnable {
	final AmznDDayItemActivity activity;

	PhotoPickRunnable(AmznDDayItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The picked image comes back to that screen under request code 133.
		ActivityLauncher.pickImage(activity, 133, false);
	}
}
