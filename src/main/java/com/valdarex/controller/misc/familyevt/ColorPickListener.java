/*
 * Copies the year, month and day chosen in a LunarDatePickerDialog into the item activity's date
 * array when the positive button is pressed, then has the activity redraw its date text.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.DialogInterface;

import com.valdarex.view.control.dialog.LunarDatePickerDialog;

class ColorPickListener implements DialogInterface.OnClickListener {

	final AmznFamilyEventItemActivity activity;
	final LunarDatePickerDialog picker;

	ColorPickListener(AmznFamilyEventItemActivity act, LunarDatePickerDialog dialog) {
		activity = act;
		picker = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			// The picker stores its result as an int array under dateResultKey in its tags;
			// indexes 0 to 2 are copied in order.
			int[] lunarDate = (int[])picker.getTags().get(LunarDatePickerDialog.dateResultKey);
			activity.date[0] = lunarDate[0];
			activity.date[1] = lunarDate[1];
			activity.date[2] = lunarDate[2];
			activity.showDateText();
		}
	}
}
