/*
 * Rebuilds the memo screen on the UI thread for a load thread. It hides the progress indicator and
 * clears the content views, then reloads the editor and the sub-memos. It then updates the title,
 * date button, info bar and theme, and finally calls onRefreshed.
 */
package com.valdarex.controller.memo;

/**
 * Refresh the screen.
 */
class MemoRefreshRunnable implements Runnable {
	private final MemoLoadThread thread;

    /**
     * Constructor.
     */
    MemoRefreshRunnable(final MemoLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.hideProgress();
		this.thread.activity.scrollContent.removeAllViews();

		// Reload and title update are skipped for a null memo.
		if(this.thread.activity.editor != null) {
			this.thread.activity.loadEditor();
		}

		this.thread.activity.loadSubmemos();
		if(this.thread.activity.editor != null) {
			this.thread.activity.titleBar.setTitle(this.thread.activity.editor.getTitle());
		}
		this.thread.activity.updateDateButton();
		this.thread.activity.updateInfoBar();
		this.thread.activity.updateTheme();
		this.thread.activity.onRefreshed();
    }

}
