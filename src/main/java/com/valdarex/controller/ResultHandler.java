/*
 * Forwards a returned intent to the base screen's handleExitIntent and returns its answer, like
 * IntentHandler.
 */
package com.valdarex.controller;

import android.content.Intent;

/**
 * The name screens use to hand a returned intent to their base screen.
 */
public final class ResultHandler {

	private ResultHandler() {
	}

	/** Same as AmznBaseActivity.handleExitIntent: closes the app when the intent asks for it. */
	public static boolean handle(final AmznBaseActivity activity, final Intent data) {
		return activity.handleExitIntent(data);
	}
}
