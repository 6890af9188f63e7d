/*
 * Applies the status picked in the list dialog to the day the activity stored in pendingDay, then
 * redraws the calendar and the result bars.
 */
package com.valdarex.controller.misc.checkcal;

import android.view.View;
import android.widget.AdapterView;

import com.valdarex.view.control.dialog.ListSelectDialog;

/**
 * The status picked for the long-pressed day: rows 0 done, 1 doing, 2 failed, 3 delete give the
 * states 1, 2, 3 and 0. The day, the calendar and the month and cumulative bars are redrawn.
 */
final class CheckStatusSelectListener implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by row, e.g. row 2 (failed) stores 3 and row 3 (delete) stores 0.
	 */
	private static final int[] STATES = { 1, 2, 3, 0 };

	final AmznCheckTaskCalendarActivity activity;
	final ListSelectDialog dialog;

	CheckStatusSelectListener(AmznCheckTaskCalendarActivity activity, ListSelectDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// pendingDay is passed minus one; the redraw runs only for an in-range row whose update
		// returned true, while the dialog closes in every case.
		if (position >= 0 && position < STATES.length
				&& activity.updateDayStatus(activity.pendingDay - 1, STATES[position])) {
			// The off-screen image is rebuilt before invalidate so the redraw shows the new
			// status.
			activity.calendarController.getCurrentCalendar().updateOffScreen();
			activity.calendarController.getCurrentCalendar().invalidate();
			activity.resultView.setMonth(activity.year, activity.month, activity.dayCount, activity.statusCounts);
			activity.resultView.invalidate();
		}
		dialog.dismiss();
	}
}
