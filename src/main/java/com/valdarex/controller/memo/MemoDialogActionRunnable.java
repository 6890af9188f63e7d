/*
 * Runnable that carries out a confirmed action for the memo screen: it either passes a positive
 * click to a waiting dialog listener or switches the memo to edit mode and opens what the action
 * code asks for.
 */
package com.valdarex.controller.memo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valdarex.R;

final class MemoDialogActionRunnable implements Runnable {
    final AmznMemoActivity activity;
    final DialogInterface.OnClickListener listener;
    final int action;

    MemoDialogActionRunnable(AmznMemoActivity activity, DialogInterface.OnClickListener listener, int action) {
        this.activity = activity;
        this.listener = listener;
        this.action = action;
    }

    @Override
    public void run() {
        // A listener takes priority and is called with a null dialog, so it must not use that
        // argument.
        if (this.listener != null) {
            this.listener.onClick(null, AlertDialog.BUTTON_POSITIVE);
        } else {
            this.activity.setEditMode(true, true);
            // Code 1 opens the add menu, 2 opens the submemo menu and 3 acts as a tap on the tag
            // add button. Any other value only switches to edit mode.
            switch (this.action) {
                case 1:
                    this.activity.footerBar.showAddMenu();
                    break;
                case 2:
                    this.activity.showSubmemoMenu();
                    break;
                case 3:
                    this.activity.handleViewClick(R.id.btnTagAdd);
                default:
                    break;
            }
        }
    }
}
