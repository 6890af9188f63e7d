/*
 * Sizes the CanvasView held as child 0 when this layout's own size changes. A resize flagged
 * through setPendingResize is handled once and then cleared: with the text box shown, the canvas
 * is resized only when zoomed above 1 without keeping scale; otherwise it is always resized, with
 * scale restored on a height-only change while zoomed. Unflagged changes are acted on only when
 * the height alone changes and the canvas is zoomed in without keeping scale. Touches are never
 * consumed here.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private boolean pendingResize = false;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setPendingResize(boolean value) {
        this.pendingResize = value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Child 0 is expected to be a CanvasView; the cast fails for any other view.
        CanvasView canvasView = (CanvasView) getChildAt(0);

        if (pendingResize) {
            this.pendingResize = false;

            if (canvasView != null) {
                ViewGroup.LayoutParams params = canvasView.getLayoutParams();
                if (canvasView.isShowTextBox()) {
                    if (!canvasView.getMaintainScaleOnResize() && canvasView.getScale() > 1) {
                        params.width = w;
                        params.height = h;

                        // A height-only change while the text box is shown is marked as a keyboard
                        // resize.
                        if (w == oldw) {
                            canvasView.setKeyboardResize(true);
                        }

                        canvasView.setLayoutParams(params);
                        measure(w, h);
                        canvasView.onCanvasResize(w, h);
                    }
                } else {
                    params.width = w;
                    params.height = h;

                    if (!canvasView.getMaintainScaleOnResize() && canvasView.getScale() > 1) {
                        if (w == oldw) {
                            canvasView.restoreScale(canvasView.getScale());
                        }
                    }

                    canvasView.setLayoutParams(params);
                    measure(w, h);
                    canvasView.onCanvasResize(w, h);
                }
            }
        } else if (w == oldw && h != oldh) {
            if (canvasView != null) {
                if (!canvasView.getMaintainScaleOnResize()) {
                    if (canvasView.getScale() > 1) {
                        ViewGroup.LayoutParams params = canvasView.getLayoutParams();

                        params.width = w;
                        params.height = h;

                        // Outside text editing the zoom is restored; during editing the change is
                        // marked as a keyboard resize instead.
                        if (!canvasView.isTextEditing()) {
                            canvasView.restoreScale(canvasView.getScale());
                        } else {
                            canvasView.setKeyboardResize(true);
                        }

                        canvasView.setLayoutParams(params);
                        measure(w, h);
                        canvasView.onCanvasResize(w, h);
                    }
                }
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returning false leaves touches unconsumed, so they pass back to the parent's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Lets the scroll container set this layout's measured size directly after measuring it.
     */
    public void setMeasuredSpec(int w, int h) {
        setMeasuredDimension(w, h);
    }
}
