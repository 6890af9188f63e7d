/*
 * Only hides the memo activity's progress indicator when run; no data is loaded here.
 */
package com.valdarex.controller.memo;

/**
 * Hide the progress.
 */
class MemoReloadRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoReloadRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.hideProgress();
	}

}
