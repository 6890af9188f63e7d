package com.valdarex.controller.memo.submemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A list row view holder.
final class ReorderRowHolder
{
	// The layout assigned to this view.
	public LinearLayout row;
	// The icon view in the row.
	public ImageView handle;
	// The text view in the row.
	public TextView label;

	/**
	 * All fields start null and are set by whoever builds the row.
	 */
	public ReorderRowHolder()
	{
		super();
	}
}
