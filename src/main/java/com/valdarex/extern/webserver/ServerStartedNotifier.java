/*
 * Runs on the UI thread once the server socket is bound, showing the server started message as a
 * centred toast through ToastUtil.makeToastWithDuration.
 */
package com.valdarex.extern.webserver;

import android.view.Gravity;

import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

// server started
class ServerStartedNotifier implements Runnable {
    
    final AmznWebServerBackupActivity activity;

    ServerStartedNotifier(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        ToastUtil.makeToastWithDuration(activity, ResourceIds3.msg_wifibackup_server_start, Gravity.CENTER);
    }
}
