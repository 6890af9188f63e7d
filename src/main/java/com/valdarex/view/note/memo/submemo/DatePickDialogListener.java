package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;

/**
 * Applies the picked date to the session, the diary view and the activity's date header.
 */
class DatePickDialogListener implements DialogInterface.OnClickListener {

	final DiaryMemoView owner;
	final LunarDatePickerDialog pickerDialog;

	DatePickDialogListener(DiaryMemoView owner, LunarDatePickerDialog pickerDialog) {
		this.owner = owner;
		this.pickerDialog = pickerDialog;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final int[] pickerResDate = (int[]) pickerDialog.getTags().get(LunarDatePickerDialog.dateResultKey);

			// Index 3 is also read below, so the result actually needs at least four entries.
			assert(pickerResDate != null && pickerResDate.length >= 3);

			int intPickedDate;
			int[] intPickedLunarDate = null;

			// Index 3 holds the lunar month type, or -1 when a solar date was picked
			if (pickerResDate[3] != -1) {
				// Passes whether index 3 equals 1 as the flag to the conversion.
				intPickedLunarDate = CalendarUtils.lunarToSolar(
						pickerResDate[0],
						pickerResDate[1],
						pickerResDate[2],
						pickerResDate[3] == 1);

				// Used when the strict conversion returns null.
				if (intPickedLunarDate == null) {
					intPickedLunarDate = CalendarUtils.lunarToSolarFallback(pickerResDate[0], pickerResDate[1], pickerResDate[2]);
				}

				// Packs the date as yyyymmdd, e.g. 2015, 3, 9 gives 20150309.
				intPickedDate = intPickedLunarDate[0] * 10000 +
								intPickedLunarDate[1] * 100 +
								intPickedLunarDate[2];
				// The views show the lunar date as picked.
				intPickedLunarDate = pickerResDate;
			} else {
				intPickedDate = pickerResDate[0] * 10000 +
								pickerResDate[1] * 100 +
								pickerResDate[2];
			}

			BaseMemoItem.session.setCurrentDate(intPickedDate, -1, false);

			// After a lunar pick this passes the picked lunar date; after a solar pick it passes
			// null, so the lunar date is recomputed.
			owner.refreshDate(intPickedLunarDate);

			BaseMemoItem.activity.getHeaderView().setLunarDate(intPickedLunarDate);
		}
	}

}
