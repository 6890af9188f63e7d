/*
 * Activates the location view on every touch of the map image and passes the event to the gesture
 * detector, whose result decides whether the touch is consumed.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {

	final LocationMemoView owner;
	final GestureDetector detector;

	MapTouchListener(LocationMemoView owner, GestureDetector detector) {
		this.owner = owner;
		this.detector = detector;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.setActive(true);

		return detector.onTouchEvent(event);
	}

}
