/*
 * Caches the views of one person row so recycled rows skip repeated findViewById lookups; the row
 * keeps it as its tag.
 */
package com.valdarex.controller.misc.familyevt;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PersonRowHolder {
	public LinearLayout row;
	public TextView initialView;
	public LinearLayout contentLayout;
	public ImageView symbolView;
	public TextView nameView;
	public TextView calcView;
	public TextView sumView;
}
