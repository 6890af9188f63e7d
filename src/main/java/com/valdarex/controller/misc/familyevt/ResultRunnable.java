/*
 * Runnable that finishes the item activity with a null result intent when run.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.Intent;

class ResultRunnable implements Runnable {

	final AmznFamilyEventItemActivity activity;

	ResultRunnable(AmznFamilyEventItemActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.finishWithIntent((Intent) null);
	}
}
