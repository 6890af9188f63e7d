package com.valdarex.controller.memo.tag;

import com.valdarex.model.calendar2.Tag;

/**
 * <pre>
 * 태그 선택목록의 항목 데이터 클래스
 * </pre>
 */
final
class TagSelectItem {

    /** 태그 객체 */
    public Tag tag;

    /** 항목 선택여부(선택시 true) */
    public boolean checked;



    /**
     * Starts unchecked.
     */
    public TagSelectItem(Tag tag) {
        this.tag = tag;
    }



    /**
     * Used for newly created tags, which are added already checked.
     */
    public TagSelectItem(Tag tag, boolean checked) {
        this.tag = tag;
        this.checked = checked;
    }



    public
    void toggle() {
        checked = !checked;
    }

}
