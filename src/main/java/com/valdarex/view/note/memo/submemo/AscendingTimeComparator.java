/*
 * Sorts cash list items by their entry's ctime, earliest first; compare casts both arguments to
 * SelectableItem, and compareEntries then casts them to CashItem, so other item types throw
 * ClassCastException.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.view.control.sprite.SelectableItem;
import com.valdarex.view.note.memo.submemo.cash.CashItem;

import java.util.Comparator;

/**
 * 日時の昇順コンパレータ
 *
 */
final class AscendingTimeComparator implements Comparator {
	/**
	 * コンストラクタ
	 */
	AscendingTimeComparator() {
		super();
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareEntries((SelectableItem)object1, (SelectableItem)object2);
	}
	public int compareEntries(SelectableItem item1, SelectableItem item2) {
		long v1 = ((CashItem)item1).entry.ctime;
		long v2 = ((CashItem)item2).entry.ctime;
		// Example: ctimes 100 and 200 give -1, so the earlier entry sorts first; equal times give
		// 0.
		return v1 > v2 ? 1 : v1 == v2 ? 0 : -1;
	}
}
