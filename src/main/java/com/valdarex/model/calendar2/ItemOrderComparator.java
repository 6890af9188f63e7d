/*
 * Orders Tag objects by sortOrder, largest first. The raw Comparator arguments are cast to Tag, so
 * any other element type throws ClassCastException.
 */
package com.valdarex.model.calendar2;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((Tag) object1, (Tag) object2);
	}

	/**
	 * Higher sortOrder comes first; equal values return 0.
	 */
	public int compareItems(Tag item1, Tag item2) {
		// The result starts at -1 and stays there when item1.sortOrder is larger, e.g. 5 against 3
		// returns -1, so item1 sorts first.
		int result = -1;
		if (item1.sortOrder < item2.sortOrder) {
			result = 1;
		} else if (item1.sortOrder <= item2.sortOrder) {
			result = 0;
		}
		return result;
	}

}
