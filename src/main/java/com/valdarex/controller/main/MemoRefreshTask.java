/*
 * TimerTask that opens the memo screen with the main activity's memoSession; it runs on the
 * Timer's background thread, not the UI thread.
 */
package com.valdarex.controller.main;

import com.valdarex.controller.memo.AmznMemoActivity;

import java.util.TimerTask;

/**
 * 메모 화면을 여는 타이머 태스크
 *
 */
class MemoRefreshTask extends TimerTask {

    final AmznMainActivity activity;

    MemoRefreshTask(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AmznMemoActivity.start(activity, activity.memoSession, true, 0);
    }

}
