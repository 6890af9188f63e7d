/*
 * Sorts DayCellData by title in reverse String.compareTo order. Only the non-null comparison is
 * negated, so null titles still go last, after all titled items; two nulls compare equal.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

final class NameDescComparator implements Comparator {

    public int compare(Object a, Object b) {
        return compareName((DayCellData) a, (DayCellData) b);
    }

    public int compareName(DayCellData a, DayCellData b) {
        if (a.title != null) {
            if (b.title != null) {
                return a.title.compareTo(b.title) * -1;
            } else {
                return -1;
            }
        } else {
            if (b.title != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
