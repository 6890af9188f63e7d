/*
 * Opens the stored text as a URL through ActivityLauncher, using the memo activity as the context.
 */
package com.valdarex.controller.memo;

import com.valdarex.controller.ActivityLauncher;

final class MemoTextActionRunnable implements Runnable {
    final AmznMemoActivity activity;
    final String text;

    MemoTextActionRunnable(AmznMemoActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        ActivityLauncher.openUrl(activity, text);
    }
}
