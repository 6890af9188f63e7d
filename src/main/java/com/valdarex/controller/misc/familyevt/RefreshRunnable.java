/*
 * Runnable that cancels the item activity when run.
 */
package com.valdarex.controller.misc.familyevt;

class RefreshRunnable implements Runnable {

	final AmznFamilyEventItemActivity activity;

	RefreshRunnable(AmznFamilyEventItemActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.cancelActivity();
	}
}
