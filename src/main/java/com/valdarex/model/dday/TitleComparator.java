/*
 * Sorts D-day items by getComment using String.compareTo, which is case-sensitive, and places
 * items whose comment is null after all the others.
 */
package com.valdarex.model.dday;

import java.util.Comparator;

final class TitleComparator implements Comparator {
	@Override
	public int compare (Object obj1, Object obj2) {
		return this.compareByTitle ((DDayItem) obj1, (DDayItem) obj2);
	}
	
	public int compareByTitle (DDayItem obj1, DDayItem obj2) {
		int nRet = 0;
		String title1 = obj1.getComment ();
		String title2 = obj2.getComment ();
		
		if (title1 == null) nRet = (title2 == null) ? 0 : 1;
		else if (title2 == null) nRet = -1;
		else nRet = title1.compareTo (title2);
		
		return nRet;
	}
}
