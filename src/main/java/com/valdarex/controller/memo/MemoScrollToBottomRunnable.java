/*
 * Scrolls the memo screen's scroll view vertically to the given view's bottom position, read when
 * the runnable runs rather than when it is made.
 */
package com.valdarex.controller.memo;

import android.view.View;

final class MemoScrollToBottomRunnable implements Runnable {
    final AmznMemoActivity activity;
    final View view;

    MemoScrollToBottomRunnable(AmznMemoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, view.getBottom());
    }
}
