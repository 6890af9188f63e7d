/*
 * Base for drawable canvas items: a bounds rectangle plus an optional Drawable kept in step with
 * it. setBounds, moveTo, offsetBy and applyBounds all push bounds into the drawable, so a drawable
 * must be set before any of them is called. release() nulls bounds, so geometry calls are only
 * valid before release.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

abstract class CanvasElement {
	protected Drawable drawable;
	protected Rect bounds;
	protected boolean released;
	
	protected CanvasElement() {
		bounds = new Rect();
	}
	
	public abstract void draw(Canvas canvas);
	
	/**
	 * The released flag makes this run only once, and subclasses check the same flag.
	 */
	public void release() {
		if (!released) {
			released = true;
			bounds = null;
			drawable = null;
		}
	}
	
	public final Rect getBounds() {
		return bounds;
	}
	
	public final int getWidth() {
		return bounds.width();
	}
	
	public final int getHeight() {
		return bounds.height();
	}
	
	public final void setDrawable(Drawable source) {
		drawable = source;
	}
	
	public final Drawable getDrawable() {
		return drawable;
	}
	
	public void setBounds(int leftMost, int topMost, int rightMost, int bottomMost) {
		bounds.set(leftMost, topMost, rightMost, bottomMost);
		drawable.setBounds(bounds);
	}

	/**
	 * Keeps the size and changes only the position. For example, bounds (10,10,50,30) after
	 * moveTo(0,0) become (0,0,40,20).
	 */
	public final void moveTo(int leftMost, int topMost) {
		bounds.set(leftMost, topMost, leftMost + bounds.width(), topMost + bounds.height());
		drawable.setBounds(bounds);
	}
	
	/**
	 * Shifts bounds by the given deltas, so (0,0,40,20) offset by (5,-5) becomes (5,-5,45,15).
	 */
	public final void offsetBy(int xDiff, int yDiff) {
		bounds.offset(xDiff, yDiff);
		drawable.setBounds(bounds);
	}
	
	public void applyBounds() {
		drawable.setBounds(bounds);
	}
	
	public final boolean containsPoint(int x, int y) {
		return bounds.contains(x, y);
	}
}
