/*
 * RelativeLayout whose touch dispatch can be replaced wholesale: with a TouchInterceptor set, only
 * that interceptor sees touch events and the child views never receive them. With none set, the
 * usual dispatch applies.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * タッチイベントをオーバーライドする用の RelativeLayout。
 */
public class CkyDispatchTouchRelativeLayout extends RelativeLayout {

	protected TouchInterceptor touchInterceptor;


	public CkyDispatchTouchRelativeLayout(Context context) {
		super(context);
	}

	public CkyDispatchTouchRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CkyDispatchTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchInterceptor(TouchInterceptor l) {
		touchInterceptor = l;
	}

	/**
	 * インターセプターを設定した場合、イベントはインターセプターが処理し、通常のイベントディスパッチを行いません。<br>
	 * （インターセプターが何も処理しない場合、イベントは無視されます）
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchInterceptor != null) {
			touchInterceptor.handleTouchEvent(ev);
			// Reporting the event as consumed even when the interceptor does nothing keeps the
			// rest of the gesture coming to this layout.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
