/*
 * Lets a click be replayed later: run() passes the stored view back to the owner's onClick.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

// 확인 후 클릭을 다시 처리하는 Runnable.
class ClickRunnable implements Runnable {
	final ShoppingSubMemo owner;
	final View view;
	
	ClickRunnable(ShoppingSubMemo owner, View view) {
		this.owner = owner;
		this.view = view;
	}
	
	public void run() { owner.onClick(view); }
};
