/*
 * Posted to end a test recording when its time runs out; it calls stopTestRecording on the
 * recording options screen.
 */
package com.valdarex.controller.config;

// 녹음 테스트 최대 시간(10초) 경과 시 정지
class RecordingStopRunnable implements Runnable {
    final AmznRecordingOptionActivity activity;

    RecordingStopRunnable(AmznRecordingOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopTestRecording();
    }
}
