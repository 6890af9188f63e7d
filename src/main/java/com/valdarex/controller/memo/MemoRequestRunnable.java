/*
 * Calls the activity's request method with the value 64 when run.
 */
package com.valdarex.controller.memo;

/**
 * Run the activity's request.
 */
class MemoRequestRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoRequestRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.request(64);
	}

}
