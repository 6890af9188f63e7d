/*
 * Orders DayCellData by marginTop descending and, when marginTop is equal, by marginLeft
 * descending; equal on both gives 0. It is the only public comparator among these, so it can be
 * used outside the package.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

public final class RankDescComparator implements Comparator {

    public int compare(Object a, Object b) {
        return compareRank((DayCellData) a, (DayCellData) b);
    }

    public int compareRank(DayCellData a, DayCellData b) {
        if (a.marginTop >= b.marginTop) {
            if (a.marginTop == b.marginTop) {
                if (a.marginLeft < b.marginLeft) {
                    return 1;
                } else if (a.marginLeft == b.marginLeft) {
                    return 0;
                }
            }
            return -1;
        } else {
            return 1;
        }
    }

}
