/*
 * Holds the row layout and its name, date, size and type-icon views so FileListAdapter can rebind
 * recycled rows.
 */
package com.valdarex.controller.custom;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FileRowHolder
{
	public LinearLayout layout;
	public TextView nameText;
	public TextView dateText;
	public TextView sizeText;
	public ImageView typeIcon;
}
