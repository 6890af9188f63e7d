/*
 * TextView that draws a horizontal rule under each line of text before drawing the text. Whether
 * rules are drawn comes from a static flag read once from Preferences and written back when
 * setLinesEnabled changes it. Each view copies the flag into drawLines at construction, so a
 * change reaches only views created afterwards.
 */
package com.valdarex.view.control.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;

/**
 * ライン（罫線）を表示する TextView サブクラス。
 */
@SuppressLint("AppCompatCustomView")
public final class CkyLinedTextView extends TextView {
	
	/**
	 * Offset below each line's baseline at which its rule is drawn; a DisplayUtils.spacing of 3
	 * gives rules 6 pixels under the text.
	 */
	public static final int lineSpacing = 2 * DisplayUtils.spacing;
	protected static boolean linesEnabled = Preferences.getBoolean("textview_enable_line", true);
	
	public static void setLinesEnabled(boolean enable) {
		if (linesEnabled != enable) {
			linesEnabled = enable;
			// Preferences is written only when the value really changes.
			Preferences.putBoolean("textview_enable_line", linesEnabled);
		}
	}
	
	public static boolean areLinesEnabled() {
		return linesEnabled;
	}
	
	protected Rect lineBounds;
	protected Paint linePaint;
	protected int lineOffsetY;

	protected boolean drawLines;
	

	public CkyLinedTextView(Context context) {
		super(context);
		initLines();
	}

	public CkyLinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLines();
	}

	public CkyLinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLines();
	}

	protected void initLines() {
		// Copied once here, so later calls to setLinesEnabled do not affect this view.
		drawLines = linesEnabled;
		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.DKGRAY);
		linePaint.setStrokeWidth(1.0f);
		lineOffsetY = lineSpacing;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (drawLines) {
			int baseline, lineCount;
			lineCount = getLineCount();
			for (int i = 0; i < lineCount; i++) {
				// getLineBounds returns the baseline y and fills lineBounds with the line's left
				// and right edges, which bound the rule.
				baseline = getLineBounds(i, lineBounds) + lineOffsetY;
				canvas.drawLine(lineBounds.left, baseline, lineBounds.right, baseline, linePaint);
			}
		}
		// The rules are drawn first, so the text is painted over them.
		super.onDraw(canvas);
	}

}
