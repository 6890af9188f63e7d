package com.valdarex.controller.config;

import java.util.TimerTask;

// 리셋 시 일정 시간 이후 처리
class ResetTimerTask extends TimerTask {

    final AmznRecordingOptionActivity clazz;

    ResetTimerTask(AmznRecordingOptionActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        // Runs on the Timer thread: clears the task so a new reset can be scheduled, and hands
        // the row to the UI thread.
        clazz.resetTask = null;
        clazz.runOnUiThread(() -> clazz.resetControl.setEnabled(true));
    }



}
