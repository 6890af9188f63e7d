/*
 * Two-method callback that receives the ItemInfo behind a tap or a long press.
 */
package com.valdarex.view.control.wrapper;

/**
 * Callback for taps and long presses on ItemInfo entries in ItemGridFragment.
 */
public interface ItemGridClickListener {
	void onItemClicked(ItemInfo info);
	void onItemLongClicked(ItemInfo info);
}
