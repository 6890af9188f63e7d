/*
 * When a touch gesture goes down anywhere inside the picker, it asks its parent chain not to
 * intercept the rest of that gesture, so an enclosing scrolling container does not take over while
 * the picker is being dragged.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

/**
 * タッチ開始時に親ビューのタッチイベント横取りを禁止する DatePicker。
 */
public class CkyCustomDatePicker extends DatePicker {
	
	public CkyCustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CkyCustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CkyCustomDatePicker(Context context) {
		super(context);
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent p = getParent();
                if (p != null) p.requestDisallowInterceptTouchEvent(true);
                break;
        }
        // It never intercepts itself; events still reach the picker's child views.
        return false;
    }

}
