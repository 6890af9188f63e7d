/*
 * Each setter forwards its arguments unchanged to one CalendarProvider static method and adds no
 * checks or state. Storing, reading back and redrawing all happen in CalendarProvider, so a change
 * to how a filter is kept belongs there.
 */
package com.valdarex.model.filter;

import android.util.Pair;

import com.valdarex.model.calendar.CalendarProvider;

import java.util.ArrayList;

/**
 * The name the calendar filter dialog saves its choices under; CalendarProvider keeps them.
 */
public final class CalendarFilterStore {

	private CalendarFilterStore() {
	}

	/** Same as CalendarProvider.setTodoVisible: to-dos on the calendars. */
	public static void setShowTotal(final boolean visible) {
		CalendarProvider.setTodoVisible(visible);
	}

	/** Same as CalendarProvider.setDdayVisible: D-Days on the calendars. */
	public static void setOnlyParents(final boolean visible) {
		CalendarProvider.setDdayVisible(visible);
	}

	/** Same as CalendarProvider.setInvisibleIds: the groups whose memos the calendars hide ("3;7"). */
	public static void setHiddenCategories(final String invisibleIds, final boolean save) {
		CalendarProvider.setInvisibleIds(invisibleIds, save);
	}

	/** Same as CalendarProvider.setSelectedCalendars: the device calendars shown. */
	public static void setSelectedAccounts(final ArrayList<Pair<Integer, String>> calendars) {
		// The list object itself is passed on; no copy is made here.
		CalendarProvider.setSelectedCalendars(calendars);
	}
}
