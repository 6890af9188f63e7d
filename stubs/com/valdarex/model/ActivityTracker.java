// Stand-in for the app's screen analytics, an outside analytics service that cannot be had here:
// it records nothing and sends nothing. Each method is one the app calls when a screen opens, a
// screen's title changes or the user does something worth counting.
package com.valdarex.model;

import android.content.Context;

public final class ActivityTracker {

	private ActivityTracker() {
	}

	/** A screen was opened. */
	public static void track() {
	}

	/** A screen was opened about an item (subject) from the given screen. */
	public static void track(Object subject, Context screen) {
	}

	/** The screen shows a new title. */
	public static void setTitle(String title, Context screen) {
	}

	/** An event on the screen, named by label. */
	public static void logEvent(String label, Context screen) {
	}

	/** The app's last screen closes: the session ends. */
	public static void b() {
	}
}
