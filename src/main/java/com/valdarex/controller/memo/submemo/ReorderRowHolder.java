package com.valdarex.controller.memo.submemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A list row view holder.
final class ReorderRowHolder
{
	// The layout assigned to this view.
	public LinearLayout rowLayout;
	// The icon view in the row.
	public ImageView iconView;
	// The text view in the row.
	public TextView titleView;

	/**
	 * All fields start null and are set by whoever builds the row.
	 */
	public ReorderRowHolder()
	{
		super();
	}
}
