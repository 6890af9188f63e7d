/*
 * Opens the memo screen for the given memo ids with mode value 6 when run; the ids array is kept
 * by reference.
 */
package com.valdarex.controller.calendar;

import com.valdarex.controller.memo.AmznMemoActivity;

class MemoIdsAltRunnable implements Runnable {
	final AmznMemoCalendarActivity activity;
	final int[] ids;
	MemoIdsAltRunnable(AmznMemoCalendarActivity activity, int[] ids) {
		this.activity = activity;
		this.ids = ids;
	}
	@Override
	public void run() {
		AmznMemoActivity.launch(activity, ids, 6);
	}
}
