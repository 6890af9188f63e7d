// Stand-in for the Samsung Pen SDK (engine.SpenTouchListener): touches on a SpenSurfaceView.
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;
import android.view.View;

public interface SpenTouchListener {
    /** @return true when the touch is used up and the surface does nothing more with it */
    boolean onTouch(View view, MotionEvent event);
}
