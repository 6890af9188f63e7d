/*
 * Draws a vertical stack of text lines, each one passed to TextRenderer.drawOutlinedText with an
 * outline paint and a fill paint at a fixed left edge. The first line sits at top + padding, and
 * each later line is padding + lineHeight lower. release() drops the paints and the lines, and
 * after that onDraw draws nothing.
 */
package com.valdarex.view.control.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.model.Utils.TextRenderer;

public final class AmznOutlineTextView extends View {
    private int left;
    private int top;
    private int padding;
    private int lineHeight;
    private String[] lines;
    private TextPaint fillPaint;
    private TextPaint outlinePaint;
    private boolean released;

    public AmznOutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmznOutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Idempotent: a second call does nothing. After it, onDraw draws nothing, since lines is
     * null.
     */
    public void release() {
        if (!released) {
            released = true;
            fillPaint = null;
            outlinePaint = null;
            lines = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the references when the object is collected, and release() ignores this call if it
        // already ran.
        release();
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null) {
            return;
        }
        // The y passed for each line starts one padding below top.
        int y = top + padding;
        // For example, with padding 4 and lineHeight 20 the step is 24, so lines are drawn at
        // top+4, top+28, top+52 and so on.
        final int heightStep = padding + lineHeight;
        for (String line : lines) {
            TextRenderer.drawOutlinedText(canvas, line, left, y, outlinePaint, fillPaint, false);
            y += heightStep;
        }
    }
}
