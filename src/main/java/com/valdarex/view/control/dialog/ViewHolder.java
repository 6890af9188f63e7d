package com.valdarex.view.control.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * dialog 아이템 (item) 은 커스터마이징을 위한 아이템을 위한 view
 * 1. 좌측 icon 이미지 뷰 개별 설정 가능
 * 2. 아이템 텍스트 문자열 설정
 */
final class ViewHolder {
	public ImageView icon;
	public ImageView singleChoiceIcon;
	public ImageView multiChoiceIcon;
	public TextView label;
}
