/*
 * Dialog click handler that deletes one cash entry on the positive button and ignores other
 * buttons. The entry is removed from the model, the page's item and view lists and the layout, and
 * the rows are rebuilt. Its total is then taken off the income or expense sum, the balance is
 * recomputed and the summary is redrawn.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.view.View;

import com.valdarex.view.note.memo.submemo.cash.CashItem;

class CashItemDeleteListener implements DialogInterface.OnClickListener {
	private final CashSubmemoPage pageView; private final CashItem item; 
	private final View view;

	CashItemDeleteListener(CashSubmemoPage page, CashItem i, View view) {
		this.pageView = page;
		this.item = i;
		this.view = view;
	}
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 그렇다 - 삭제가 진행된다.
			pageView.model.removeItem(item.entry);
			pageView.items.remove(item);
			// The view is dropped from both lists before the rebuild so that no row is left for
			// the deleted item.
			pageView.itemViews.remove(view);
			pageView.itemsLayout.removeView(view);
			
			// 뷰들을 재배치한다.（합계가 포함된다.）
			pageView.reorderViews(pageView.orderIndex, true);
			// 합계를 갱신한다.
			double fixedValue = item.entry.getTotal();
			// Kind 2 entries were counted as income; any other kind was counted as expense,
			// matching the save path.
			if (item.entry.kind == 2) {
				pageView.summary.removeIncome(fixedValue);
			} else {
				pageView.summary.removeExpense(fixedValue);
			}
			pageView.summary.updateBalance();
			pageView.refreshSummary();
		}
	}
	
}
