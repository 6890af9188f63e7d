/*
 * Applies the end date picked in a LunarDatePickerDialog to the owning to-do editor. Only the
 * positive button acts. When the picked date differs from the owner's shared endDate, that date is
 * written, its text is refreshed and the period toggle is selected.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

import java.util.Calendar;

import com.valdarex.view.control.dialog.LunarDatePickerDialog;

class EndDatePickListener implements DialogInterface.OnClickListener {
	final TodoMemoEditView owner;
	final LunarDatePickerDialog picker;
	
	EndDatePickListener(TodoMemoEditView owner, LunarDatePickerDialog picker) {
		this.owner = owner;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean startChanged = false, endChanged = false;
		
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		
		// Indexes 0 to 2 hold the picked date fields, in the order setDate takes them.
		int[] dtResult = (int[]) picker.getTags().get(LunarDatePickerDialog.dateResultKey);
		
		if (!owner.endDate.isSameDate(dtResult[0], dtResult[1], dtResult[2], 0)) { // 입력 날짜가 동일하지 않은 경우 처리
			endChanged = true;
			owner.endDate.setDate(dtResult[0], dtResult[1], dtResult[2], 0);
			// A start falling after the new end is rebuilt as the end minus one hour, so the range
			// stays ordered; its texts are refreshed here because only the end text is updated
			// below.
			if (owner.startDate.isAfterDate(dtResult[0], dtResult[1], dtResult[2], 0)) {
				owner.startDate.copyFrom(owner.endDate);
				// 시작을 종료 - 1시간으로
				owner.startDate.add(Calendar.HOUR_OF_DAY, -1);
				startChanged = true;
				owner.startDateText.setText(owner.startDate.formatDate(true, true));
				owner.startTimeText.setText(owner.startDate.formatTime());
			}
		}
			
		if (endChanged == true) {
			owner.endDateText.setText(owner.endDate.formatDate(true, true));
		}
		
		if (!owner.periodToggle.isSelected() && (startChanged == true || endChanged == true)) {
			owner.periodToggle.setSelected(true);
		}
	}
	
}
