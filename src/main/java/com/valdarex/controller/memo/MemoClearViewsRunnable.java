/*
 * Runs on the UI thread during a save, reaching the memo activity through the save thread: it
 * empties the scroll content, then shows the progress indicator.
 */
package com.valdarex.controller.memo;

/**
 * Clear views before save memo.
 */
class MemoClearViewsRunnable implements Runnable {
	private final MemoSaveThread thread;

    /**
     * Constructor.
     */
    MemoClearViewsRunnable(final MemoSaveThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.scrollContent.removeAllViews();
        this.thread.activity.showProgress();
    }

}
