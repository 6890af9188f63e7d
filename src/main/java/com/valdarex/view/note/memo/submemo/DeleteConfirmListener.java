/*
 * Handles the answer of the delete-confirmation dialog for one shopping item. On the positive
 * button it removes the item from the memo, the model list, the view list and the container,
 * renumbers the rows and lowers the running total.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.view.View;

import com.valdarex.view.note.memo.submemo.shopping.ShoppingItem;

// 쇼핑 아이템 삭제 확인 대화상자 버튼 클릭 리스너.
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingSubMemo owner;
	final ShoppingItem item;
	final View itemView;
	
	DeleteConfirmListener(ShoppingSubMemo owner, ShoppingItem item, View itemView) {
		this.owner = owner;
		this.item = item;
		this.itemView = itemView;
	}
	
	// implementation method of DialogInterface.OnClickListener
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {  // "yes" 버튼을 누른 경우.
			owner.memo3.removeItem(item.item);
			owner.itemModels.remove(item);
			
			owner.itemViews.remove(itemView);
			owner.itemContainer.removeView(itemView);

			// Renumbering closes the gap left by the removed row; for example, deleting row 2 of 3
			// makes the old row 3 show 2.
			owner.rebuildItemViews();
			
			// The removed item's total is subtracted before updateSum, so the sum label covers
			// only the remaining items.
			owner.totalTracker.subtract(item.total);
			owner.updateSum();
		}
	}
}
