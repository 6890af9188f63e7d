/*
 * A runnable whose run method has no effect. It only keeps the activity it was built with.
 */
package com.valdarex.controller.memo;

/**
 * Doing nothing.
 */
class MemoEmptyRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoEmptyRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        // EMPTY CODE
	}

}
