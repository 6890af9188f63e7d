/*
 * Calls deleteTag when the user confirms the dialog opened by confirmDelete, which set
 * selectedPosition beforehand; other buttons do nothing.
 */
package com.valdarex.controller.memo.tag;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final AmznTagListActivity activity;

	DeleteConfirmListener(AmznTagListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.deleteTag();
		}
	}
}
