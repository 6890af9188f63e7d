/*
 * Runs when calendar access is refused. It shows a notice asking for the read-calendar permission
 * and leaves the settings screen open.
 */
package com.valdarex.controller.config;

import com.valdarex.resources.ResourceIds3;

// 캘린더 권한 거부: 설정 화면은 닫지 않고 안내만 표시
class CalendarDenyCallback implements Runnable {
    final AmznConfigActivity activity;

    CalendarDenyCallback(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNotice(ResourceIds3.reqAccessPermissionReadCalendar);
    }
}
