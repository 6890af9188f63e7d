/*
 * Runs once calendar access is granted and starts AmznConfigCalendarActivity from the settings
 * screen through ActivityLauncher.
 */
package com.valdarex.controller.config;

import com.valdarex.model.processor.ActivityLauncher;

// 캘린더 권한 허용 후 캘린더 설정 화면 열기
class CalendarGrantCallback implements Runnable {
    final AmznConfigActivity activity;

    CalendarGrantCallback(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityLauncher.start(activity, AmznConfigCalendarActivity.class);
    }
}
