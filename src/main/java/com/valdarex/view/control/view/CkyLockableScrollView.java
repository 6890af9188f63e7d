/*
 * ScrollView whose own touch handling can be bypassed. A view set with setTouchTarget gets every
 * event first and nothing scrolls. Otherwise a view set with setChildView gets the events, with y
 * shifted by the vertical gap between that child's and this view's positions on screen; the gap is
 * measured once per gesture and cleared after ACTION_UP is delivered. Only when neither view is
 * set does normal scrolling run.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * タッチイベントの処理可否を設定できる ScrollView。
 */
public final class CkyLockableScrollView extends ScrollView {

	private boolean touchDisabled;
	private View childView;
	private View touchTarget;
	private int offsetY;
	private Rect childRect;


	public CkyLockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CkyLockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CkyLockableScrollView(Context context) {
		super(context);
	}

	public void setTouchTarget(View view) {
		touchTarget = view;
	}

	public void clearTouchTarget(View view) {
		// Clears only when the same view asks, so it cannot remove a target that another caller
		// set later.
		if (view != null && touchTarget == view) {
			touchTarget = null;
		}
	}

	public View getChildView() {
		return childView;
	}

	/**
	 * 子ViewのtouchEventを直接呼び出すようにする。<br>
	 * ACTION_UP (指のタッチ解除) で、子ViewにACTION_UPを通知したのち childViewは null,offsetYが0にリセットされる。
	 */
	public void setChildView(View view) {
		childView = view;
		// childRect is reused for screen-position lookups and dropped again by resetChild and
		// clearChildView.
		if (childRect == null) {
			childRect = new Rect();
		}
	}

	public void resetChild() {
		if (childView != null) {
			childView = null;
			childRect = null;
			offsetY = 0;
		}
	}

	public void clearChildView(View view) {
		if (childView == view) {
			childView = null;
			childRect = null;
			offsetY = 0;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchDisabled) {
			return true;
		}
		if (touchTarget != null) {
			// Events go straight to the target and this view does not scroll.
			touchTarget.onTouchEvent(ev);
			return true;
		}
		if (childView != null) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				ev.offsetLocation(0, -offsetY); // 子Viewの位置に合わせてタッチ位置を補正
				childView.onTouchEvent(ev); // 子ViewにACTION_UPを通知
				resetChild();
				return true;
			} else {
				// A value of 0 means not yet measured: a child on screen at top 400 inside this
				// view at top 100 gives 300, so an event at y 350 reaches the child as y 50.
				if (offsetY == 0) {
					childView.getGlobalVisibleRect(childRect);
					offsetY = childRect.top;
					getGlobalVisibleRect(childRect);
					offsetY -= childRect.top;
				}
				// offsetLocation shifts the event object itself before it is handed to the child.
				ev.offsetLocation(0, -offsetY); // 子Viewの位置に合わせてタッチ位置を補正
				return childView.onTouchEvent(ev);
			}
		}
		return super.onTouchEvent(ev);
	}


	/** Other names of setTouchTarget / clearTouchTarget. */
	public void lockScroll(View view) {
		setTouchTarget(view);
	}

	public void unlockScroll(View view) {
		clearTouchTarget(view);
	}

}
