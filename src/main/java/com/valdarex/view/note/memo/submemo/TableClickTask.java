/*
 * Keeps the table item and the clicked view so that run can pass that view back to owner.onClick.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

/**
 * Replays a click on a table sub-memo button once the user has agreed to switch to edit mode.
 */
class TableClickTask implements Runnable {
	final SubMemoController owner;
	final View view;

	TableClickTask(SubMemoController owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() { owner.onClick(view); }
}
