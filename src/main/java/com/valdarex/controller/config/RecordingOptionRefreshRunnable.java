package com.valdarex.controller.config;

import com.valdarex.model.processor.FileUtils;

// 목록 정보 갱신 처리
class RecordingOptionRefreshRunnable implements Runnable {

    final AmznRecordingOptionActivity clazz;

    RecordingOptionRefreshRunnable(AmznRecordingOptionActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        // Settings are reloaded first so the checks below reflect the current recordPath.
        clazz.reloadSettings();

        clazz.setItemChecked(clazz.defaultItem, true);
        // The path row is checked only when the recording path exists.
        clazz.setItemChecked(clazz.pathItem, FileUtils.exists(clazz.recordPath, false));
    }



}
