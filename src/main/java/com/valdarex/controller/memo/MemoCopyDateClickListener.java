/*
 * Turns the date chosen in the lunar date picker into text and copies it to the clipboard, but
 * only for the positive button. The picker result is an int array of year, month and day, with a
 * fourth element that flags a lunar date. With the lunar calendar setting on, a lunar date gets a
 * lunar label and a leap or normal month label; every other date is formatted by
 * DateUtils.formatDate.
 */
package com.valdarex.controller.memo;

import android.content.DialogInterface;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;

/**
 * Copy the picked date to the clipboard.
 */
class MemoCopyDateClickListener implements DialogInterface.OnClickListener {
	final AmznMemoActivity activity;
	final LunarDatePickerDialog picker;

    /**
     * Constructor.
     */
    MemoCopyDateClickListener(final AmznMemoActivity activity, final LunarDatePickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
	}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // get the picked date
			final int[] dateNum = (int[]) this.picker.getResults().get(LunarDatePickerDialog.dateResultKey);
			assert dateNum != null && dateNum.length >= 3;

			final String dateText;
			if(ResourceHelper.useLunarCalendar()) {
				// A fourth element of -1 marks a solar date; 1 marks a leap lunar month and any
				// other value a normal month. For example, {2024, 3, 5, 1} gives "2024.03.05"
				// followed by the lunar label and the leap label.
				if(dateNum[3] != -1) {
					dateText = String.format("%d.%02d.%02d %s %s", dateNum[0], dateNum[1], dateNum[2],
							ResourceHelper.getString(ResourceIds3.datetype_lunar),
							ResourceHelper.getString(dateNum[3] == 1? ResourceIds3.lunarmonth_leap : ResourceIds3.lunarmonth_normal));
				} else {
					dateText = DateUtils.formatDate(dateNum[0], dateNum[1], dateNum[2], " .");
				}
			} else {
				// Without the lunar calendar setting, the fourth element is not read at all.
				dateText = DateUtils.formatDate(dateNum[0], dateNum[1], dateNum[2], " .");
			}

			// copy the date to clipboard
			this.activity.copyToClipboard(dateText, ResourceIds3.msg_copy_clipboard);
        }
    }

}
