/*
 * Holds the category screen and, when run, tells it to delete the category it keeps as pending.
 */
package com.valdarex.controller.misc.dday;

/** Runs when the delete of a D-Day category is confirmed. */
final class CategoryDeleteRunnable implements Runnable {
	final AmznDDayCtgActivity activity;

	CategoryDeleteRunnable(AmznDDayCtgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deletePendingCategory();
	}
}
