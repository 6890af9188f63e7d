/*
 * On every measure pass, tells the listener whether the soft keyboard seems to be showing, judged
 * by how far the offered height falls short of DisplayUtils.screenHeight. The listener is called
 * on each pass, not only when the state changes, and before the layout measures itself.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.model.common.DisplayUtils;

/**
 * キーボードの表示状態を監視する LinearLayout。
 */
public class CkyDetectKeyboardLinearLayout extends LinearLayout {

	private KeyboardListener listener;

	public CkyDetectKeyboardLinearLayout(Context context) {
		super(context);
	}

	public CkyDetectKeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listener != null) {
			// For example, a screenHeight of 1920 and an offered height of 1200 leave 720, which
			// is more than 128, so the keyboard counts as visible.
			listener.onKeyboardVisibilityChanged((DisplayUtils.screenHeight - View.MeasureSpec
					.getSize(heightMeasureSpec)) > 128);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
