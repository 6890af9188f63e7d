/*
 * Confirm action for a check task delete: it calls deleteSelected, which acts on the list's
 * selectedTask.
 */
package com.valdarex.controller.misc.checkcal;

/** Runs when the delete of a check task is confirmed. */
final class TaskDeleteRunnable implements Runnable {
	final AmznCheckTaskListActivity activity;

	TaskDeleteRunnable(AmznCheckTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deleteSelected();
	}
}
