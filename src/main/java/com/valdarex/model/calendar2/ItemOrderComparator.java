package com.valdarex.model.calendar2;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((TableModel) object1, (TableModel) object2);
	}

	/**
	 * Higher sortOrder comes first; equal values return -1, never 0.
	 */
	public int compareItems(TableModel item1, TableModel item2) {
		int result = -1;
		if (item1.sortOrder < item2.sortOrder) {
			result = 1;
		}
		return result;
	}

}
