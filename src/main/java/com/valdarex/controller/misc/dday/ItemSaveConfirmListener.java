/*
 * When the positive button is pressed, reads the picked date from the picker's tag map and passes
 * it to the D-Day screen's updateDate.
 */
package com.valdarex.controller.misc.dday;

import android.content.DialogInterface;

import com.valdarex.view.control.dialog.LunarDatePickerDialog;

/**
 * On the positive button, hands the picked date to the D-Day screen. The picker's result is
 * {year, month, day, type}, type -1 solar, 0 lunar, 1 lunar leap month; a solar date goes on as
 * three values, a lunar one keeps its leap flag.
 */
final class ItemSaveConfirmListener implements DialogInterface.OnClickListener {
	final AmznDDayItemActivity activity;
	final LunarDatePickerDialog picker;

	ItemSaveConfirmListener(AmznDDayItemActivity activity, LunarDatePickerDialog picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			// When nothing is stored under dateResultKey there is nothing to apply, so the press
			// is ignored.
			final int[] result = (int[]) picker.getTags().get(LunarDatePickerDialog.dateResultKey);
			if (result == null) return;
			// Example: {y, m, d, -1} gives updateDate({y, m, d}, false). {y, m, d, 1} keeps all
			// four values and passes true, and a type of 0 does the same.
			if (result[3] < 0) activity.updateDate(new int[]{ result[0], result[1], result[2] }, false);
			else activity.updateDate(new int[]{ result[0], result[1], result[2], result[3] }, true);
		}
	}
}
