/*
 * Stores the zero-based pick in the activity's selectedMonth, then asks the activity for the
 * month-of-year step. A -1 pick changes nothing.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class RepeatIntervalListener implements MaterialDialog.ListCallbackSingleChoice
{
	// The repeat activity.
	final AmznTodoRepeatActivity activity;

	RepeatIntervalListener(AmznTodoRepeatActivity parent)
	{
		activity = parent;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
	{
		if (which != -1)
		{
			activity.selectedMonth = which;
			activity.pickMonthOfYear();
		}

		return true;
	}
}
