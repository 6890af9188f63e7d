/*
 * Runs on the UI thread when no bind attempt succeeded; it shows the server failure notice and
 * passes FinishOnFailureTask to close the activity afterwards.
 */
package com.valdarex.extern.webserver;

import com.valdarex.resources.ResourceIds3;

// failed to start server
class ServerFailedTask implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    
    // create
    ServerFailedTask(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        // display message and exit activity
        activity.showNoticeThen(ResourceIds3.msg_wifibackup_server_fail, new FinishOnFailureTask(this));
    }
}
