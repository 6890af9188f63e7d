/*
 * Closes a screen and every screen below it that shares its affinity, after clearing the static
 * restarting flag; a null activity does nothing.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

/**
 * Ends the app from a screen that refuses to go on (e.g. the passcode screen after too many wrong
 * codes): the screen answers RESULT_CANCELED and every screen of the app's task closes.
 */
public final class AppController {

	private AppController() {
	}

	public static void terminate(Activity activity, Intent data) {
		if (activity == null) return;

		AmznBaseActivity.restarting = false;

		// Set before finishAffinity so the caller of this screen receives RESULT_CANCELED.
		activity.setResult(Activity.RESULT_CANCELED);
		ActivityCompat.finishAffinity(activity);
	}
}
