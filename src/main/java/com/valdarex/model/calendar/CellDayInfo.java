/*
 * A plain holder for one calendar event. The constructor fixes only which calendar the event came
 * from; every other field is public and mutable, and keeps its Java default (0, false or null)
 * until whoever reads the event assigns it.
 */
package com.valdarex.model.calendar;

/**
 * One event of a device calendar (the Android Calendar provider) as the memo calendar, the
 * schedule list and the list rows show it. Dates are yyyymmdd, times hhmmss; beginMillis and
 * endMillis are the provider's DTSTART and DTEND (or, for an occurrence made from the repeat rule,
 * that occurrence's start and end).
 */
public final class CellDayInfo {

	public final int calendarId;
	public final String calendarName;

	public String rrule;
	public boolean allDay;
	public int startDate;
	public int endDate;
	public int startTime;
	public int endTime;
	public long beginMillis;
	public long endMillis;
	public String description;
	/** The event has a reminder (the provider's hasAlarm). */
	public boolean marked;
	public int color;
	public String shortTitle;

	public CellDayInfo(final int calendarId, final String calendarName) {
		this.calendarId = calendarId;
		this.calendarName = calendarName;
	}
}
