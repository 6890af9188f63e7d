package com.valdarex.controller.config;

import com.valdarex.resources.ResourceIds3;

// 캘린더 권한 거부: 설정 화면은 닫지 않고 안내만 표시
class CalendarDenyCallback implements Runnable {
    final AmznConfigActivity clazz;

    CalendarDenyCallback(AmznConfigActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        clazz.showNotice(ResourceIds3.reqAccessPermissionReadCalendar);
    }
}
