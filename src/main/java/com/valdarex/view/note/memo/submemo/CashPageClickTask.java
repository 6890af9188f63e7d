/*
 * Runnable that keeps a page and the clicked view, so that the click can be replayed later through
 * pageView.onClick.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

class CashPageClickTask implements Runnable {
	final CashSubmemoPage pageView; final View view;
	CashPageClickTask(CashSubmemoPage page, View view) {
		this.pageView = page;
		this.view = view;
	}
	/**
	 * Repeats the stored click on the page, for use after confirmation.
	 */
	public void run() { pageView.onClick(view); }
}
