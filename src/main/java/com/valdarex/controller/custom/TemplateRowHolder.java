/*
 * Plain holder for a template row's layout, name text, erase icon and reorder icon, kept in a view
 * tag for reuse.
 */
package com.valdarex.controller.custom;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * テンプレートリストの行を表示するView項目(テキスト、削除アイコン、並び替えアイコン)を
 * Viewタグ(tag)に登録し、Viewの再使用時に使用されるクラス。
 */
final class TemplateRowHolder
{
	public LinearLayout layout;
	public TextView text;
	public ImageView eraseIcon;
	public ImageView reorderIcon;
}
