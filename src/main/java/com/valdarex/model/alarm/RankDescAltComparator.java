/*
 * Orders DayCellData by marginTop descending, then by marginLeft descending on a tie. So (20, 0)
 * comes before (10, 8), which comes before (10, 5). Its ordering matches RankDescComparator
 * exactly.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

final class RankDescAltComparator implements Comparator {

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
