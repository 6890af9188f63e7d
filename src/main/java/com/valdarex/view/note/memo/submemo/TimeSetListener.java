/*
 * Handles the end time chosen in the to-do edit view's time picker: it stores hour and minute with
 * zero seconds in endDate, adjusts startDate when the compare check requires it, and refreshes the
 * time labels.
 */
package com.valdarex.view.note.memo.submemo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 *	「終了日時」設定ダイアログを閉じた時のリスナ
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	/**
	 *	TodoMemo編集ビュー
	 */
	final TodoMemoEditView page;

	TimeSetListener(TodoMemoEditView page) {
		super();
		this.page = page;
	}

	@Override
	public void onTimeSet(TimePicker pick, int hour, int minutes) {
//		（終了日時には秒は指定しない）
		if (!page.endDate.isTime(hour, minutes, 0)) {

			page.endDate.setTime(hour, minutes, 0);

			// Unless compare returns 1, the start is copied from the new end, shifted by add(11,
			// -1), and its label is rewritten.
			if (1 != page.startDate.compare(page.endDate)) {
				page.startDate.copyFrom(page.endDate);												// 開始＝終了
				page.startDate.add(11, -1);
				page.startTimeText.setText(page.startDate.toTimeText());
			}
			page.endTimeText.setText(page.endDate.toTimeText());
		}
	}
}
