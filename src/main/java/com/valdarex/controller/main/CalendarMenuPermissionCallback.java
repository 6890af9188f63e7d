/*
 * Runs after the calendar permission is granted and opens the memo calendar with funcId minus 35
 * as its index, so funcId 35 gives 0 and funcId 41 gives 6.
 */
package com.valdarex.controller.main;

import com.valdarex.controller.calendar.AmznMemoCalendarActivity;

/**
 * 달력 기능(35~41)을 캘린더 권한 확인 후 연다: 35 전체, 36 일기, 37 사진, 38 장소, 39 음성, 40 가계부, 41 쇼핑.
 *
 */
final class CalendarMenuPermissionCallback implements Runnable {

    final AmznMainActivity activity;
    final int funcId;

    CalendarMenuPermissionCallback(AmznMainActivity activity, int funcId) {
        this.activity = activity;
        this.funcId = funcId;
    }

    @Override
    public void run() {
        AmznMemoCalendarActivity.start(activity, funcId - 35);
    }
}
