/*
 * Runs once recording permission is granted and starts the test recording on the recording options
 * screen.
 */
package com.valdarex.controller.config;

// 녹음 권한 확인 후 녹음 테스트 시작
class RecordingTestRunnable implements Runnable {
    final AmznRecordingOptionActivity activity;

    RecordingTestRunnable(AmznRecordingOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTestRecording();
    }
}
