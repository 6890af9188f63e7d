package com.valdarex.view.calendar.kind;

/**
 * Receives taps on a day cell by its grid offset (0 to 41), day number and a resource id.
 */
public interface DayCellListener {

	public void onDayCellClick(int dayOffset, int day, int dayResourceId);

	public void onDayCellLongClick(int dayOffset, int day, int dayResourceId);

}
