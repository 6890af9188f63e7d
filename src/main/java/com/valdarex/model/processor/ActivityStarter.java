/*
 * Three static forwarders, each passing its arguments unchanged to the ActivityLauncher method of
 * the same form and returning its boolean. How the launch is done and what the result means are
 * decided there.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen starters under the names the memo info and schedule list screens call them by: each
 * hands on to {@link ActivityLauncher}.
 */
public final class ActivityStarter {

	private ActivityStarter() {
	}

	/** Same as ActivityLauncher.startActivityClass. */
	public static boolean start(Activity activity, Class activityClass) {
		return ActivityLauncher.startActivityClass(activity, activityClass);
	}

	/** Same as ActivityLauncher.startActivityClassForResult. */
	public static boolean startForResult(Activity activity, Class activityClass, int requestCode) {
		// requestCode comes back to this activity's onActivityResult, so it must differ from the
		// other codes that activity uses.
		return ActivityLauncher.startActivityClassForResult(activity, activityClass, requestCode);
	}

	/** Same as ActivityLauncher.startActivityForResult. */
	public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
		return ActivityLauncher.startActivityForResult(activity, intent, requestCode);
	}
}
