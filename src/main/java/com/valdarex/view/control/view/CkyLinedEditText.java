/*
 * An EditText that can draw a horizontal rule under each line of text before the text itself.
 * Whether lines show and how far below the baseline they sit are copied from CkyLinedTextView when
 * the view is set up. The rules are drawn with a one-pixel dark gray stroke.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edittext that can display lines.
 */
public final class CkyLinedEditText extends EditText {

    protected Rect lineBounds;
    protected Paint linePaint;
    protected boolean linesVisible;
    protected int lineOffset;
    protected boolean released;

    /**
     * Read once when the class is initialized, so later changes in CkyLinedTextView do not reach
     * this default.
     */
    protected static boolean linesEnabledDefault = CkyLinedTextView.areLinesEnabled();

    /**
     * Construct.
     */
    public CkyLinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set up the line fields, which onDraw needs whenever lines are visible.
        initLines();
    }

    /**
     * Construct.
     */
    public CkyLinedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLines();
    }

    /**
     * Init lines.
     */
    protected void initLines() {
        linesVisible = linesEnabledDefault;
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(1.0f);
        // Distance in pixels below each baseline where the rule is drawn.
        lineOffset = CkyLinedTextView.lineSpacing;
    }

    /**
     * Releases resources used by this view.
     */
    public void release() {
        if (!released) {
            released = true;
            lineBounds = null;
            linePaint = null;
        }
    }

    /**
     * On finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * On draw.
     */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // With lines hidden the view draws as a plain EditText.
        if (!linesVisible) {
            super.onDraw(canvas);
            return;
        }
        // Only lines that hold text get a rule; empty space below the last line stays bare.
        final int numLines = getLineCount();
        for (int i = 0; i < numLines; i++) {
            // getLineBounds fills lineBounds and returns the line's baseline, which is then moved
            // down by lineOffset.
            final int baseline = getLineBounds(i, lineBounds) + lineOffset;
            canvas.drawLine(lineBounds.left, baseline, lineBounds.right, baseline, linePaint);
        }
        // Text is drawn after the rules so it sits on top of them.
        super.onDraw(canvas);
    }
}
