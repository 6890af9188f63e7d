/*
 * Runnable handed to showNoticeThen by ServerFailedTask, finishing the activity after the server
 * failure notice.
 */
package com.valdarex.extern.webserver;

// finish activity when failed to start server
class FinishOnFailureTask implements Runnable {
    
    // data
    final ServerFailedTask parentTask;
    
    // create
    FinishOnFailureTask(final ServerFailedTask parentTask_) {
        parentTask = parentTask_;
    }
    
    // run
    @Override
    public void run() {
        parentTask.activity.finish();
    }
}
