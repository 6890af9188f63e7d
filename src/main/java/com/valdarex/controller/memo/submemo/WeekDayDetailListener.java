/*
 * Last step of the yearly week path. It reaches the activity through WeekOfMonthListener and
 * MonthSelectListener. It saves the weekday pick as a yearly weekday rule, then refreshes the
 * summary and the day filters.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class WeekDayDetailListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The parent listener.
	final WeekOfMonthListener owner;

	WeekDayDetailListener(WeekOfMonthListener listener)
	{
		owner = listener;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which != -1)
		{
			owner.owner.activity.setRepeatType(1);
			// Arguments are selectedMonth, selectedWeek, selectedYear and the pick, each plus one.
			// For example, 0, 4, 1 and 2 become 1, 5, 2 and 3.
			owner.owner.activity.repeat.setYearlyWeekday(owner.owner.activity.selectedMonth + 1, 
				owner.owner.activity.selectedWeek + 1, owner.owner.activity.selectedYear + 1, which + 1);
			owner.owner.activity.repeatSummary.setText(
				Html.fromHtml(owner.owner.activity.repeat.getSummaryHtml())
			);
			owner.owner.activity.showDayFilters();
		}

		return true;
	}
}
