/*
 * Runnable for the other choice of setMode's confirm, serving the existing backups without making
 * a new one.
 */
package com.valdarex.extern.webserver;

// run web server
class StartServerTask implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    
    // create
    StartServerTask(final AmznWebServerBackupActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        activity.startServer();
    }
}
