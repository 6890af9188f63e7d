/*
 * Applies the start date picked in a LunarDatePickerDialog to the owning to-do editor. Only the
 * positive button acts. When the picked date differs from the owner's shared startDate, that date
 * is written, its text is refreshed and the period toggle is selected.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

import java.util.Calendar;

import com.valdarex.view.control.dialog.LunarDatePickerDialog;

class StartDatePickListener implements DialogInterface.OnClickListener {
	final TodoMemoEditView owner;
	final LunarDatePickerDialog picker;
	
	StartDatePickListener(TodoMemoEditView owner, LunarDatePickerDialog picker) {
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
		
		if (!owner.startDate.isSameDate(dtResult[0], dtResult[1], dtResult[2], 0)) { // 입력 날짜가 동일하지 않은 경우 처리
			startChanged = true;
			owner.startDate.setDate(dtResult[0], dtResult[1], dtResult[2], 0);
			// An end falling before the new start becomes the start plus one hour, so the range
			// stays ordered; its texts are refreshed here because only the start text is updated
			// below.
			if (owner.endDate.isBeforeDate(dtResult[0], dtResult[1], dtResult[2], 0)) {
				owner.endDate.copyFrom(owner.startDate);
				// 종료를 시작 + 1시간으로
				owner.endDate.add(Calendar.HOUR_OF_DAY, 1);
				endChanged = true;
				owner.endDateText.setText(owner.endDate.formatDate(true, true));
				owner.endTimeText.setText(owner.endDate.formatTime());
			}
		}
			
		if (startChanged == true) {
			owner.startDateText.setText(owner.startDate.formatDate(true, true));
		}
		
		if (!owner.periodToggle.isSelected()
				&& (startChanged == true || endChanged == true)) {
			owner.periodToggle.setSelected(true);
		}
	}
	
}
