/*
 * Registers up to three reminder alarms for one to-do entry through AlarmRecord, aimed at
 * AmznTodoAlarmReceiver. With renew it first cancels the entry's earlier alarms. For each active
 * notify slot it computes a trigger time from the start date and that slot's offset. A repeating
 * entry whose trigger has passed is moved to today or tomorrow, within the end limit. Calendar and
 * repeat data are built once, on the first active slot, and reused by later slots.
 */
package com.valdarex.model.i.b.d.alarm;

import android.content.Context;
import android.content.Intent;

import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.service.receiver.alarm.AmznTodoAlarmReceiver;

import java.util.Calendar;

public final class AlarmScheduler {

    /**
     * Expects getNotifyTypes and getNotifyTimes to hold at least three entries, and a type of 0
     * marks an unused slot. One AlarmRecord and one Intent serve every slot, and each save gets a
     * fresh request code.
     */
    public static void schedule(Context context, TodoEditController model, boolean renew) {
        int tabId = model.getDbId();
        AlarmRecord setting = new AlarmRecord(context, 1, 0, tabId);
        Intent i = new Intent(context, AmznTodoAlarmReceiver.class);
        if (renew) {
            // This runs before the hasNotify check, so with renew the cancel happens even when the
            // entry no longer notifies.
            setting.cancelAndDelete(i);
        }

        if (!model.hasNotify()) return;

        // notify types and its times
        long currTime = System.currentTimeMillis();
        int[] types = model.getNotifyTypes(), times = model.getNotifyTimes();
        String memo = TodoEditController.buildDescription(tabId, false, model.getContent());
        Calendar calendar = null;
        RepeatRule repeat = null;
        String rule = null;
        long dtStart = 0, dtUntil = 0, span = 0;
        int timeSet = 0, nowYear = 0, nowMonth = 0, nowDay = 0;
        boolean initialized = false;
        boolean requireSchedule = false;
        for (int k=0; k < 3; ++k) {
            if (types[k] == 0) continue;
            if (!initialized) {
                calendar = Calendar.getInstance();
                if (model.hasRepeat()) {
                    repeat = model.getRepeat();
                    rule = repeat.getRuleString();
                    span = RepeatRule.getDayLengthIfSet(repeat);
                    // get calendar time
                    nowYear = calendar.get(Calendar.YEAR);
                    nowMonth = calendar.get(Calendar.MONTH);
                    nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                    timeSet = DateUtils.packDateCompact(calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        calendar.get(Calendar.SECOND));
                }
                dtStart = RepeatRule.toMillis(calendar, model.getStartDate(), model.getAllDay());
                dtUntil = RepeatRule.toMillis(calendar, model.getEndDate(), model.getAllDay());
                initialized = true;
            }
            int theType = types[k], nextDays = times[k];
            // The calendar is reset to the start for each slot because the repeat branch below
            // moves it.
            calendar.setTimeInMillis(dtStart);
            long timeStart = AlarmRecord.computeTriggerMillis(calendar, nextDays);
            // check time to notify
            requireSchedule = false;
            if (currTime < timeStart) {
                requireSchedule = true;
            } else if (repeat != null && (dtUntil == 0 || currTime <= dtUntil)) {
                // set changes only year, month and day, so the calendar keeps the time of day it
                // already holds. If the packed current clock time timeSet is at or past that time,
                // today's occurrence is gone and the trigger moves one day ahead.
                calendar.set(nowYear, nowMonth, nowDay);
                int nowTime = DateUtils.packDateCompact(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                if (timeSet >= nowTime) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // advance days
                timeStart = calendar.getTimeInMillis();
                // do not schedule a start time over the until-limit if it exists
                requireSchedule = (dtUntil==0 || timeStart<=dtUntil);
            }
            if (requireSchedule) {
                setting.setReqCode(AlarmRecord.nextReqCode());
                setting.save(i, theType, timeStart, dtUntil, span, memo, 0, rule);
            }
        }
    }

}
