package com.valdarex.view.control.wrapper;

import android.widget.RelativeLayout;

/**
 * Only cells built with hasListener report clicks.
 */
public interface ItemClickListener {

	public void onRowClick(ItemWrapper wrapper, RelativeLayout cell);

}
