package com.valdarex.controller.config;

import java.util.TimerTask;

// 리셋 시 일정 시간 이후 처리
class ResetTimerTask extends TimerTask {

    final AmznRecordingOptionActivity activity;

    ResetTimerTask(AmznRecordingOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer thread: clears the task so a new reset can be scheduled, and hands
        // the row to the UI thread.
        activity.resetTask = null;
        activity.runOnUiThread(() -> activity.resetControl.setEnabled(true));
    }



}
