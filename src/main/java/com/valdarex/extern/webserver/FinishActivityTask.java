/*
 * Runnable passed to showNoticeTextThen by MessageDisplayTask, finishing the activity after the
 * final notice.
 */
package com.valdarex.extern.webserver;

// finish activity
class FinishActivityTask implements Runnable {
    
    // data
    final MessageDisplayTask parentTask;
    
    // create
    FinishActivityTask(final MessageDisplayTask parentTask_) {
        parentTask = parentTask_;
    }
    
    // run
    @Override
    public void run() {
        parentTask.activity.finish();
    }
}
