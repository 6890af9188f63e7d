package com.valdarex.controller.memo.tag;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.calendar2.Tag;

/**
 * <pre>
 * 태그 항목 뷰 홀더 클래스
 * </pre>
 */
final
class TagListViewHolder {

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
    /** 삭제 버튼 */
    public ImageView eraseButton;
    /** 순서변경 버튼 */
    public ImageView reorderButton;

    /** 태그 객체 */
    public Tag tag;

}
