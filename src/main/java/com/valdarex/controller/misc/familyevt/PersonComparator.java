/*
 * Orders FamilyMember objects by their initial character first, then by name, which groups members
 * under shared initials for the person list.
 */
package com.valdarex.controller.misc.familyevt;

import com.valdarex.model.h.familyevent.FamilyMember;

import java.util.Comparator;

final class PersonComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((FamilyMember)o1, (FamilyMember)o2);
	}
	
    public int compareEntries(FamilyMember o1, FamilyMember o2) {
    	// Initial A sorts before initial B whatever the names are; equal initials fall back to
    	// String.compareTo on the names.
    	return (o1.initial < o2.initial)
		? -1
		: (o1.initial > o2.initial
				? 1
				: o1.name.compareTo(o2.name));
	}
}
