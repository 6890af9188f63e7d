/*
 * Handles the delete confirmation dialog. Only the positive button acts: it deletes the editor's
 * memo through MemoSession, and onMemoDeleted runs after that call returns. Other buttons do
 * nothing.
 */
package com.valdarex.controller.memo;

import android.content.DialogInterface;

import com.valdarex.model.memo.MemoSession;

/**
 * Confirm delete dialog click listener.
 */
class MemoDeleteClickListener implements DialogInterface.OnClickListener {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoDeleteClickListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialogIntreface, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			MemoSession.delete(this.activity.editor);
			this.activity.onMemoDeleted();
		}
    }

}
