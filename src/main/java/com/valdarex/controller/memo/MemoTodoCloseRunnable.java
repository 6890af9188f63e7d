/*
 * Runs after a to-do sub-memo's editor has closed and asks the memo activity to clear its focused
 * sub-memo.
 */
package com.valdarex.controller.memo;

/**
 * Cancel while a to-do sub-memo is being edited: once its editor is closed, the focus is taken
 * from it, so the next cancel closes the memo.
 */
class MemoTodoCloseRunnable implements Runnable {
	final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoTodoCloseRunnable(final AmznMemoActivity activity) {
        this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.clearFocusedSubmemo();
	}
}
