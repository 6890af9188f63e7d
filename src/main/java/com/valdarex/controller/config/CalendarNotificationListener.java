/*
 * Applies a multi-choice dialog result to the device calendar list. Each calendar's checked and
 * visible flags follow the selection. The chosen ids are joined with semicolons and stored in
 * indexed preference 18, and the activity's row summary shows the selected count. The calendar
 * notification set time is then cleared to zero.
 */
package com.valdarex.controller.config;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CalendarEntry;
import com.valdarex.view.control.wrapper.ItemWrapper;

// 기기 캘린더 목록 설정 리스너
class CalendarNotificationListener implements MaterialDialog.ListCallbackMultiChoice {

    final AmznConfigCalendarActivity activity;
    final ItemWrapper wrapper;

    CalendarNotificationListener(AmznConfigCalendarActivity activity, ItemWrapper wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        activity.selectedCalendarCount = 0;
        StringBuilder sb = null;
        int selIdx = 0;
        // calendarList must have at least as many entries as calendarChecked, since both are read
        // by the same index. The count restarts from zero on every call.
        for (int i = 0; i < activity.calendarChecked.length; i ++) {
            CalendarEntry calendar = activity.calendarList.get(i);
            activity.calendarChecked[i] = false;
            if ((selIdx < which.length) && (i == which[selIdx])) {
                activity.calendarChecked[i] = true;
                selIdx ++;
            }
            if (activity.calendarChecked[i]) {
                if (sb == null)
                    sb = new StringBuilder();
                else
                    sb.append(';');
                sb.append(calendar.id);

                calendar.visible = true;
                activity.selectedCalendarCount ++;
            } else {
                calendar.visible = false;
            }
        }

        // If nothing is picked, sb stays null and null is stored. Picking calendars with ids 3 and
        // 7 stores "3;7".
        Preferences.putIndexedString(18, (sb == null)? null: sb.toString());

        // 나타나는 메시지 갱신
        activity.setRowSummary(wrapper.getItem(0), activity.selectionSummary + activity.selectedCalendarCount);

        // 캘린더 알림 설정 시각 초기화
        Preferences.putLong("calendar_noti_set_cal_time", 0L);

        return true;
    }



}
