package com.valdarex.controller.config;

import com.valdarex.model.processor.ActivityLauncher;

// 캘린더 권한 허용 후 캘린더 설정 화면 열기
class CalendarGrantCallback implements Runnable {
    final AmznConfigActivity clazz;

    CalendarGrantCallback(AmznConfigActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        ActivityLauncher.start(clazz, AmznConfigCalendarActivity.class);
    }
}
