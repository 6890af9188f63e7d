/*
 * Sorts Hanja candidate strings so higher priorities come first, reading each first character's
 * priority from an integer resource through HangulHanjaLookup.resources, which must already be
 * set, as findHanjaCandidates does before sorting.
 */
package com.valdarex.model.processor;

import java.util.Comparator;

final class HanjaPriorityComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        // check priority
		return comparePriority((String)object1, (String)object2);
    }

	/**
	 * 한자 우선순위 비교 (우선순위가 높은 것이 앞에 온다)
	 */
	public int comparePriority(String str1, String str2) {
		int result = 0;
		int priority1 = 0;
		char character = str1.charAt(0);
		int resId = HangulHanjaLookup.resources.getIdentifier(
				"hanjaPriority_" + (int)character, 
				"integer", 
				"com.valdarex.amznpro");
		// A character with no priority resource keeps priority 0, so it sorts after any positive
		// priority.
		if(resId > 0) {
			priority1 = HangulHanjaLookup.resources.getInteger(resId);
		}
		int priority2 = 0;
		character = str2.charAt(0);
		resId = HangulHanjaLookup.resources.getIdentifier(
				"hanjaPriority_" + (int)character, 
				"integer", 
				"com.valdarex.amznpro");
		if(resId > 0) {
			priority2 = HangulHanjaLookup.resources.getInteger(resId);
		}
		// Descending order: priorities 5 and 9 give 1, placing str2 first; equal priorities give
		// 0.
		if(priority2 > priority1) {
			result = 1;
		} else if(priority2 < priority1) {
			result = -1;
		}
		return result;
	}
}
