package com.valdarex.controller.memo.tag;

/**
 * <pre>
 * 구분(Section) 데이터 클래스
 * </pre>
 */
final
class TagSelectSection {

    /** 구분 문자열 */
    public
    String letter;

    /** 해당 구분에 속하는 항목 배열 */
    public
    TagSelectItem[] items;

    /** 해당 구분에 속하는 항목 개수 */
    public
    int count;

}
