/*
 * Caches the views of one event row so recycled rows skip repeated findViewById lookups; the row
 * keeps it as its tag.
 */
package com.valdarex.controller.misc.familyevt;

import android.widget.LinearLayout;
import android.widget.TextView;

final class EventRowHolder {
	public LinearLayout row;
	public TextView dateView;
	public TextView nameView;
	public TextView commentView;
	public TextView moneyView;
}
