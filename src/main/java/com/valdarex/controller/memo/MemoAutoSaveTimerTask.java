/*
 * Timer task whose every run posts a MemoTimerTickRunnable to the memo activity's UI thread,
 * because java.util.Timer runs tasks on its own thread.
 */
package com.valdarex.controller.memo;

import java.util.TimerTask;

final class MemoAutoSaveTimerTask extends TimerTask {
    final AmznMemoActivity activity;

    MemoAutoSaveTimerTask(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new MemoTimerTickRunnable(this));
    }
}
