/*
 * Closes the day-status dialog; which button was pressed is ignored, so every button only
 * dismisses it.
 */
package com.valdarex.controller.misc.checkcal;

import android.content.DialogInterface;

/** The buttons of the day-status dialog: only cancel, which closes it. */
final class CheckStatusDialogListener implements DialogInterface.OnClickListener {
	final AmznCheckTaskCalendarActivity activity;

	CheckStatusDialogListener(AmznCheckTaskCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
