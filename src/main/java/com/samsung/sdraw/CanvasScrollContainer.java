/*
 * Hosts a CanvasView inside a vertical scroll container with fading edges, scrollbar, overscroll
 * and focus turned off, and passes every touch event to the canvas. addCanvas wraps the canvas in
 * a CustomRelativeLayout, which becomes the container's one child. On layout and size changes the
 * container resizes that layout to its own size, flags it for a pending resize and, from onLayout,
 * tells the canvas directly; a height-only change while text is being edited is only recorded.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class CanvasScrollContainer extends ScrollView {
    /**
     * Last size acted on by onLayout; each new layout is compared with it to spot height changes.
     */
    private int lastWidth = 0;
    private Context context;
    private CanvasView canvasView;
    private int lastHeight = 0;

    public CanvasScrollContainer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CanvasScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CanvasScrollContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        configureScrollView();
    }

    private void configureScrollView() {
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFocusable(false);
        // Asks ancestors not to intercept touch events; repeated in onLayout and onSizeChanged.
        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * A null canvas adds nothing. A ScrollView takes only one direct child, so a second call with
     * a canvas fails in addView.
     */
    public void addCanvas(CanvasView canvas) {
        CustomRelativeLayout relativeLayout = new CustomRelativeLayout(context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (canvas != null) {
            this.canvasView = canvas;
            canvasView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            relativeLayout.addView(canvasView);
            addView(relativeLayout);
        }
    }

    /**
     * Acts only when the height differs from the last one recorded; a width-only change leaves the
     * child alone. With the width unchanged and text editing active, the new size is recorded
     * without resizing, e.g. 1080x1920 to 1080x1200.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        requestDisallowInterceptTouchEvent(true);
        if (changed) {
            int width = right - left;
            int height = bottom - top;
            boolean sizeChanged = false;

            if (lastHeight != height) {
                sizeChanged = true;
            }

            if (lastWidth == width && lastHeight != height) {
                if (canvasView != null && canvasView.isTextEditing()) {
                    sizeChanged = false;
                    lastWidth = width;
                    lastHeight = height;
                }
            }

            if (sizeChanged) {
                lastWidth = width;
                lastHeight = height;

                View view = getChildAt(0);
                if (view != null && view instanceof CustomRelativeLayout) {
                    CustomRelativeLayout layout = (CustomRelativeLayout) view;
                    ViewGroup.LayoutParams params = layout.getLayoutParams();

                    params.width = width;
                    params.height = height;
                    layout.setPendingResize(true);
                    layout.setLayoutParams(params);

                    layout.measure(width, height);

                    if (canvasView != null) {
                        canvasView.onCanvasResize(width, height);
                    }

                    // Fixes the child's measured size at the exact width and height after it has
                    // been measured.
                    layout.setMeasuredSpec(width, height);
                }
            }
        }

        // The parent layout always runs as if changed, so the child is laid out at the new size.
        super.onLayout(true, left, top, right, bottom);
    }

    /**
     * Resizes the child and canvas only when both width and height differ, e.g. 1080x1920 to
     * 1920x1080; a change to only one of them does nothing here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        requestDisallowInterceptTouchEvent(true);
        boolean sizeChanged = false;

        if (h != oldh) {
            sizeChanged = true;
        }

        if (oldw == w) {
            sizeChanged = false;
        }

        if (sizeChanged) {
            View view = getChildAt(0);
            if (view != null && view instanceof CustomRelativeLayout) {
                CustomRelativeLayout layout = (CustomRelativeLayout) view;
                ViewGroup.LayoutParams params = layout.getLayoutParams();

                params.width = w;
                params.height = h;
                layout.setPendingResize(true);
                layout.setLayoutParams(params);

                if (canvasView != null) {
                    RelativeLayout.LayoutParams canvasParams = (RelativeLayout.LayoutParams) canvasView.getLayoutParams();
                    canvasParams.width = w;
                    canvasParams.height = h;
                    canvasView.setLayoutParams(canvasParams);
                }
            }
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * While a canvas is present the container never scrolls by touch; events go straight to the
     * canvas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (canvasView != null) ? canvasView.onTouchEvent(ev) : super.onTouchEvent(ev);
    }
}
