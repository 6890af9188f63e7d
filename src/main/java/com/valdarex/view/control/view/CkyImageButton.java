/*
 * A custom button that draws a normal or pressed bitmap, an optional overlay, an optional drawable
 * and centered text, with touch tracking delegated to a ButtonTouchState helper. The view passes
 * itself to the helper's setup twice; onDraw forwards to helper.draw, and draw(Canvas,
 * ButtonTouchState) and onClicked are this view's ButtonCallbacks methods. The mode field chooses
 * how the pressed state looks. Ownership flags decide whether replaced or released images go
 * through BitmapRecycler or are only dropped. release runs at most once and is also reached from
 * finalize.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.Listeners.ButtonCallbacks;
import com.valdarex.view.control.Listeners.ButtonTouchState;

/**
 * A button view that draws from a set of image resources.
 */
public class CkyImageButton extends View implements ButtonCallbacks {

    protected ButtonTouchState helper;
    protected Bitmap normalImage;
    protected Bitmap pressedImage;
    protected Bitmap overlayImage;
    protected View.OnClickListener clickHandler;
    protected Drawable drawable;
    protected TextPaint textPaint;
    protected TextPaint pressedTextPaint;
    protected String text;
    /**
     * Top-left position of the button bitmap; nonzero only when the helper already had bounds and
     * the image was centered inside them.
     */
    protected int imageX, imageY;
    /**
     * After centering these hold the right and bottom edges (size plus offset), not the size,
     * which is the form drawable.setBounds expects.
     */
    protected int imageWidth, imageHeight;
    /**
     * 0 shifts the pressed image by scale, 1 draws the drawable over the pressed image, any other
     * value always draws the pressed image when present.
     */
    protected int mode;
    /**
     * Center of the button image, used both as the text anchor and as the center for
     * setImageCentered overlays.
     */
    protected int textX, textY;
    protected int overlayX, overlayY;
    /**
     * Pixel shift applied to image and overlay while pressed in mode 0.
     */
    protected int scale;
    protected boolean pressed;
    /**
     * Set on the first pressed draw in mode 1; later draws reuse those drawable bounds.
     */
    protected boolean drawableBoundsSet;
    /**
     * Acts as the ownership flag for the two button bitmaps: when true recycleBitmaps recycles
     * them, when false it only drops the references.
     */
    protected boolean hasPressedImage;
    protected boolean overlayRecycled;
    protected boolean drawableRecycled;
    protected boolean released;

    public CkyImageButton(Context context) {
        super(context);
        init(context, 0, 0);
    }

