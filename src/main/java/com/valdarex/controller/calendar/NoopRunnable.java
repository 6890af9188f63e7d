/*
 * Runnable that does nothing when run; it only holds the activity it was given.
 */
package com.valdarex.controller.calendar;

class NoopRunnable implements Runnable {
	final AmznMemoCalendarActivity activity;
	NoopRunnable(AmznMemoCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() { }
}
