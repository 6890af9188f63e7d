/*
 * Saves a weekday pick as a monthly weekday rule. It passes selectedMonth, selectedWeek and the
 * pick, each shifted from zero-based to one-based. The summary text and the day filters are
 * refreshed afterwards.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DayOfWeekListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The parent listener.
	final RepeatTypeListener owner;

	DayOfWeekListener(RepeatTypeListener listener)
	{
		owner = listener;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		// A -1 pick leaves the rule unchanged.
		if (which != -1)
		{
			owner.activity.setRepeatType(1);
			owner.activity.repeat.setMonthlyWeekday(owner.activity.selectedMonth + 1,
				owner.activity.selectedWeek + 1, which + 1);
			owner.activity.repeatSummary.setText(
				Html.fromHtml(owner.activity.repeat.getSummaryHtml())
			);
			owner.activity.showDayFilters();
		}

		return true;
	}
}
