/*
 * Draws a drawable as background with text wrapped inside it, inset by padding on every side and
 * centered vertically. Bounds set the text area through applyBounds. setText or layoutText then
 * wraps the text to that width with DateUtils.wrapText. Set the bounds before the text, because a
 * bounds change alone does not re-wrap. Call layoutText again after changing the size or the
 * paint. Without a drawable nothing is drawn, text included.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.DateUtils;

import java.util.Vector;

final class TextElement extends CanvasElement {
	
	/**
	 * Padding of 7 dp, converted to pixels once when the class loads.
	 */
	protected static int padding = DisplayUtils.dpToPx(7.0F);

	protected Paint paint;
	protected String text;
	protected Vector lines;
	protected int textWidth;
	protected int textHeight;
	protected int lineHeight;
	protected int lineCount;

	public TextElement(Paint paint) {
		super();
		this.paint = paint;
		// Line height follows the paint's size; layoutText takes it again after a size change.
		lineHeight = (int) paint.getTextSize();
		lines = new Vector(10);
	}

	@Override
	public void release() {
		if (!released) {
			super.release();
			paint = null;
			text = null;
			if (lines != null) {
				lines.clear();
				lines = null;
			}
		}
	}

	@Override
	public void setBounds(int leftMost, int topMost, int rightMost, int bottomMost) {
		super.setBounds(leftMost, topMost, rightMost, bottomMost);
		// super.setBounds has already synced the drawable; this recomputes the text area as well.
		applyBounds();
	}

	@Override
	public void applyBounds() {
		super.applyBounds();
		// Text area size
		textWidth = bounds.width() - padding*2;
		textHeight = bounds.height() - padding*2;
	}
	
	public void setText(String source) {
		text = source;
		layoutText();
	}

	public void layoutText() {
		if (text != null) {
			lineHeight = (int) paint.getTextSize();
			lines.clear();
			// lineCount is the number of lines wrapText reports; draw loops over that count, not
			// over the lines collection.
			lineCount = DateUtils.wrapText(text, paint, textWidth, lines);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
			// Draw text
			if (text != null) {
				// Baseline of the first line, with the text block centered vertically
				int startY = bounds.top + padding + (textHeight-lineHeight*lineCount)/2 + lineHeight;			
				canvas.save();
				// Lines that overflow the bounds are cut off; save and restore limit the clip to
				// this element.
				canvas.clipRect(bounds);
				final int centerX = bounds.centerX();
				// If wrapping produced no lines, the whole text is drawn as a single line.
				if (lines.isEmpty()) {
					canvas.drawText(text, centerX, startY, paint);
				} else {
					for (int i = 0; i < lineCount; i++) {
						canvas.drawText((String)lines.get(i), centerX, startY, paint);
						startY += lineHeight;
					}
				}
				canvas.restore();
			}
		}
	}
}
