/*
 * Activates the photo item on every touch, then forwards the event to the gesture detector, whose
 * return value decides whether the touch is consumed.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PhotoTouchListener implements View.OnTouchListener {

    final PhotoSubmemoView owner;
    final GestureDetector detector;

    PhotoTouchListener(PhotoSubmemoView owner, GestureDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.owner.setActive(true);
        return this.detector.onTouchEvent(event);
    }
}
