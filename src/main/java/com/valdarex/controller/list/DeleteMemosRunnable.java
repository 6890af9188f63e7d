/*
 * Runs on the UI thread after DeleteMemosThread has finished, first setting the selection bar
 * count back to zero.
 */
package com.valdarex.controller.list;

import android.view.Gravity;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

/**
 * The Runnable class used by AmznMemoListActivity to refresh the list after deleting memos.
 */
class DeleteMemosRunnable implements Runnable {
	final DeleteMemosThread task;
	DeleteMemosRunnable(DeleteMemosThread thread) {
		task = thread;
	}
	
	@Override
	public void run() {
		task.activity.selectionBar.setCount(0);
		// scrollPosition holds the number of memos the thread deleted, so the list is refreshed
		// and a centred toast shown only if at least one went; for example, three deletions show
		// the delete word followed by 3.
		if (task.activity.scrollPosition > 0) {
			task.activity.refreshList();
			ToastUtil.makeToastWithGravity(task.activity, 
				ResourceHelper.getString(ResourceIds3.word_delete) + " " + task.activity.scrollPosition, 
				Gravity.CENTER);
		}
	}	
}
