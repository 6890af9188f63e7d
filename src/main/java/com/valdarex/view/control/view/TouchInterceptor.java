/*
 * The default handleTouchEvent forwards each event unchanged to onIntercept, which is the one
 * method an implementer must supply.
 */
package com.valdarex.view.control.view;

import android.view.MotionEvent;

/**
 * Takes every touch of a CkyDispatchTouchRelativeLayout while set; its children then get none.
 */
public interface TouchInterceptor {

	/**
	 * Called by the layout for each event; hands it to onIntercept.
	 */
	public default void handleTouchEvent(MotionEvent event) {
		onIntercept(event);
	}

	public void onIntercept(MotionEvent event);

}
