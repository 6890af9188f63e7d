/*
 * Handles the No button of the restore dialog by finishing the activity; RestoreConfirmDialogTask
 * has already stopped the server.
 */
package com.valdarex.extern.webserver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// click cancel restore
class CancelRestoreListener implements MaterialDialog.SingleButtonCallback {
    
    // data
    final RestoreConfirmDialogTask parentTask;
    
    // create
    CancelRestoreListener(final RestoreConfirmDialogTask parentTask_) {
        parentTask = parentTask_;
    }
    
    // click
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
        parentTask.activity.finish();
    }
}
