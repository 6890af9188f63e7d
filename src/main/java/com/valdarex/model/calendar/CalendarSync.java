/*
 * Stateless static facade: each method makes exactly one call to CalendarProvider and returns its
 * result unchanged, so behaviour, threading and state all live there. The names differ from the
 * provider's; for example, prepare loads the invisible ids and getNoticeMessage returns the
 * selection summary. Callers should check the target method before relying on a name.
 */
package com.valdarex.model.calendar;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

/**
 * The name the memo calendar uses for CalendarProvider (the linked device calendars and the
 * calendar filter settings); every member hands on to it.
 */
public final class CalendarSync {

	private CalendarSync() {
	}

	/**
	 * init and release only forward, so any order of calls they need is set by CalendarProvider.
	 */
	public static void init(final Context context) {
		CalendarProvider.init(context);
	}

	public static void release() {
		CalendarProvider.release();
	}

	/** Same as CalendarProvider.loadCalendarNames. */
	public static void loadCalendars() {
		CalendarProvider.loadCalendarNames();
	}

	/** Same as CalendarProvider.loadInvisibleIds: the groups the calendar hides. */
	public static void prepare() {
		CalendarProvider.loadInvisibleIds();
	}

	/** Same as CalendarProvider.getSelectedCalendars: the linked calendars shown, by id. */
	public static SparseArray getCalendars() {
		// The raw SparseArray is returned exactly as the provider gives it.
		return CalendarProvider.getSelectedCalendars();
	}

	/** Same as CalendarProvider.hasSelectedCalendars. */
	public static boolean hasUserCalendars() {
		return CalendarProvider.hasSelectedCalendars();
	}

	/** Same as CalendarProvider.getSelectionSummary: the names of the linked calendars. */
	public static String getNoticeMessage() {
		return CalendarProvider.getSelectionSummary();
	}

	/** Same as CalendarProvider.getInvisibleFilter: the memo query's condition for the hidden groups, or null. */
	public static String getAccountFilter() {
		return CalendarProvider.getInvisibleFilter();
	}

	/** Same as CalendarProvider.isColorSupport. */
	public static boolean useCalendarColor() {
		return CalendarProvider.isColorSupport();
	}

	/** Same as CalendarProvider.isTodoVisible. */
	public static boolean isTodoEnabled() {
		return CalendarProvider.isTodoVisible();
	}

	/** Same as CalendarProvider.isDdayVisible. */
	public static boolean isDDayEnabled() {
		return CalendarProvider.isDdayVisible();
	}

	/** Same as CalendarProvider.queryEventsOnDay: the events of a calendar between two times (ms). */
	public static Cursor queryEvents(final int calId, final String startTime, final String endTime) {
		// The time bounds are passed on as strings, not longs, just as the provider takes them.
		return CalendarProvider.queryEventsOnDay(calId, startTime, endTime);
	}
}