    public CkyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0, 0);
    }

    public CkyImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, 0, 0);
    }

    /**
     * Passes an initial image size to the helper's setup; updateLayout centers images only when
     * the helper reports bounds.
     */
    public CkyImageButton(Context context, int imageWidth, int imageHeight) {
        super(context);
        init(context, imageWidth, imageHeight);
    }

    /**
     * Releases resources used by this view.
     */
    public void release() {

        // Guards against a second run, since both callers and finalize reach this method.
        if (!released) {

            released = true;

            if (helper != null) {
                helper.release();
                helper = null;
            }

            if (overlayImage != null) {
                // An owned overlay goes through BitmapRecycler; one the caller still owns is only
                // dropped.
                overlayImage = overlayRecycled ? BitmapRecycler.recycle(overlayImage) : null;
            }

            recycleBitmaps();
            clickHandler = null;
            pressedTextPaint = null;
            textPaint = null;

            // The drawable is detached from its callback only in mode 1, the one mode that draws
            // it.
            switch (mode) {

                case 1:

                    if (drawable != null) {
                        drawable.setCallback(null);
                        drawable = null;
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the button id.
     */
    public void setButtonId(int id) {
        setId(id);
        // Needs the helper, so this must not be called after release.
        helper.setId(id);
    }

    /**
     * Sets normal image resources for both states.
     */
    public void setImageResources(int normalImageId, int pressedImageId) {
        // Frees or drops the previous bitmaps before loading new ones.
        recycleBitmaps();
        normalImage = ResourceHelper.loadBitmap(normalImageId);
        // An id of 0 or less leaves pressedImage null, so pressed draws fall back to the normal
        // image.
        if (pressedImageId > 0)
            pressedImage = ResourceHelper.loadBitmap(pressedImageId);
        // Bitmaps loaded here are owned by the view, so later replacement or release recycles
        // them.
        hasPressedImage = true;
        updateLayout();
    }

    /**
     * Sets the normal image resource.
     */
    public void setNormalImageRes(int normalImageId) {
        setImageResources(normalImageId, 0);
    }

    /**
     * Init.
     */
    protected void init(Context context, int imageWidth, int imageHeight) {

        setClickable(true);

        // Each constructor path goes through init, so the helper exists for the whole life of the
        // view until release.
        scale = ButtonTouchState.DEFAULT_SCALE;
        helper = new ButtonTouchState();
        helper.setup(this, 0,0, imageWidth,imageHeight, 0, this);
    }

    /**
     * Recycles or drops the button images.
     */
    protected void recycleBitmaps() {

        if (hasPressedImage) {

            if (pressedImage != null) {

                // When both fields point to one bitmap it is recycled only once, through
                // normalImage.
                if (pressedImage != normalImage)
                    BitmapRecycler.recycle(pressedImage);

                pressedImage = null;
            }

            if (normalImage != null)
                normalImage = BitmapRecycler.recycle(normalImage);

        } else {
            // Caller-owned bitmaps are only dropped, never recycled.
            pressedImage = null;
            normalImage = null;
        }
    }

    /**
     * Sets the display mode.
     * @param mode          The display mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets images with the normal image only.
     */
    public void setNormalImage(Bitmap bitmap) {
        setImages(bitmap, null, false);
    }

    /**
     * Sets images with the normal image only.
     */
    public void setNormalImage(Bitmap bitmap, boolean recycle) {
        setImages(bitmap, null, recycle);
    }

    /**
     * Sets an overlay image centered.
     */
    public void setImageCentered(Bitmap bitmap, boolean recycle) {
        // Centers the bitmap on textX/textY, the image center from the last updateLayout, so
        // images must be set first; textX 50 with a 20-wide bitmap gives overlayX 40.
        if (bitmap != null)
            setOverlay(bitmap, textX - (bitmap.getWidth() / 2), textY - (bitmap.getHeight() / 2), recycle);
    }

    /**
     * Sets an overlay image centered (resource id).
     */
    public void setImageResCentered(int bitmapId) {
        setImageCentered(ResourceHelper.loadBitmap(bitmapId), true);
    }

    /**
     * Sets the images.
     */
    public void setImages(Bitmap bitmapNormal, Bitmap bitmapPressed, boolean recycle) {
        recycleBitmaps();
        this.normalImage = bitmapNormal;
        this.pressedImage = bitmapPressed;
        // The recycle flag becomes ownership of both bitmaps, since recycleBitmaps checks it
        // later.
        this.hasPressedImage = recycle;
        updateLayout();
    }

    /**
     * Sets the overlay image.
     * @param image         The image.
     * @param x             X.
     * @param y             Y.
     * @param recycle       True if the bitmap should be recycled when no longer needed.
     */
    public void setOverlay(Bitmap image, int x, int y, boolean recycle) {
        // A null image is ignored and the current overlay stays.
        if (image != null) {

            if (overlayImage != null && overlayRecycled)
                BitmapRecycler.recycle(overlayImage);

            this.overlayImage = image;
            this.overlayX = x;
            this.overlayY = y;
            this.overlayRecycled = recycle;
        }
    }

    /**
     * Sets a drawable.
     * @param drawable          The drawable.
     * @param recycle           True to recycle.
     */
    public void setDrawable(Drawable drawable, boolean recycle) {

        // The previous drawable is recycled only if it was handed over with recycle true.
        if (this.drawable != null && drawableRecycled)
            BitmapRecycler.recycle(this.drawable);

        this.drawable = drawable;
        this.drawableRecycled = recycle;
    }

    /**
     * Sets the click handler.
     */
    public void setClickHandler(View.OnClickListener handler) {
        this.clickHandler = handler;
    }

    /**
     * Sets text.
     * @param text      Text to display.
     * @param paint     The text paint.
     * @param pressedPaint      The text paint when button is pressed.
     */
    public void setText(String text, TextPaint paint, TextPaint pressedPaint) {
        this.text = text;
        this.textPaint = paint;
        pressedTextPaint = pressedPaint;
    }

    /**
     * on finalize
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
        if (!released)
            helper.draw(canvas);
    }

    /**
     * On measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After release the helper is null, so measuring falls back to the spec sizes.
        if (helper != null)
            setMeasuredDimension(helper.getWidth(), helper.getHeight());
        else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * Updates image positions and text position for when this view is a predetermined size.
     */
    protected void updateLayout() {

        // With no normal image the layout values stay unchanged.
        if (normalImage != null) {

            imageWidth = normalImage.getWidth();
            imageHeight = normalImage.getHeight();

            textX = imageWidth / 2;
            textY = imageHeight / 2;

            // Without bounds the helper adopts the image size and the image sits at 0,0.
            if (!helper.hasBounds())
                helper.setBounds(0,0, imageWidth,imageHeight);

            else {

                // Centers the image in the helper bounds: a 100-wide helper and a 60-wide image
                // give imageX 20, imageWidth 80 as the right edge, and textX 30 + 20 = 50.
                imageX = (helper.getWidth() - imageWidth) / 2;
                imageY = (helper.getHeight() - imageHeight) / 2;

                imageWidth += imageX;
                imageHeight += imageY;
                textX += imageX;
                textY += imageY;
            }
        }
    }

    /**
     * Draw the state of this button.
     */
    @Override
    public void draw(Canvas canvas, ButtonTouchState state) {

        final boolean normal = !state.isPressed();

        // Mode 0 shifts the pressed image by the scale, mode 1 draws the drawable over it
        switch (mode) {

            case 0:

                // Each draw path reads normalImage without a null check, so a normal image must be
                // set before the view is drawn.
                if (normal) {

                    canvas.drawBitmap(normalImage, imageX, imageY, null);

                    if (overlayImage != null)
                        canvas.drawBitmap(overlayImage, overlayX, overlayY, null);
				}

				else {

                    // Mode 0 presses by shifting the pressed image, or the normal one, and the
                    // overlay down and right by scale pixels.
                    canvas.drawBitmap((pressedImage != null) ? pressedImage : normalImage,
                        imageX + scale, imageY + scale, null);

                    if (overlayImage != null)
                        canvas.drawBitmap(overlayImage, overlayX + scale, overlayY + scale, null);
                }

                break;

			case 1:

                // Mode 1 with no drawable draws the same as the normal state.
                if (normal || drawable == null) {

                    canvas.drawBitmap(normalImage, imageX, imageY, null);

                    if (overlayImage != null)
                        canvas.drawBitmap(overlayImage, overlayX, overlayY, null);
				}

				else {

                    canvas.drawBitmap((pressedImage != null) ? pressedImage : normalImage, imageX, imageY, null);

                    if (!drawableBoundsSet) {
                        // Bounds span from the image origin to the right and bottom edges computed
                        // in updateLayout.
                        drawable.setBounds(imageX,imageY, imageWidth,imageHeight);
                        drawableBoundsSet = true;
                    }

                    drawable.draw(canvas);

                    if (overlayImage != null)
                        canvas.drawBitmap(overlayImage, overlayX, overlayY, null);
				}

				break;

			default:

                // Other modes draw the pressed image whenever one exists, whatever the touch
                // state.
                canvas.drawBitmap((pressedImage != null) ? pressedImage : normalImage, imageX, imageY, null);

                if (overlayImage != null)
                    canvas.drawBitmap(overlayImage, overlayX, overlayY, null);
		}

		if (text != null) {

            // The pressed paint is used only while pressed and when one was given.
            TextPaint paint = normal ? textPaint : ((pressedTextPaint != null) ? pressedTextPaint : textPaint);

			// Ascent is negative, so subtracting half of it moves the baseline down to center the
			// text vertically on textY; textPaint's ascent is used for both states, so textPaint
			// must be set whenever text is.
			canvas.drawText(text, textX, textY - (int)textPaint.ascent() / 2, paint);
		}
    }

    /**
     * On state changed callback.
     */
    @Override
    public void onStateChanged(ButtonTouchState state) {

    }

    /**
     * On clicked event.
     */
    @Override
    public void onClicked(ButtonTouchState buttonTouchState) {
        if (clickHandler != null)
            clickHandler.onClick(this);
    }

    /**
     * On touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int x = (int)event.getX();
        final int y = (int)event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press starts only if the helper allows pressing and the point hits the button.
                if (helper.canPress() && helper.hitTest(x, y))
                    pressed = true;
                break;

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    // Only a press that began here and stayed inside hands the up position to the
                    // helper.
                    helper.release(x, y);
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                // Leaving the helper's area cancels the local press, so the later up is not passed
                // on.
                if (pressed && !helper.contains(x, y))
                    pressed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel clears both this flag and the helper's pressed and touch state.
                pressed = false;
                if (helper != null) {
                    helper.setPressed(false);
                    helper.reset();
                }
                break;
        }

        // Calls super so standard View click and press handling still runs for this clickable
        // view.
        return super.onTouchEvent(event);
    }

    /**
     * Gets the state.
     * @return          The touch state.
     */
    public int getState() {
        return helper.getTouchState();
    }

    /**
     * Sets enabled.
     * @param enabled           True/false.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        helper.setEnabled(enabled);
    }
}
