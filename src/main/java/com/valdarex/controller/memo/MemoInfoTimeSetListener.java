/*
 * Applies a time picked in the info activity to either the created or the modified time of the
 * memo. The MemoTimeField given at construction chooses which one. The date part comes from the
 * stored DateTimeValue, the matching time view is refreshed from that same value, and dateChanged
 * records the edit.
 */
package com.valdarex.controller.memo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.DateUtils;

/**
 * Memo info actiity need to set time event listener.
 */
class MemoInfoTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AmznMemoInfoActivity activity;
	final DateTimeValue date;
	final MemoTimeField type;

    /**
     * Constructor.
     */
    MemoInfoTimeSetListener(final AmznMemoInfoActivity activity, final DateTimeValue date, final MemoTimeField type) {
        this.activity = activity;
        this.date = date;
        this.type = type;
    }

    @Override
    public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
		// Picking the time already held, with seconds 0, changes nothing and leaves dateChanged as
		// it was. Any type other than CreateTime updates the modified time.
		if(!this.date.isSameTime(hourOfDay, minute, 0)) {
			if(this.type == MemoTimeField.CreateTime) {
				this.activity.memo.setCreated(this.date.getDate(), DateUtils.toTimeValue(hourOfDay, minute, 0), false);
				this.activity.createTimeView.setText(this.activity.formatTime(this.date));
			} else {
				this.activity.memo.setUpdated(this.date.getDate(), DateUtils.toTimeValue(hourOfDay, minute, 0), false);
				this.activity.modifyTimeView.setText(this.activity.formatTime(this.date));
			}
			this.activity.dateChanged = true;
		}
    }

}
