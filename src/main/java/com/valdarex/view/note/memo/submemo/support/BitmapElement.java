/*
 * Draws a bitmap stretched to fill the element's bounds. When no drawable is attached it draws
 * with a drop shadow. The shadow paint and both rects are static and shared by every instance. The
 * first constructor call creates them, and resetShared clears them until the next construction.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valdarex.model.processor.BitmapRecycler;

final class BitmapElement extends CanvasElement {
	
    /**
     * Shared by all instances; draw overwrites srcRect and dstRect on every call, so draws must
     * not interleave.
     */
    private static Paint shadowPaint;
	private static Rect srcRect, dstRect;
	
	private Bitmap bitmap;
	
	/**
	 * The next constructor call sees the null paint and builds fresh paint and rects.
	 */
	public static void resetShared() {
		shadowPaint = null;
		srcRect = dstRect = null;
	}
	
	public BitmapElement(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		if (shadowPaint == null) {
			shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Shadow with radius 2, offset by 1 pixel right and down, in black.
			shadowPaint.setShadowLayer(2, 1, 1, Color.BLACK);
			srcRect = new Rect();
			dstRect = new Rect();
		}
	}
	
	@Override
	public void release() {
		// The field takes whatever BitmapRecycler.release returns.
		bitmap = BitmapRecycler.release(bitmap);		// Release bitmap
		super.release();
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			// Define source and destination rects
			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// A copy of bounds, so the whole bitmap (srcRect) is stretched over the element's full
			// area.
			dstRect.set(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());
			// Draw bitmap
			canvas.drawBitmap(bitmap, srcRect, dstRect, ((drawable != null) ? null : shadowPaint));
		}
	}
}
