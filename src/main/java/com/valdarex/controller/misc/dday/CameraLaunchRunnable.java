/*
 * Chooses between the system camera and the app's own camera activity by a stored preference, and
 * sends either result to the D-Day screen it was built with.
 */
package com.valdarex.controller.misc.dday;

import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CameraResultHandler;

/**
 * Runs once the camera permission is granted: takes the D-Day photo with the system camera
 * (preference camera_use_type 0) or the app's own camera, answering request code 510.
 */
final class CameraLaunchRunnable implements Runnable {
	final AmznDDayItemActivity activity;

	CameraLaunchRunnable(AmznDDayItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any value other than 0 opens the app's camera activity by class name. Both branches use
		// request code 510, so the screen reads either result the same way.
		if (Preferences.getInt("camera_use_type", 0) == 0) {
			// the photo file is a temporary one: the screen deletes it once the picture is loaded
			CameraResultHandler.startCamera(activity, 510, StoragePaths.getTempDir(), "dday_camera_");
		} else {
			ActivityLauncher.startForResult(activity,
					ActivityLauncher.createIntentForClassName(activity, ".controller.custom.AmznCameraActivity"), 510);
		}
	}
}
