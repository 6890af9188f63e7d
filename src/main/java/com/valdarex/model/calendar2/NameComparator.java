/*
 * Orders Tag objects by name with String.compareTo, placing named tags before tags whose name is
 * null. Two null names compare equal.
 */
package com.valdarex.model.calendar2;

import java.util.Comparator;

final class NameComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((Tag) object1, (Tag) object2);
	}

	public int compareItems(Tag item1, Tag item2) {
		int result = 0;
		if (item1.name != null) {
			if (item2.name != null) {
				result = item1.name.compareTo(item2.name);
			} else {
				result = -1;
			}
		} else if (item2.name != null) {
			result = 1;
		}
		return result;
	}

}
