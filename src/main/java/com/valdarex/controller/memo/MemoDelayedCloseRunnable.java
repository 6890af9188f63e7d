/*
 * Calls DateUtils.sleep with 200L on the thread that runs it, then closes the memo activity, so
 * the close happens after a short pause.
 */
package com.valdarex.controller.memo;

import com.valdarex.model.processor.DateUtils;

/**
 * Close activity with delay.
 */
class MemoDelayedCloseRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoDelayedCloseRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	DateUtils.sleep(200L);
    	this.activity.closeActivity();
    }

}
