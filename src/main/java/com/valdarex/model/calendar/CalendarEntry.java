/*
 * Holds one calendar's id, name and visibility flag, which starts false; toString gives e.g. Work
 * / 3 / false.
 */
package com.valdarex.model.calendar;

public final class CalendarEntry {

	public int id;
	public boolean visible;
	public String name;

	public CalendarEntry(int id, String name) {
		super();
		
		this.id = id;
		this.name = name;
	}

	public String toString() {
		return name + " / " + id + " / " + visible;
	}
}
