package com.valdarex.controller.list;

import android.content.DialogInterface;

import com.valdarex.model.memo.MemoSession;

/**
 * The DialogInterface.OnClickListener object for confirming memo deletion
 * at the MemoOptionsCallback for AmznMemoListActivity.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final MemoOptionsCallback parent;

	DeleteConfirmListener(MemoOptionsCallback callback) {
		parent = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button deletes. clearCurrent runs whenever it is pressed with a
		// current memo, even if the deletion fails.
		if (which == DialogInterface.BUTTON_POSITIVE && parent.activity.currentMemo != null) {
			if (MemoSession.deleteRecord(parent.activity.currentMemo)) {
				// The list refreshes only if the memo was actually in it.
				if (parent.activity.memos.remove(parent.activity.currentMemo)) {
					// If it is removed successfully from the memo list
					parent.activity.refreshList();
				}
			}
			parent.activity.clearCurrent();
		}
	}
}
