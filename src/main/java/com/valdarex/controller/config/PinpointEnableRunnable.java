package com.valdarex.controller.config;

import com.valdarex.model.Preferences;

// 위치 정보(자동) 동작 켜기 처리
class PinpointEnableRunnable implements Runnable {

    final AmznConfigNoteActivity clazz;

    PinpointEnableRunnable(AmznConfigNoteActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        // The flag is set before saving so the stored value and row check match it.
        clazz.pinpointEnabled = true;
        Preferences.putBoolean("pinpoint_use", clazz.pinpointEnabled);

        // Item 3 of the wrapper is the location row.
        clazz.setRowChecked(clazz.itemWrapper.getItem(3), clazz.pinpointEnabled);
    }



}
