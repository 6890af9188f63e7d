/*
 * Stores the task list item and the clicked view; run calls owner.onClick with that view.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

/**
 * Replays a click on the task list sub-memo once the user has agreed to switch to edit mode.
 */
class TaskClickTask implements Runnable {
	final TaskMemo owner;
	final View view;

	TaskClickTask(TaskMemo owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() { owner.onClick(view); }
}
