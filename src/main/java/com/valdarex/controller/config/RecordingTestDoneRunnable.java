/*
 * Runs after a test recording ends and puts the test row's summary back to its explanatory text.
 */
package com.valdarex.controller.config;

import com.valdarex.resources.ResourceIds3;

// 녹음 테스트 종료: 설명 문구 복원
class RecordingTestDoneRunnable implements Runnable {
    final AmznRecordingOptionActivity activity;

    RecordingTestDoneRunnable(AmznRecordingOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped when the screen has no path row.
        if (activity.pathItem != null)
            activity.setRowSummaryRes(activity.pathItem, ResourceIds3.config_record_test_comment);
    }
}
