package com.valdarex.model.i.b.d.alarm;

import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.DateUtils;

public final class TodoCtgSelection {
    public DateTimeValue startTime;
    public DateTimeValue endTime;
    public String memo;
    public int kindCode;
    public int sortKey;
    public int[] daysOfWeek;
    public String title;
    public boolean enabled;
    public boolean notify;
    public int[] alarmTimes;
    public int[] alarmIntervals;

    public TodoCtgSelection() {
        ensureTimes();
        alarmTimes = new int[3];
        alarmIntervals = new int[3];
    }

    /**
     * Fields map by position rather than by name: daysOfWeek gets the category db ids, title their
     * text, enabled the period flag, notify the all-day flag, alarmTimes the notify types and
     * alarmIntervals the notify times.
     */
    public TodoCtgSelection(TodoEditController tab) {
        memo = tab.getContent();
        kindCode = tab.getPriority();
        sortKey = tab.getStatus();
        daysOfWeek = DateUtils.copyIntArray(tab.getCtgDbids());
        title = DateUtils.copyString(tab.getCtgDbidsText());
        enabled = tab.getPeriod();
        notify = tab.getAllDay();
        startTime = new DateTimeValue(tab.getStartDate());
        endTime = new DateTimeValue(tab.getEndDate());
        alarmTimes = DateUtils.copyIntArray(tab.getNotifyTypes());
        alarmIntervals = DateUtils.copyIntArray(tab.getNotifyTimes());
    }

    /**
     * Replaces both times when either is missing, so a half-set pair is reset as a whole; endTime
     * is then moved by addUnits(11, 1).
     */
    public void ensureTimes() {
        if (startTime == null || endTime == null) {
            startTime = new DateTimeValue();
            endTime = new DateTimeValue();
            endTime.addUnits(11, 1);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
