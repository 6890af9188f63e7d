/*
 * Handles the edit or delete choice shown on a long press, acting on the list activity's
 * selectedTask; edits come back through the list's onActivityResult.
 */
package com.valdarex.controller.misc.checkcal;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/** The long-press choices of a check task: 0 edit, 1 delete. */
final class TaskOptionCallback implements MaterialDialog.ListCallback {
	final AmznCheckTaskListActivity activity;

	TaskOptionCallback(AmznCheckTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		// Nothing happens once selectedTask was cleared; indexes other than 0 and 1 are ignored.
		if (activity.selectedTask == null) return;
		if (which == 0) AmznCheckTaskInputActivity.start(activity, activity.selectedTask);
		else if (which == 1) activity.confirmDeleteSelected();
	}
}
