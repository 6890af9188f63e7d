/*
 * Closes the activity's editor on touch: closeEditor(false) when the first or another finger goes
 * down, closeEditor(true) on a lift or cancel, and nothing for moves or other actions. It always
 * returns false, so it never consumes the event.
 */
package com.valdarex.controller.memo.submemo;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

class TouchStateListener implements SpenTouchListener {
    TouchStateListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                drawActivity.closeEditor(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawActivity.closeEditor(true);
                break;
            default:
                break;
        }

        return false;
    }
}
