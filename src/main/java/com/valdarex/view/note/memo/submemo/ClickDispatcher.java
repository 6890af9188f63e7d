/*
 * Replays a held click: run() hands the stored view back to the owner's onClick.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

class ClickDispatcher implements Runnable {
	final TodoMemoEditView owner;
	final View view;
	
	ClickDispatcher(TodoMemoEditView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		owner.onClick(view);
	}
}
