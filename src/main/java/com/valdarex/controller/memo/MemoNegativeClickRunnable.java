/*
 * Passes a negative-button click, with a null dialog, to the stored listener. Without a listener
 * it does nothing.
 */
package com.valdarex.controller.memo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class MemoNegativeClickRunnable implements Runnable {
    final AmznMemoActivity activity;
    final DialogInterface.OnClickListener listener;

    MemoNegativeClickRunnable(AmznMemoActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onClick(null, AlertDialog.BUTTON_NEGATIVE);
        }
    }
}
