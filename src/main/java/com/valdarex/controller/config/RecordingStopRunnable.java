package com.valdarex.controller.config;

// 녹음 테스트 최대 시간(10초) 경과 시 정지
class RecordingStopRunnable implements Runnable {
    final AmznRecordingOptionActivity clazz;

    RecordingStopRunnable(AmznRecordingOptionActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        clazz.stopTestRecording();
    }
}
