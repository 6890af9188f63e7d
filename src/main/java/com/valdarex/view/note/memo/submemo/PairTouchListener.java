/*
 * Makes a touch on a photo activate the owning PairSubmemoView and drop its text focus and scroll
 * touch target, without consuming the event.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.MotionEvent;
import android.view.View;

class PairTouchListener implements View.OnTouchListener {

	final PairSubmemoView owner;

	PairTouchListener(final PairSubmemoView thisMemo) {
		this.owner = thisMemo;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent mEvent) {
		owner.setActive(true);
		owner.releaseFocus();
		return false;
	}
}
