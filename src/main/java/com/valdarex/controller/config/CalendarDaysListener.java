/*
 * Applies a multi-choice dialog result to the calendar display options. Each flag in the
 * activity's koreanTypeChecked is compared with the selection, and only changed flags are written
 * to indexed preferences. The first four flags are then copied into static CalendarFilter
 * switches.
 */
package com.valdarex.controller.config;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.filter.CalendarFilter;

// 한글일 표시 설정 리스너
class CalendarDaysListener implements MaterialDialog.ListCallbackMultiChoice {

    final AmznConfigCalendarActivity activity;

    CalendarDaysListener(AmznConfigCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        int selIdx = 0;
        boolean checked = false;
        for (int i = 0; i < activity.koreanTypeChecked.length; i ++) {
            // One cursor, selIdx, walks through which, so selected indexes match only if which is
            // in ascending order. For example, which {1,3} over four flags gives false, true,
            // false, true.
            if ((selIdx < which.length) && (i == which[selIdx])) {
                checked = true;
                selIdx ++;
            } else {
                checked = false;
            }

            if (activity.koreanTypeChecked[i] != checked) {
                activity.koreanTypeChecked[i] = checked;

                // 항목별 설정 키는 20번부터 차례로 배정
                Preferences.putIndexedBoolean(i + 20, checked);
            }
        }

        // Indexes 0 to 3 are read here, so koreanTypeChecked must hold at least four entries.
        CalendarFilter.showRepeated = activity.koreanTypeChecked[0];
        CalendarFilter.showAsEvent = activity.koreanTypeChecked[1];
        CalendarFilter.showInPage = activity.koreanTypeChecked[2];
        CalendarFilter.onlyThisMonth = activity.koreanTypeChecked[3];

        return true;
    }



}
