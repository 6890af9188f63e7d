/*
 * Orders DayCellData by marginRight ascending and breaks ties with marginBottom ascending. For
 * example, (right 3, bottom 9) comes before (3, 12), which comes before (5, 0); equal on both
 * gives 0.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

final class TimeAscComparator implements Comparator {

    public int compare(Object a, Object b) {
        return compareTime((DayCellData) a, (DayCellData) b);
    }

    public int compareTime(DayCellData a, DayCellData b) {
        if (a.marginRight >= b.marginRight) {
            if (a.marginRight == b.marginRight) {
                if (a.marginBottom < b.marginBottom) {
                    return -1;
                } else if (a.marginBottom == b.marginBottom) {
                    return 0;
                }
            }
            return 1;
        } else {
            return -1;
        }
    }

}
