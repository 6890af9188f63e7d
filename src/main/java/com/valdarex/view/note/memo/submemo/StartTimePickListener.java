/*
 * Applies a time chosen in a TimePickerDialog to the owner's startDate and refreshes the start
 * time text; nothing happens when hour and minute already match, and unlike the date listeners the
 * period toggle is left alone.
 */
package com.valdarex.view.note.memo.submemo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class StartTimePickListener implements TimePickerDialog.OnTimeSetListener {
	final TodoMemoEditView owner;
	
	StartTimePickListener(TodoMemoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeSet(TimePicker arg0, int hour, int min) {
		if (!owner.startDate.isSameTime(hour, min, 0)) { // 입력 시간이 동일하지 않은 경우 처리
			owner.startDate.setTime(hour, min, 0);
		
			// Any compareTo result other than -1 resets the end to start plus one hour and
			// refreshes both end texts.
			if (-1 != owner.endDate.compareTo(owner.startDate)) {
				owner.endDate.copyFrom(owner.startDate);
				// 종료를 시작 + 1시간으로
				owner.endDate.add(Calendar.HOUR_OF_DAY, 1);
				owner.endDateText.setText(owner.endDate.formatDate(true, true));
				owner.endTimeText.setText(owner.endDate.formatTime());
			}
			
			owner.startTimeText.setText(owner.startDate.formatTime());
		}
	}

}
