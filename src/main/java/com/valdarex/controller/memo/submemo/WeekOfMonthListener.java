/*
 * Handles the combined list opened by MonthSelectListener. A pick among the first five entries is
 * stored in selectedYear, and a weekday dialog follows, handled by WeekDayDetailListener. Any
 * later pick is saved at once as a yearly day rule, followed by a refresh of the summary and the
 * filters.
 */
package com.valdarex.controller.memo.submemo;

import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

class WeekOfMonthListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The parent listener.
	final MonthSelectListener owner;

	WeekOfMonthListener(MonthSelectListener listener)
	{
		owner = listener;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which != -1)
		{
			if (which < 5)
			{
				int selectedDays = -1;

				// Pre-selects the weekday only for a kind-7 rule with a positive day of week.
				if (owner.activity.repeat.getKind() == 7 &&
					owner.activity.repeat.getDayOfWeek() > 0)
				{
					selectedDays = owner.activity.repeat.getDayOfWeek() - 1;
				}
				
				// WeekDayDetailListener reads this index back from selectedYear.
				owner.activity.selectedYear = which;
				final String intervalText = (owner.activity.selectedMonth == 0) ?
					owner.activity.everyyearText : String.format(owner.activity.perYearText, owner.activity.selectedMonth + 1);
				final String title = intervalText + " " + owner.activity.filterOptions[0][owner.activity.selectedWeek] + " " + owner.activity.filterOptions[3][which];
				
				new MaterialDialog.Builder(owner.activity)
					.title(title)
					.items(ResourceIds.day_of_week)
					.itemsCallbackSingleChoice(selectedDays, new WeekDayDetailListener(this))
					.positiveText(ResourceIds3.word_ok)
					.negativeText(ResourceIds3.word_cancel)
					.show();
			}
			else
			{
				owner.activity.setRepeatType(1);
				// Subtracting the five leading entries gives the zero-based day, so index 5
				// becomes day 1 and index 9 becomes day 5.
				owner.activity.repeat.setYearlyDay(owner.activity.selectedMonth + 1, owner.activity.selectedWeek + 1,
					which - 5 + 1);
				owner.activity.repeatSummary.setText(
					Html.fromHtml(owner.activity.repeat.getSummaryHtml())
				);
				owner.activity.showDayFilters();
			}
		}

		return true;
	}
}
