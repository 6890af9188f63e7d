/*
 * Draws a bitmap centered over a standard button's own rendering. onMeasure takes the full size
 * from the measure specs and recomputes the centering offsets. setImage recomputes them at once
 * only if a size is already known; otherwise the next measure pass does it. The bitmap is handed
 * to BitmapRecycler on release or finalization, so the view treats it as its own.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.valdarex.model.processor.BitmapRecycler;

/**
 * Button view that draws an image centered.
 */
public final class CkyCenteredImageButton extends Button {

    private Bitmap recycleImage;
    private int offsetX, offsetY;
    private int viewWidth, viewHeight;

    /**
     * Construct
     */
    public CkyCenteredImageButton(Context context) {
        super(context);
    }

    /**
     * Construct
     */
    public CkyCenteredImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construct
     */
    public CkyCenteredImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Releases resources used by this view.
     */
    public void release() {
        // Runs only while an image is held; the field takes whatever BitmapRecycler.recycle
        // returns.
        if (recycleImage != null)
            recycleImage = BitmapRecycler.recycle(recycleImage);
    }

    /**
     * Sets the center-drawn image.
     */
    public void setImage(Bitmap bitmap) {
        recycleImage = bitmap;
        // Offsets go negative when the bitmap is larger than the view, cropping evenly on both
        // sides: a 120-wide bitmap in a 100-wide view gives offsetX (100 - 120) / 2 = -10.
        if (bitmap != null && viewWidth > 0 && viewHeight > 0) {
            offsetX = (viewWidth - bitmap.getWidth()) / 2;
            offsetY = (viewHeight - bitmap.getHeight()) / 2;
        }
        invalidate();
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the image sits on top of the button background and text.
        if (recycleImage != null)
            canvas.drawBitmap(recycleImage, offsetX, offsetY, null);
    }

    /**
     * On measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the spec mode, so the view always takes exactly the size
        // its parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        if (recycleImage != null) {
            offsetX = (viewWidth - recycleImage.getWidth()) / 2;
            offsetY = (viewHeight - recycleImage.getHeight()) / 2;
        }
    }
}
