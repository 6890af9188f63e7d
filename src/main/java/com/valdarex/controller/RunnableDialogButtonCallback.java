/*
 * Adapts a Runnable to a dialog button callback.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RunnableDialogButtonCallback implements MaterialDialog.SingleButtonCallback {
    final AmznBaseActivity activity;
    final Runnable task;
    RunnableDialogButtonCallback(AmznBaseActivity activity, Runnable task) {
        this.activity = activity;
        this.task = task;
    }
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The dialog and the pressed button are ignored, so one callback works for any button. A
        // null task makes the press do nothing here.
        if (task != null) {
            task.run();
        }
    }
}
