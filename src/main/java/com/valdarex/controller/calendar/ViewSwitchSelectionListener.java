/*
 * Switches the calendar screen to the view type picked in a dialog by tearing down the current
 * calendar manager and list state, then building a new CalendarManager for the same year, month
 * and day and refilling the list.
 */
package com.valdarex.controller.calendar;

import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.view.calendar.CalendarManager;
import com.valdarex.view.list.line.AmznListContentLineView;

class ViewSwitchSelectionListener implements MaterialDialog.ListCallbackSingleChoice {
	final AmznMemoCalendarActivity activity;
	ViewSwitchSelectionListener(AmznMemoCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// A negative index or a pick of the current type changes nothing.
		if(which >= 0 && activity.calendarType != which) {
			if(activity.calendarController != null) {
				activity.calendarController.release();
			}
			if(activity.listAdapter != null) {
				activity.listAdapter.reset(true);
			}
			AmznListContentLineView.releaseResources();
			activity.releaseViewType();
			if(activity.calendarController != null) {
				activity.rootLayout.removeView(activity.calendarController.getContainer());
			}
			activity.calendarType = which;
			AmznListContentLineView.prepareResources(activity);
			activity.prepareViewType();
			activity.calendarController = new CalendarManager(activity);
			activity.calendarController.setup(activity.headerView, activity.viewClass, activity, activity.year, activity.month, activity.day);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; index 2 puts the new
			// container third among the root's children.
			activity.rootLayout.addView(activity.calendarController.getContainer(), 2, params);
			// The list is rebuilt against the adapter's own item list after updateDayInfos, and
			// only then is the adapter told to redraw.
			activity.listItems = activity.listAdapter.getItems();
			activity.updateDayInfos();
			activity.buildListItems();
			activity.listAdapter.notifyDataSetChanged();
		}
		return true;
	}
}
