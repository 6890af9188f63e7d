/*
 * Sorts cash list items so that entries whose kind is 1 come first; compareEntries casts both
 * items to CashItem and compares only the kind field.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.view.control.sprite.SelectableItem;
import com.valdarex.view.note.memo.submemo.cash.CashItem;

import java.util.Comparator;

/**
 * 区分コンパレータ（先頭：区分1）
 *
 */
final class StateOneFirstComparator implements Comparator {
	/**
	 * コンストラクタ
	 */
	StateOneFirstComparator() {
		super();
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareEntries((SelectableItem)object1, (SelectableItem)object2);
	}
	public int compareEntries(SelectableItem item1, SelectableItem item2) {
		int v1 = ((CashItem)item1).entry.kind;
		int v2 = ((CashItem)item2).entry.kind;

		// Equal types compare as equal, so the sort keeps their order.
		if (v1 == v2) return 0;
		// Example: kinds 1 and 2 give -1, and kinds 2 and 1 give 1; two different kinds, neither
		// of which is 1, also give 1.
		return v1 == 1 ? -1 : 1;
	}
}
