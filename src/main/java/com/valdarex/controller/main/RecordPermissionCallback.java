/*
 * Runs once the recording permission is granted. It marks the main activity as waiting for a
 * result and then opens the memo screen in mode 6.
 */
package com.valdarex.controller.main;

import com.valdarex.controller.memo.AmznMemoActivity;

/**
 * 음성 메모(기능 14)를 녹음 권한 확인 후 연다.
 *
 */
final class RecordPermissionCallback implements Runnable {

    final AmznMainActivity activity;

    RecordPermissionCallback(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitingForResult = true;
        // Mode 6 is the voice memo, the entry of the 11-17 table in launchFunction for 14.
        AmznMemoActivity.startWithMode(activity, 6);
    }
}
