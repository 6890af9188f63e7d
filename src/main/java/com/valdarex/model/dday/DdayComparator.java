/*
 * Orders D-day items by getDday: when either count is positive the smaller one sorts first, and
 * when both are 0 or less the larger one does, so 3, 0, -2, 1 become 0, -2, 1, 3.
 */
package com.valdarex.model.dday;

import java.util.Comparator;

final class DdayComparator implements Comparator {
	@Override
	public int compare (Object obj1, Object obj2) {
		return this.compareByDday ((DDayItem) obj1, (DDayItem) obj2);
	}
	
	public int compareByDday (DDayItem obj1, DDayItem obj2) {
		int nRet = 0;
		int nDday1 = obj1.getDday ();
		int nDday2 = obj2.getDday ();

		if (nDday1 > 0 || nDday2 > 0) {
			if (nDday1 > nDday2) nRet = 1;
			else if (nDday1 == nDday2) nRet = 0;
			else nRet = -1;
		}
		else {
			if (nDday1 < nDday2) nRet = 1;
			else if (nDday1 == nDday2) nRet = 0;
			else nRet = -1;
		}
		
		return nRet;
	}
}
