package com.valdarex.view.calendar.kind;

/**
 * Receives taps on a day cell by its grid offset (0 to 41), day number and a resource id.
 */
public interface DayCellListener {

	public void onDayCellClick(int dayOffset, int day, int dayResourceId);

	public void onDayCellLongClick(int dayOffset, int day, int dayResourceId);

	/** The memo calendar's name for a tap on a day (year, month, day); onDayCellClick hands on to it there. */
	default void onDateSelected(int year, int month, int day) {
	}

	/** The memo calendar's name for a long tap on a day (year, month, day). */
	default void onDateChanged(int year, int month, int day) {
	}

}
