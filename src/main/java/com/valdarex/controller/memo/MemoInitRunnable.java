/*
 * Runs the memo screen's setup by calling prepareViews and then loadMemo, in that order.
 */
package com.valdarex.controller.memo;

final class MemoInitRunnable implements Runnable {
    final AmznMemoActivity activity;

    MemoInitRunnable(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.prepareViews();
        activity.loadMemo();
    }
}
