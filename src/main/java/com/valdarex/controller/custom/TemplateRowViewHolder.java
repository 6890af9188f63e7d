/*
 * Holder that TemplateAdapter stores in each row's tag, keeping the layout, name text, erase icon
 * and reorder icon for rebinding recycled rows.
 */
package com.valdarex.controller.custom;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * テンプレートリストの行を表示するView項目(テキスト、削除アイコン、並び替えアイコン)を
 * Viewタグ(tag)に登録し、Viewの再使用時に使用されるクラス。
 */
final class TemplateRowViewHolder
{
	public LinearLayout layout;
	public TextView text;
	public ImageView eraseIcon;
	public ImageView reorderIcon;
}
