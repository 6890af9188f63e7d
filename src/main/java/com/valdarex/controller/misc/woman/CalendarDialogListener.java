/*
 * Handles a button press on a prediction dialog of the calendar activity. The positive button
 * accepts the prediction. Every other button sets the recent start date to one period before the
 * predicted date and then reloads the cycle.
 */
package com.valdarex.controller.misc.woman;

import android.content.DialogInterface;

import com.valdarex.model.processor.DateUtils;

import java.util.Calendar;

class CalendarDialogListener implements DialogInterface.OnClickListener {
	CalendarDialogListener (AmznWomanCalendarActivity activity) {
		super();
		this.calendarActivity = activity;
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			calendarActivity.database.acceptPrediction();
		} else {
			// step back one period from the predicted date
			int[] ymd = calendarActivity.settings.predictedDate;
			calendarActivity.calendar.set(ymd[0], ymd[1]-1, ymd[2]);
			// Stepping back periodDays days (for example 28) gives the start of the cycle before
			// the prediction; Calendar's zero-based month is turned back to one-based with plus
			// one.
			calendarActivity.calendar.add(Calendar.DATE, -calendarActivity.settings.periodDays);
			calendarActivity.database.setRecentMenseDate(DateUtils.toDateValue(calendarActivity.calendar.get(Calendar.YEAR), calendarActivity.calendar.get(Calendar.MONTH)+1, calendarActivity.calendar.get(Calendar.DATE)));
			calendarActivity.reloadCycle();
		}
	}
	
	final AmznWomanCalendarActivity calendarActivity;
}
