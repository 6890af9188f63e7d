/*
 * Dialog click handler built by SubmemoBase.runAfterConfirm; on the positive button only, it turns
 * edit mode on through the shared activity and then runs the stored action, which may be null.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	/**
	 * アイテム（自身は使用しない）と確定時に実行するRunnable
	 */
	final SubmemoBase item;
	final Runnable action;
	
	ConfirmClickListener(SubmemoBase item, Runnable action) {
		this.item = item;
		this.action = action;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SubmemoBase.getActivity().setEditMode(true, false);
			if (this.action != null) {
				this.action.run();
			}
		}
	}
	
}
