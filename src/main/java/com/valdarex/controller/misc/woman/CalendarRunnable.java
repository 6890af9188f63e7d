/*
 * Runnable bound to a calendar activity whose run does nothing, so posting it has no effect.
 */
package com.valdarex.controller.misc.woman;

class CalendarRunnable implements Runnable {
	CalendarRunnable (AmznWomanCalendarActivity activity) {
		this.calendarActivity = activity;
	}
	
	@Override
	public void run () {
		// nothing to do
	}
	
	final AmznWomanCalendarActivity calendarActivity;
}
