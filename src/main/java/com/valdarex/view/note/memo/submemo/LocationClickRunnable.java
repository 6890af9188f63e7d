/*
 * Stores the owning LocationMemoView and the clicked view; run hands that view back to
 * owner.onClick.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

/**
 * Replays a click on the location view once the confirmation passes.
 */
class LocationClickRunnable implements Runnable {

	final LocationMemoView owner;
	final View view;

	LocationClickRunnable(LocationMemoView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		// onClick checks reorder state again, so this repeats confirmation if it is still off.
		owner.onClick(view);
	}

}
