/*
 * A runnable whose run method has no effect. It only keeps the activity passed to its constructor.
 */
package com.valdarex.controller.memo;

/**
 * Doing nothing.
 */
class MemoNoopRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoNoopRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        // EMPTY CODE
	}

}
