/*
 * Draws a bitmap scaled from srcRect into dstRect, then draws dstRect with its own paint on top.
 * Measurement uses the parent's sizes unless the width is unconstrained. release() tears the view
 * down once. After release() it draws nothing, and its bitmap goes back to BitmapRecycler only
 * when the view owns it.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;

public final class AmznPictureImageView extends View {
	
	/**
	 * Read once when the class loads, with a default of 0 and narrowed to a byte.
	 */
	private static byte clipCenter = (byte) Preferences.getInt("photoview_clipcenter", 0);
	
	private Bitmap bitmap;
	private Paint paint;
	private boolean ownsBitmap;
	private Rect srcRect, dstRect;
	private int viewWidth, viewHeight;
	private boolean released;
	
	public AmznPictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AmznPictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void finalize() throws Throwable {
    	release();
    	super.finalize();
    }
    
    /**
     * The released flag makes this run only once; later calls do nothing. The flag also stops
     * onDraw from drawing. The shared paint is released through ResourceHelper under its named
     * key.
     */
    public void release() {
		if (!released) {
			released = true;
			recycleBitmap();
			srcRect = dstRect = null;
			ResourceHelper.releaseResource("pictureimgview_imagepaint");
			paint = null;
		}
	}
    
    /**
     * The bitmap goes to BitmapRecycler only when ownsBitmap is set, so a borrowed bitmap is just
     * dropped. Clearing the flag keeps a second call from releasing it again.
     */
    public void recycleBitmap() {
		if (bitmap != null) {
			if (ownsBitmap) {
				BitmapRecycler.release(bitmap);
				ownsBitmap = false;
			}
			bitmap = null;
		}
	}

	@Override
	protected void onMeasure(int measuredWidth, int measuredHeight) {
		// Only the width's mode is checked, so the height size is used as given even when the
		// height's own mode is unconstrained.
		final int mode = MeasureSpec.getMode(measuredWidth);
		// EXACTLY / AT_MOST
		if (mode != MeasureSpec.UNSPECIFIED) {
			setMeasuredDimension(MeasureSpec.getSize(measuredWidth), MeasureSpec.getSize(measuredHeight));

		// UNSPECIFIED
		} else {
			setMeasuredDimension(viewWidth, viewHeight);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Canvas throws when asked to draw a recycled bitmap, so that case is skipped along with a
		// released view.
		if (bitmap != null && !released && !bitmap.isRecycled()) {
			// Draw image
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
			// Drawn after the bitmap so that the paint's rectangle sits over the image.
			canvas.drawRect(dstRect, paint);
		}
	}
}
