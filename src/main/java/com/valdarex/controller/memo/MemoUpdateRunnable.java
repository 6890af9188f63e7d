/*
 * Calls the activity's refreshViews when run, so a view refresh can be posted as a Runnable.
 */
package com.valdarex.controller.memo;

/**
 * Refresh the views.
 */
class MemoUpdateRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoUpdateRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.refreshViews();
	}

}
