/*
 * Holds the activity it was given and does nothing when run.
 */
package com.valdarex.controller.calendar;

class NoopTaskRunnable implements Runnable {
	final AmznMemoCalendarActivity activity;
	NoopTaskRunnable(AmznMemoCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() { }
}
