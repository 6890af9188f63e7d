package com.valdarex.controller.memo;

import com.valdarex.model.processor.ToastUtil;

/**
 * Refresh the memo views on the UI thread.
 */
class MemoLoadThread extends Thread {
    final AmznMemoActivity activity;

	/**
	 * Constructor.
	 */
	MemoLoadThread(final AmznMemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// View work is posted to the UI thread.
		this.activity.runOnUiThread(new MemoRefreshRunnable(this));

		// Cancels any toast after posting the refresh, possibly before the refresh has run.
		ToastUtil.cancel();
	}

}
