/*
 * Runs on the UI thread for a non-null server message: it shows the text with FinishActivityTask
 * as the follow-up, then stops the server so no more requests are served while the notice is up.
 */
package com.valdarex.extern.webserver;

// show last message and exit
class MessageDisplayTask implements Runnable {
    
    // data
    final AmznWebServerBackupActivity activity;
    final String message;
    
    // create
    MessageDisplayTask(final AmznWebServerBackupActivity activity_, final String message_) {
        activity = activity_;
        message = message_;
    }
    
    // run
    @Override
    public void run() {
        // show final message and exit
        activity.showNoticeTextThen(message, new FinishActivityTask(this));
        
        // suspend server
        activity.stopServer();
    }
}
