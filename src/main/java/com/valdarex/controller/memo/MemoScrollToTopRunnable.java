/*
 * Scrolls the memo screen's scroll view vertically to the given view's top position, read when the
 * runnable runs.
 */
package com.valdarex.controller.memo;

import android.view.View;

final class MemoScrollToTopRunnable implements Runnable {
    final AmznMemoActivity activity;
    final View view;

    MemoScrollToTopRunnable(AmznMemoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, view.getTop());
    }
}
