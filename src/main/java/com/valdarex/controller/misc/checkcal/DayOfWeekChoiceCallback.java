/*
 * Turns the multi-choice weekday picks into a seven-byte flag array for the task, mirrors them in
 * the activity's dayOfWeekChecked and shows the task's weekday text.
 */
package com.valdarex.controller.misc.checkcal;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The weekdays picked for a check task (index 0 Sunday): they become the task's weekday flags and
 * the text shown on the screen.
 */
final class DayOfWeekChoiceCallback implements MaterialDialog.ListCallbackMultiChoice {
	final AmznCheckTaskInputActivity activity;

	DayOfWeekChoiceCallback(AmznCheckTaskInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
		final byte[] flags = new byte[7];
		// Every day is cleared first, e.g. picks 1 and 3 give flags 0,1,0,1,0,0,0; a null pick
		// list clears all days.
		for (int i = 0; i < 7; i++) activity.dayOfWeekChecked[i] = false;
		if (which != null) {
			for (Integer index : which) {
				flags[index] = 1;
				activity.dayOfWeekChecked[index] = true;
			}
		}
		activity.task.parseWeekdays(flags);
		activity.dayOfWeekValue.setText(activity.task.dayOfWeekText);
		// Returning true accepts the selection.
		return true;
	}
}
