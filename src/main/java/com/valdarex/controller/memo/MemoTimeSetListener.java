package com.valdarex.controller.memo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.valdarex.model.calendar2.DateTimeValue;

/**
 * Memo activaiy need to set time event listener when click time field.
 */
class MemoTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoTimeSetListener(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
		// A pick equal to the stored time with seconds zero changes nothing.
		if(!this.activity.dateTime.isSameTime(hourOfDay, minute, 0)) {
			final int dateKey = this.activity.dateTime.getDate();
			// change the created datetime.
			this.activity.editor.setCreated(dateKey, hourOfDay * 10000 + minute * 100 + 0);
			// order to change the theme.
			final DateTimeValue dateTime = this.activity.editor.getUpdated();
			// The theme date is moved back only when it lies after the memo date time.
			if(dateTime != null && dateTime.isAfter(this.activity.dateTime)) {
				this.activity.editor.setUpdated(this.activity.dateTime, true);
			}
			
			// change the button warning text.
			this.activity.headerView.updateDateTime((int[]) null);
		}
    }

}
