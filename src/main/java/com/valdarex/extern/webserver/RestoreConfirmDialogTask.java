/*
 * Runs on the UI thread when an upload arrives: it shows a yes/no restore dialog whose buttons go
 * to ConfirmRestoreListener and CancelRestoreListener, both of which read activity and data from
 * this task.
 */
package com.valdarex.extern.webserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds3;

// receiving data, check and confirm for restore
class RestoreConfirmDialogTask implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    final byte[] data;
    
    // create
    RestoreConfirmDialogTask(final AmznWebServerBackupActivity activity_, final byte[] data_) {
        activity = activity_;
        data = data_;
    }
    
    // run
    @Override
    public void run() {
        // show does not wait for an answer, so the stopServer below runs at once and the server
        // stops taking uploads while the user decides.
        new MaterialDialog.Builder(activity)
            .title(ResourceIds3.word_restore)
            .content(ResourceIds3.msg_wifibackup_restore_data)
            .positiveText(ResourceIds3.word_yes)
            .negativeText(ResourceIds3.word_no)
            .onPositive(new ConfirmRestoreListener(this))
            .onNegative(new CancelRestoreListener(this))
            .show()
        ;
        
        // suspend server
        activity.stopServer();
    }
}
