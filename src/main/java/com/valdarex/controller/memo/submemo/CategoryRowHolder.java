package com.valdarex.controller.memo.submemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// The view holder of the category list items.
final class CategoryRowHolder
{
	// The layout assigned to this view.
	public LinearLayout row;
	// The category item attached to this view.
	public CategoryItem item;
	// The icon view in the row.
	public ImageView checkIcon;
	// The text view in the row.
	public TextView nameView;

	/**
	 * All fields start null; item links the row back to the CategoryItem it shows.
	 */
	public CategoryRowHolder()
	{
		super();
	}
}
