package com.valdarex.controller.config;

import com.valdarex.resources.ResourceIds3;

// 녹음 테스트 종료: 설명 문구 복원
class RecordingTestDoneRunnable implements Runnable {
    final AmznRecordingOptionActivity clazz;

    RecordingTestDoneRunnable(AmznRecordingOptionActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        if (clazz.pathItem != null)
            clazz.setRowSummaryRes(clazz.pathItem, ResourceIds3.config_record_test_comment);
    }
}
