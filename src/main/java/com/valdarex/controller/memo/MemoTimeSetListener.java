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
		if(!this.activity.memoDateTime.isSameTime(hourOfDay, minute, 0)) {
			final int dateKey = this.activity.memoDateTime.getDate();
			// change the created datetime.
			this.activity.memo.updateCreatedDateTime(dateKey, hourOfDay * 10000 + minute * 100 + 0);
			// order to change the theme.
			final DateTimeValue dateTime = this.activity.memo.getThemeDate();
			// The theme date is moved back only when it lies after the memo date time.
			if(dateTime != null && dateTime.isAfter(this.activity.memoDateTime)) {
				this.activity.memo.setThemeDate(this.activity.memoDateTime, true);
			}
			
			// change the button warning text.
			this.activity.dateButton.setLunarDate((int[]) null);
		}
    }

}
