/*
 * Sorts cash list items by their entry's getTotal value, largest first; compare casts the
 * arguments to SelectableItem, and compareEntries then casts them to CashItem to read the totals.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.view.control.sprite.SelectableItem;
import com.valdarex.view.note.memo.submemo.cash.CashItem;

import java.util.Comparator;

/**
 * 値の降順コンパレータ
 *
 */
final class DescendingValueComparator implements Comparator {
	/**
	 * コンストラクタ
	 */
	DescendingValueComparator() {
		super();
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareEntries((SelectableItem)object1, (SelectableItem)object2);
	}
	public int compareEntries(SelectableItem item1, SelectableItem item2) {
		double v1 = ((CashItem)item1).entry.getTotal();
		double v2 = ((CashItem)item2).entry.getTotal();
		// Example: totals 50.0 and 120.5 give 1, so 120.5 sorts ahead of 50.0; equal totals give
		// 0.
		return v1 < v2 ? 1 : v1 == v2 ? 0 : -1;
	}
}
