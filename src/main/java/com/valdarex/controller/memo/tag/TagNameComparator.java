package com.valdarex.controller.memo.tag;

import java.util.Comparator;

/**
 * <pre>
 * 태그 선택목록 항목의 태그명 비교 Comparator
 * </pre>
 */
final class TagNameComparator implements Comparator {

    /**
     * <pre>
     * 태그 선택목록 항목의 태그명 비교
     * </pre>
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((TagSelectItem)o1, (TagSelectItem)o2);
    }



    /**
     * <pre>
     * 태그명 오름차순 비교 (태그명이 null인 항목은 뒤로)
     *
     *  둘 다 null : 0
     *  o1만 null : 1
     *  o2만 null : -1
     *  둘 다 not null : 태그명 문자열 비교결과
     * </pre>
     * @param o1
     * @param o2
     * @return 비교결과
     */
    public int compareByName(TagSelectItem o1, TagSelectItem o2) {
        String a = null;
        String b = null;

        if (o1.tag.name != null) {
            a = o1.tag.name;
            if (o2.tag.name != null) {
                b = o2.tag.name;
            } else {
                // Only o2 is null: o1 sorts first, putting null names last.
                return -1;
            }
        } else { // o1 의 태그명 null
            // A null name sorts after any non-null name; two nulls are equal.
            return (o2.tag.name == null) ? 0 : 1;
        }

        // Plain String.compareTo orders by UTF-16 code units and is case-sensitive.
        return a.compareTo(b);
    }

}
