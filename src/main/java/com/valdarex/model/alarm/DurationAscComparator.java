/*
 * Orders DayCellData items by ascending position. A smaller position gives -1, an equal one 0 and
 * a larger one 1, so 2 sorts before 7. compare casts both arguments, so other types throw
 * ClassCastException.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.Comparator;

final class DurationAscComparator implements Comparator {

    public int compare(Object a, Object b) {
        return compareDuration((DayCellData) a, (DayCellData) b);
    }

    public int compareDuration(DayCellData a, DayCellData b) {
        if (a.position >= b.position) {
            if (a.position == b.position) {
                if (a.position < b.position) {
                    return -1;
                } else if (a.position == b.position) {
                    return 0;
                }
            }
            return 1;
        } else {
            return -1;
        }
    }

}
