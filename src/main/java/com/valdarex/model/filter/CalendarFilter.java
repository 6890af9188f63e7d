/*
 * Four public static flags that other code reads and assigns directly, with no accessors or
 * locking. Each keeps its initial value until assigned, and nothing here loads or saves it.
 */
package com.valdarex.model.filter;

/**
 * The four display flags of the Korean holidays and anniversaries on the calendars (kept in the
 * preferences under keys 20 to 23; the calendar filter dialog and the calendar settings set both).
 */
public final class CalendarFilter {

	/** Key 20: public holidays. */
	public static boolean showRepeated = true;
	/** Key 21: anniversaries. */
	public static boolean showAsEvent = true;
	/** Key 23: other days (solar terms and the like). */
	public static boolean onlyThisMonth = true;
	/** Key 22: the lunar date of each day. */
	public static boolean showInPage = false;

	private CalendarFilter() {
	}
}
