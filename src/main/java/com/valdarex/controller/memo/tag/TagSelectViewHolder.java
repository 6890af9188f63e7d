package com.valdarex.controller.memo.tag;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <pre>
 * 태그 선택목록 항목 뷰 홀더 클래스
 * </pre>
 */
final
class TagSelectViewHolder {

    /** 행 레이아웃 */
    public LinearLayout rowLayout;
    /** 구분 헤더 레이아웃 */
    public LinearLayout stickyHeader;
    /** 그룹명 텍스트뷰 */
    public TextView stickyName;
    /** 행 내용 레이아웃 */
    public LinearLayout scrollContent;
    /** 태그명 텍스트뷰 */
    public TextView name;
    /** 체크 아이콘 */
    public ImageView checkedIcon;
    /** 항목 데이터 객체 */
    public TagSelectItem item;

}
