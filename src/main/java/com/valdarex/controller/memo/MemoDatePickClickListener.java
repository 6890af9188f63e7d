/*
 * Applies the date chosen in the lunar date picker as the memo's created date, but only for the
 * positive button. The picked date is converted so that both its solar and its lunar form are
 * known. The solar form becomes the stored date key, the lunar form updates the header, and the
 * updated time is then set again through the editor.
 */
package com.valdarex.controller.memo;

import android.content.DialogInterface;

import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;

/**
 * Date picker click listener of the memo activity; changes the created date.
 */
class MemoDatePickClickListener implements DialogInterface.OnClickListener {
    final AmznMemoActivity activity;
    final LunarDatePickerDialog picker;

    /**
     * Constructor.
     */
    MemoDatePickClickListener(final AmznMemoActivity activity, final LunarDatePickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
			// get the picked date
			final int[] dateNum = (int[]) this.picker.getResults().get(LunarDatePickerDialog.dateResultKey);
			assert dateNum != null && dateNum.length >= 3;

			// memoDate is only read at the end, where it helps choose the updated time passed to
			// the editor.
			final DateTimeValue memoDate = new DateTimeValue();
			
			int solarDate[], lunarDate[];
			// A fourth element other than -1 marks a lunar pick, with 1 meaning a leap month. A
			// solar pick is converted the other way, to lunar.
			if(dateNum[3] != -1) {
				solarDate = CalendarUtils.lunarToSolar(dateNum[0], dateNum[1], dateNum[2], dateNum[3] == 1);
				// If the leap-aware conversion returns null, it is retried while ignoring the leap
				// flag, so a rejected leap choice can still map to a solar date.
				if(solarDate == null) {
					solarDate = CalendarUtils.lunarToSolarIgnoringLeap(dateNum[0], dateNum[1], dateNum[2]);
				}
				lunarDate = dateNum;
			} else {
				solarDate = dateNum;
				lunarDate = CalendarUtils.solarToLunar(dateNum[0], dateNum[1], dateNum[2]);
			}
				
			// If either conversion yields null, nothing is changed. The date key packs year, month
			// and day into one number: 2024, 3, 5 gives 2024*10000 + 3*100 + 5 = 20240305.
			if(solarDate != null && lunarDate != null) {
				// change the created date.
				final int dateKey = solarDate[0] * 10000 + solarDate[1] * 100 + solarDate[2];
				// The time part comes from the activity's current dateTime, so only the date
				// changes.
				this.activity.editor.setCreated(dateKey, this.activity.dateTime.getTime(), true);
				// change the button warning text.
				this.activity.headerView.updateDateTime(lunarDate);

				// order to change the theme.
				this.activity.editor.setUpdated(memoDate.isAfter(this.activity.dateTime) ? this.activity.dateTime : memoDate, true);
			}
		}
    }

}
