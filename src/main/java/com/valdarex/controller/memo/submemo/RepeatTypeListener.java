/*
 * Branches on the chosen monthly repeat type and opens the matching follow-up dialog. Entry 0
 * lists the days of the month, entry 1 lists fifteen end-day labels, and each later entry picks a
 * weekday within one week of the month. Each follow-up pre-selects the current rule's value when
 * that rule's kind matches. Its listener receives this object so it can reach the shared activity
 * fields.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

class RepeatTypeListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The parent repeat activity.
	final AmznTodoRepeatActivity activity;

	RepeatTypeListener(AmznTodoRepeatActivity parent)
	{
		activity = parent;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which != -1)
		{
			// The title is everymonthText when selectedMonth is 0. Otherwise it is perMonthText
			// formatted with selectedMonth + 1, so a selectedMonth of 2 shows 3.
			final String title = (activity.selectedMonth == 0) ? activity.everymonthText :
				String.format(activity.perMonthText, activity.selectedMonth + 1);

			switch (which)
			{
				case 0:
				{
					// Show day of month dialog.
					int selectedDay = -1;

					if (activity.repeat.getKind() == 3 &&
						activity.repeat.getDay() > 0)
					{
						// Only a kind-3 rule with a positive day pre-selects; its one-based day
						// becomes a zero-based index. Otherwise -1 leaves nothing chosen.
						selectedDay = activity.repeat.getDay() - 1;
					}

					new MaterialDialog.Builder(activity)
						.title(title)
						.items(ResourceIds.days_of_month)
						.itemsCallbackSingleChoice(selectedDay, new DayOfMonthListener(this))
						.positiveText(ResourceIds3.word_ok)
						.negativeText(ResourceIds3.word_cancel)
						.show();

					break;
				}
				case 1:
				{
					// Show end of month dialog.
					int selectedDay = -1;

					if (activity.repeat.getKind() == 4 &&
						activity.repeat.getEndDay() > 0)
					{
						// Pre-selects only for a kind-4 rule with a positive end day, so end day 1
						// becomes index 0.
						selectedDay = activity.repeat.getEndDay() - 1;
					}

					final String s1 = ResourceHelper.getString(ResourceIds3.todosubmemo_select_endday1);
					final String s2 = ResourceHelper.getString(ResourceIds3.todosubmemo_select_endday2);
					String[] itemList = new String[15];

					for (int i = 0; i < itemList.length; i++)
					{
						// Each label is s1, a space, the number and s2 with no gap. Index 0 gives
						// the number 1 and index 14 gives 15.
						itemList[i] = String.format("%s %d%s", s1, i + 1, s2);
					}

					new MaterialDialog.Builder(activity)
						.title(title)
						.items(itemList)
						.itemsCallbackSingleChoice(selectedDay, new EndDayListener(this))
						.positiveText(ResourceIds3.word_ok)
						.negativeText(ResourceIds3.word_cancel)
						.show();

					break;
				}
				default:
				{
					// Show day of week dialog.
					int selectedDays = -1;

					if (activity.repeat.getKind() == 5 &&
						activity.repeat.getDayOfWeek() > 0)
					{
						// Only a kind-5 rule with a positive day of week pre-selects, shifted to a
						// zero-based index.
						selectedDays = activity.repeat.getDayOfWeek() - 1;
					}

					// Entries from index 2 onward map to a zero-based week, so entry 2 is week 0
					// and entry 4 is week 2. DayOfWeekListener later passes selectedWeek + 1.
					activity.selectedWeek = which - 2;
					// Assumes the week title strings have consecutive resource ids starting at
					// word_week1, so the week index picks the matching string.
					final String fullTitle = title + ResourceHelper.getString(ResourceIds3.word_week1 + activity.selectedWeek);

					new MaterialDialog.Builder(activity)
						.title(fullTitle)
						.items(ResourceIds.day_of_week)
						.itemsCallbackSingleChoice(selectedDays, new DayOfWeekListener(this))
						.positiveText(ResourceIds3.word_ok)
						.negativeText(ResourceIds3.word_cancel)
						.show();

					break;
				}
			}
		}

		return true;
	}
}
