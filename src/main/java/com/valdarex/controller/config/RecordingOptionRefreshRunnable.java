/*
 * Reloads the recording settings, then always checks the default item. The path item is checked
 * only when FileUtils.exists reports recordPath, called with false, as present.
 */
package com.valdarex.controller.config;

import com.valdarex.model.processor.FileUtils;

// 목록 정보 갱신 처리
class RecordingOptionRefreshRunnable implements Runnable {

    final AmznRecordingOptionActivity activity;

    RecordingOptionRefreshRunnable(AmznRecordingOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadSettings();

        activity.setItemChecked(activity.defaultItem, true);
        activity.setItemChecked(activity.pathItem, FileUtils.exists(activity.recordPath, false));
    }



}
