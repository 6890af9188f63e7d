/*
 * Runnable that, when run, starts the memo calendar activity from the main activity and passes
 * along that activity's launchIntent.
 */
package com.valdarex.controller.main;

import com.valdarex.controller.calendar.AmznMemoCalendarActivity;

/**
 * 캘린더 열기 위한 핸들러
 *
 */
class CalendarOpener implements Runnable {

    final AmznMainActivity activity;

    CalendarOpener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AmznMemoCalendarActivity.start(activity, activity.launchIntent);
    }

}
