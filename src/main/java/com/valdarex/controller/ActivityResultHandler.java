/*
 * Passes a returned intent to the screen's handleExitIntent and returns its answer; handleResult
 * is a second name for handle and behaves the same.
 */
package com.valdarex.controller;

import android.content.Intent;

/**
 * Hands a screen's activity result on to the screen's exit handling: a result carrying the
 * "exitapp" flag closes this screen too (AmznBaseActivity.handleExitIntent).
 */
public final class ActivityResultHandler {

	private ActivityResultHandler() {
	}

	/** @return true when the result asked the app to exit */
	public static boolean handle(AmznBaseActivity activity, Intent data) {
		return activity.handleExitIntent(data);
	}

	/** Same as handle. */
	public static boolean handleResult(AmznBaseActivity activity, Intent data) {
		return handle(activity, data);
	}
}
