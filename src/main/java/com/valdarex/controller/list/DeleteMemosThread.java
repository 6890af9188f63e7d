/*
 * Deletes the selected memos off the UI thread, clears the selection and line map, then queues the
 * UI update as a DeleteMemosRunnable.
 */
package com.valdarex.controller.list;

import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.ToastUtil;

import java.util.Iterator;

/**
 * The thread used to delete selected memos from AmznMemoListActivity.
 */
class DeleteMemosThread extends Thread {
	final AmznMemoListActivity activity;
	
	DeleteMemosThread(AmznMemoListActivity owner) {
		super();
		activity = owner;
	}
	
	@Override
	public void run() {
		final Iterator iter = activity.selectedMemos.iterator();
		DayCellData memo;
		// scrollPosition is reused here as the count of deleted records that DeleteMemosRunnable
		// later reads.
		activity.scrollPosition = 0;
		while (iter.hasNext()) {
			memo = (DayCellData)iter.next();
			// A memo whose record could not be deleted stays in the memo list and is not counted.
			if (MemoSession.deleteRecord(memo)) {
				if (activity.memos != null) {
					activity.memos.remove(memo);
				}
				++activity.scrollPosition;
			}
		}
		activity.selectedMemos.clear();
		activity.lineMap.clear();
		activity.runOnUiThread(new DeleteMemosRunnable(this));	
		// The progress dialog is dismissed as soon as the UI update is queued, not after that
		// update runs.
		ToastUtil.dismissProgressDialog();
	}
	
}
