/*
 * Runnable for the make-backup choice of setMode's confirm, calling the activity's startBackup.
 */
package com.valdarex.extern.webserver;

// back up
class BackupTask implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    
    // create
    BackupTask(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        activity.startBackup();
    }
}
