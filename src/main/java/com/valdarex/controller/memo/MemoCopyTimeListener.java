/*
 * Formats the time picked in a TimePickerDialog as text, always with zero seconds, and copies it
 * to the clipboard. When ProStatus.getType() returns 1 it uses a 12-hour form with an am or pm
 * prefix; otherwise it uses a 24-hour form.
 */
package com.valdarex.controller.memo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;

/**
 * Copy the picked time to the clipboard.
 */
class MemoCopyTimeListener implements TimePickerDialog.OnTimeSetListener {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoCopyTimeListener(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        final String timeText;
		if(ProStatus.getType() == 1) {
			final String meridiemText = (hourOfDay < 12)? "am" : "pm";
			// Hours above 12 are reduced by 12, so 15:07 becomes "pm 03:07:00". Hour 0 stays 0 and
			// gives "am 00:07:00", and hour 12 stays 12 with "pm".
			timeText = String.format("%s %02d:%02d:%02d", meridiemText, (hourOfDay > 12)? (hourOfDay-12) : hourOfDay, minute, 0);
		} else {
			timeText = String.format("%02d:%02d:%02d", hourOfDay, minute, 0);
		}
		
		// copy the date to clipboard
		this.activity.copyToClipboard(timeText, ResourceIds3.msg_copy_clipboard);
	}

}
