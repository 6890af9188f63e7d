/*
 * Sorts by date first and by time only within the same date, so an earlier date always wins
 * whatever the times.
 */
package com.valdarex.model.calendar;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

/**
 * Orders calendar cells by their start date, then their start time (items of a day in the order
 * of the day).
 */
public final class DayCellComparator implements Comparator<DayCellData> {

	@Override
	public int compare(final DayCellData a, final DayCellData b) {
		// Compares explicitly instead of subtracting, so the result is only -1, 0 or 1; cells with
		// equal date and time compare as 0, and their order is left to the sort.
		if (a.startDate != b.startDate) {
			return (a.startDate < b.startDate) ? -1 : 1;
		}
		if (a.startTime != b.startTime) {
			return (a.startTime < b.startTime) ? -1 : 1;
		}
		return 0;
	}
}
