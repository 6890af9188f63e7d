/*
 * Sorts D-day items by descending dbId, so items with ids 2, 7, 4 come out in the order 7, 4, 2.
 */
package com.valdarex.model.dday;

import java.util.Comparator;

final class IdComparator implements Comparator {
	@Override
	public int compare (Object obj1, Object obj2) {
		return this.compareById ((DDayItem) obj1, (DDayItem) obj2);
	}
	
	public int compareById (DDayItem obj1, DDayItem obj2) {
		int nRet = 0;
		if (obj1.dbId < obj2.dbId) nRet = 1;
		else if (obj1.dbId == obj2.dbId) nRet = 0;
		else nRet = -1;
		return nRet;
	}
}
