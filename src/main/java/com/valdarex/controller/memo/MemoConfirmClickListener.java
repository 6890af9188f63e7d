/*
 * Handles the exit confirmation dialog. The positive button saves the memo, passing true to
 * saveMemo. Any other button, negative or neutral, closes the activity directly.
 */
package com.valdarex.controller.memo;

import android.content.DialogInterface;

/**
 * Confirm exit dialog click listener.
 */
class MemoConfirmClickListener implements DialogInterface.OnClickListener {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoConfirmClickListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogIntreface, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
			this.activity.saveMemo(true);
		} else {
			this.activity.closeActivity();
		}
    }

}
