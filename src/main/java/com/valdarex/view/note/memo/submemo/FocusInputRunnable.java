/*
 * Posted with a delay: shows the caret in the owner's input, scrolls the shared scroll view to the
 * input's top and opens the keyboard.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.model.processor.DateUtils;

class FocusInputRunnable implements Runnable {
	final ShoppingSubMemo owner;

	FocusInputRunnable(ShoppingSubMemo owner) {
		this.owner = owner;
	}

	public void run() {
		owner.inputText.setCursorVisible(true);
		BaseMemoItem.scrollView.scrollTo(0, owner.inputText.getTop());			
		DateUtils.showKeyboard(BaseMemoItem.activity, owner.inputText);
	}
}
