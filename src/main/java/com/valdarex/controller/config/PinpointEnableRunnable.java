/*
 * Turns automatic location on. It sets the activity flag, saves that flag as pinpoint_use and
 * checks the fourth row item to match.
 */
package com.valdarex.controller.config;

import com.valdarex.model.Preferences;

// 위치 정보(자동) 동작 켜기 처리
class PinpointEnableRunnable implements Runnable {

    final AmznConfigNoteActivity activity;

    PinpointEnableRunnable(AmznConfigNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pinpointEnabled = true;
        Preferences.putBoolean("pinpoint_use", activity.pinpointEnabled);

        activity.setRowChecked(activity.itemWrapper.getItem(3), activity.pinpointEnabled);
    }



}
