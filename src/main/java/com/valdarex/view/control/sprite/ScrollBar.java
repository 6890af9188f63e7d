/*
 * Draws a track drawable and a thumb sized and placed in proportion to a scrolled range. setup
 * stores the bounds and range, sizes the thumb from the visible length, and marks the bar ready
 * and visible. draw then moves the thumb to the given position along the track: vertical when
 * orientation is 0, horizontal otherwise.
 */
package com.valdarex.view.control.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScrollBar {
	protected Drawable thumb, background;
	protected Rect bounds, drawRect;
	protected int range, width, height, extent;
	protected int orientation;	// 0이면 thumb이 세로로 이동, 그 외에는 가로로 이동
	protected boolean recycled, ready;
	protected boolean visible;
	
	public ScrollBar(int orientation) {
		this.orientation = orientation;
	}

	@Override
	protected void finalize() throws Throwable {
		recycle();
		super.finalize();
	}
	
	public void recycle() {
		if( !recycled ) {
			recycled = true;
			background = null;
			thumb = null;
			drawRect = null;
			bounds = null;
		}
	}
	
	/** Same as recycle (the picture canvas's name). */
	public void release() {
		recycle();
	}

	/** Same as setup (the picture canvas's name). */
	public void configure(int boundLeft, int boundTop, int boundRight, int boundBottom, int range, Drawable background, Drawable thumb) {
		setup(boundLeft, boundTop, boundRight, boundBottom, range, background, thumb);
	}

	public void setup(int boundLeft, int boundTop, int boundRight, int boundBottom, int range, Drawable background, Drawable thumb) {
		this.range = range;
		// The rects are reused when present and created when null, as after recycle.
		if( bounds == null ) {
			bounds = new Rect(boundLeft, boundTop, boundRight, boundBottom);
		}
		else {
			bounds.set(boundLeft, boundTop, boundRight, boundBottom);
		}
		
		this.background = background;
		if( this.background != null ) {
			this.background.setBounds(bounds);
		}
		
		width = bounds.width();
		height = bounds.height();
		if( orientation == 0 ) {
			// Thumb length is height squared over range, rounded: height 200 and range 800 give
			// (40000000/800 + 500)/1000 = 50 px. range must not be 0, since it divides.
			extent = (int) ((height * height * 1000L / range + 500) / 1000);
			
			if( drawRect == null ) {
				drawRect = new Rect(boundLeft, boundTop, boundRight, boundTop + extent);
			}
			else {
				drawRect.set(boundLeft, boundTop, boundRight, boundTop + extent);
			}
		}
		else {
			// The same rule across the width: width 300 and range 1200 give 75 px.
			extent = (int) ((width * width * 1000L / range + 500) / 1000);
			
			if( drawRect == null ) {
				drawRect = new Rect(boundLeft, boundTop, boundLeft + extent, boundBottom);
			}
			else {
				drawRect.set(boundLeft, boundTop, boundLeft + extent, boundBottom);
			}
		}
		
		// draw uses thumb without a null check, so it must not be null once setup has run.
		this.thumb = thumb;
		
		ready = true;
		visible = true;
	}
	
	public void draw(Canvas canvas, int position) {
		if( visible && ready ) {
			if( background != null ) {
				background.draw(canvas);
			}
			
			if( orientation == 0 ) {
				// Position maps linearly onto the track: height 200, range 800 and position 400
				// put the top 100 px below bounds.top. Computed in long, as the extent above.
				drawRect.top = bounds.top + (int) ((height * position * 1000L / range + 500) / 1000);
				// Clamped so the thumb never runs past the end of the track as position nears
				// range.
				drawRect.bottom = Math.min(bounds.bottom, drawRect.top + extent);
			}
			else {
				drawRect.left = bounds.left + (int) ((width * position * 1000L / range + 500) / 1000);
				drawRect.right = Math.min(bounds.right, drawRect.left + extent);
			}
			
			thumb.setBounds(drawRect);
			thumb.draw(canvas);
		}
	}
}
