/*
 * Handles a pick from the month list by storing it in selectedWeek, which the next dialog uses as
 * a one-based month. That dialog lists five entries from filterOptions[3], followed by one
 * filterOptions[1] entry per day of that month in ProStatus.year. The current rule pre-selects an
 * entry when its kind matches. WeekOfMonthListener receives the next pick.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.resources.ResourceIds3;

class MonthSelectListener implements MaterialDialog.ListCallbackSingleChoice
{
	final AmznTodoRepeatActivity activity;

	MonthSelectListener(AmznTodoRepeatActivity self)
	{
		activity = self;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which != -1)
		{
			int selectedDays = -1;

			switch (activity.repeat.getKind())
			{
				case 6:
				{
					if (activity.repeat.getYearlyDayMonth() > 0)
					{
						// For a kind-6 rule with a yearly day month, day d sits at index d + 4,
						// after the five leading entries. For example, day 3 is index 7.
						selectedDays = activity.repeat.getDay() + 5 - 1;
					}
					
					break;
				}
				case 7:
				{
					if (activity.repeat.getYearlyWeekMonth() > 0)
					{
						// For a kind-7 rule, the week of the month maps into the first five
						// entries, so week 2 is index 1.
						selectedDays = activity.repeat.getWeekOfMonth() - 1;
					}
					
					break;
				}
			}
			
			activity.selectedWeek = which;
			final String intervalText = (activity.selectedMonth == 0) ?
				activity.everyyearText : String.format(activity.perYearText, activity.selectedMonth + 1);
			final String title = intervalText + " " + activity.filterOptions[0][activity.selectedWeek];
			// The first five entries pick a week of the month, the rest a day of the month.
			final String[] items = new String[CalendarUtils.getDaysInMonth(ProStatus.year,
				activity.selectedWeek + 1, false) + 5];
			// Counts through the filterOptions[1] entries separately from i, because i already
			// includes the five leading entries.
			int day = 0;

			for (int i = 0; i < items.length; i++)
			{
				if (i < 5)
				{
					items[i] = activity.filterOptions[3][i];
				}
				else
				{
					items[i] = activity.filterOptions[1][day++];		
				}
			}

			new MaterialDialog.Builder(activity)
				.title(title)
				.items(items)
				.itemsCallbackSingleChoice(selectedDays,
					new WeekOfMonthListener(this))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
		}

		return true;
	}
}
