/*
 * A ViewPager that passes page selections to one listener through a relay and maps item indexes
 * onto a looping adapter's virtual range. It also tries to keep its parent from taking over touch
 * gestures. Both touch handlers store the Y of the first touch. When the pager claims the event
 * and the computed distance stays under 150, they ask the parent not to intercept.
 */
package com.valdarex.view.control.wrapper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class AmznViewPager extends ViewPager {

	PageSelectionListener pageSelectionListener;
	private final float swipeThreshold = 150.0f;
	private float interceptStartY;
	private float touchStartY;

	public AmznViewPager(Context context) {
		super(context);
	}

	public AmznViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageSelectionListener(PageSelectionListener listener) {
		pageSelectionListener = listener;
		// The relay reads pageSelectionListener at each selection rather than holding the listener
		// itself.
		addOnPageChangeListener(new PageChangeRelay(this));
	}

	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null && adapter.getCount() > 0) {
			// Goes through the overridden setCurrentItem, so a looping adapter starts at its page
			// offset rather than at raw page 0.
			setCurrentItem(0);
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean onIntercepted = super.onInterceptTouchEvent(event);
		
		float lastTouchY = 0f;
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	interceptStartY = event.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	        case MotionEvent.ACTION_CANCEL:
	        	lastTouchY = event.getY();
	            break;
			default:
				break;
		}

		// lastTouchY stays 0 for ACTION_DOWN and ACTION_UP, so deltaY then equals the start Y.
		// Example: a press at y 100 gives 100, which is under 150.
		final float deltaY = interceptStartY - Math.abs(lastTouchY);
		if (onIntercepted && Math.abs(deltaY) < swipeThreshold) {
			// The request holds for the rest of the current gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return onIntercepted;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouched = super.onTouchEvent(event);
		
		float lastTouchY = 0f;
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	touchStartY = event.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	        case MotionEvent.ACTION_CANCEL:
	        	lastTouchY = event.getY();
	            break;
			default:
				break;
		}

		final float deltaY = touchStartY - Math.abs(lastTouchY);
		if (onTouched && Math.abs(deltaY) < swipeThreshold) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return onTouched;
	}

	public void setCurrentItem(int item) {
		final int pageOffset = getPageOffset();
		// The item wraps by the adapter's count and is shifted by the page offset; for example, a
		// plain adapter of 5 pages maps item 7 to page 2.
		super.setCurrentItem(pageOffset + (item % getAdapter().getCount()));
	}

	// Looping adapters start in the middle of their virtual range.
	private int getPageOffset() {
		// The offset is the real count times 100; for example, a looping adapter with 5 real pages
		// gives 500.
		return getAdapter() instanceof LoopPagerAdapter? ((LoopPagerAdapter)getAdapter()).getRealCount() * 100: 0;
	}


	/** Same as setPageSelectionListener. */
	public void setPageListener(PageSelectionListener listener) {
		setPageSelectionListener(listener);
	}
}
