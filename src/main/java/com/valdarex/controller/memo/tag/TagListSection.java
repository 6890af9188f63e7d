package com.valdarex.controller.memo.tag;

import com.valdarex.model.calendar2.Tag;

/**
 * <pre>
 * 구분(Section) 데이터 클래스
 * </pre>
 */
final
class TagListSection {

    /**
     * Owning adapter, fixed at construction.
     */
    final
    TagListAdapter adapter;

    /** 구분 문자열 */
    public
    String letter;

    /** 해당 구분에 속하는 항목 배열 */
    public
    Tag[] items;

    /** 해당 구분에 속하는 항목 개수 */
    public
    int count;



    /**
     * Letter, items and count are filled in by the adapter while building sections.
     */
    TagListSection(TagListAdapter adapter) {
        this.adapter = adapter;
    }

}
