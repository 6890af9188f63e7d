/*
 * Saves a day-of-month pick as a monthly rule, using the activity's selectedMonth plus one and the
 * pick plus one. It then refreshes the summary text and the day filters.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DayOfMonthListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The parent listener.
	final RepeatTypeListener owner;

	DayOfMonthListener(RepeatTypeListener listener)
	{
		owner = listener;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		// A -1 pick changes nothing, and true is still returned.
		if (which != -1)
		{
			owner.activity.setRepeatType(1);
			owner.activity.repeat.setMonthlyDay(owner.activity.selectedMonth + 1, which + 1);
			owner.activity.repeatSummary.setText(
				Html.fromHtml(owner.activity.repeat.getSummaryHtml())
			);
			owner.activity.showDayFilters();
		}

		return true;
	}
}
