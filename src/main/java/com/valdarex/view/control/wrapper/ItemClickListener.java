/*
 * Callback for row clicks in an ItemWrapper. ItemWrapper calls onRowClick, which forwards to
 * onItemClick, and both do nothing unless overridden.
 */
package com.valdarex.view.control.wrapper;

import android.widget.RelativeLayout;

public interface ItemClickListener {

	public default void onRowClick(ItemWrapper wrapper, RelativeLayout cell) {
		onItemClick(wrapper, cell);
	}

	/** The name the settings screens implement. */
	public default void onItemClick(ItemWrapper wrapper, RelativeLayout cell) {
	}

}
