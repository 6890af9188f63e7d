/*
 * Press and release callbacks for an ItemWrapper's cells, sent from its touch handler on
 * ACTION_DOWN and ACTION_UP.
 */
package com.valdarex.view.control.wrapper;

import android.widget.RelativeLayout;

public interface OnRowTouchListener {

	public void onRowDown(ItemWrapper wrapper, RelativeLayout cell);
	public void onRowUp(ItemWrapper wrapper, RelativeLayout cell);

}
