/*
 * Orders schedule list items by day, then by their item's start time; both arguments are cast to
 * MemoLine, so any other type throws ClassCastException.
 */
package com.valdarex.controller.calendar;

import java.util.Comparator;

import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;

final class ScheduleItemComparator implements Comparator {
	final AmznMemoScheduleListActivity activity;
	ScheduleItemComparator(AmznMemoScheduleListActivity activity) {
		this.activity = activity;
	}
	@Override
	public int compare(Object item1, Object item2) {
		return compareItems((ListItem)item1, (ListItem)item2);
	}
	public int compareItems(ListItem item1, ListItem item2) {
		final MemoLine memo1 = (MemoLine)item1;
		final MemoLine memo2 = (MemoLine)item2;
		// For days 3 and 5 the result is -1; on the same day, start times 900 and 800 give 1,
		// equal times give 0, and 800 against 900 falls through to -1.
		if(memo1.day <= memo2.day) {
			if(memo1.day == memo2.day) {
				if(memo1.item.startTime > memo2.item.startTime) {
					return 1;
				} else if(memo1.item.startTime == memo2.item.startTime) {
					return 0;
				}
			}
			return -1;
		}
		return 1;
	}
}
