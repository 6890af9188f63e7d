/*
 * A horizontal control of equal-width labeled segments with a selector drawable behind the chosen
 * one. configure must run before the view draws or takes touches: it sizes the segments, sets the
 * background, loads the selector and builds both paints. A touch down picks a segment and
 * selectSegment either jumps the selector or starts an animation by posting SegmentSlideAnimator
 * to a Handler. While animating, each onDraw moves selectorX by a doubling step until it reaches
 * the target. Within this class the listener is notified only when the requested segment is
 * already selected.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.R;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;

/**
 * Round segment view.
 */
public final class CkyRoundSegmentView extends View {

    protected SegmentSelectListener listener;
    /**
     * Reference to this view, passed to the listener.
     */
    protected CkyRoundSegmentView selfView;
    protected Drawable selectorDrawable;
    protected TextPaint normalPaint;
    protected TextPaint selectedPaint;
    protected Runnable animationTask;
    protected Handler handler;
    protected String[] labels;
    protected int backgroundRes;
    protected int selectorRes;
    protected int selectedIndex;
    /**
     * Left edge of the selector; changes frame by frame during an animation.
     */
    protected int selectorX;
    protected int targetX;
    protected int segmentWidth;
    protected int segmentCount;
    protected int textCenterOffset;
    protected int textBaseline;
    /**
     * Signed pixel step per frame, doubled on each animated draw.
     */
    protected int animStep;
    /**
     * Stays 0 until configure, and onMeasure then falls back to the spec sizes.
     */
    protected int totalWidth;
    protected boolean animating;
    protected boolean animatingForward;
    protected boolean released;

    /**
     * Converted from display units once, when the class is initialized.
     */
    public static final int SEGMENT_HEIGHT = DisplayUtils.toPixels(33.0F);
    public static final int HORIZONTAL_PADDING = DisplayUtils.toPixels(16.0F);
    public static final int TEXT_PADDING = DisplayUtils.toPixels(14.0F);
    public static final int TEXT_SIZE_SMALL = DisplayUtils.toPixels(13.0F);

    /**
     * Construct.
     */
    public CkyRoundSegmentView(Context context) {
        super(context);
        init();
    }

    /**
     * Construct.
     */
    public CkyRoundSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Construct.
     */
    public CkyRoundSegmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Init.
     */
    protected void init() {
        setClickable(true);
        selfView = this;
    }

    /**
     * Sets the configuration.
     * @param totalSize         The total width.
     * @param backgroundRes     0 for the first rounded background, otherwise the second.
     * @param selectorRes       1 for the blue selector, 2 for the green selector, otherwise white.
     * @param textSize          The label text size.
     * @param labels            The labels.
     * @param selectedIndex     The selected index.
     */
    public void configure(int totalSize, int backgroundRes, int selectorRes, int textSize, String[] labels, int selectedIndex) {

        totalWidth = totalSize;
        this.labels = labels;
        // labels must be non-empty, since the count divides the width.
        this.segmentCount = labels.length;
        // Integer division drops any remainder: 301 pixels over 4 segments gives 75 each, leaving
        // 1 pixel that belongs to no segment.
        segmentWidth = (totalWidth / segmentCount);
        textCenterOffset = segmentWidth / 2;

        this.backgroundRes = (backgroundRes == 0) ? R.drawable.fieldbg_round_trans1_9 : R.drawable.fieldbg_round_trans2_9;

        switch (selectorRes) {
            case 1:
                this.selectorRes = R.drawable.fieldbg_round_trans_sel_bluesky9;
                break;
            case 2:
                this.selectorRes = R.drawable.fieldbg_round_trans_sel_green9;
                break;
            default:
                this.selectorRes = R.drawable.fieldbg_round_trans_sel_white9;
                break;
        }

        setBackgroundResource(this.backgroundRes);

        selectorDrawable = ResourceHelper.loadDrawable(this.selectorRes);

        // The selector starts on the chosen segment, spanning one segment width and the fixed
        // height.
        selectorX = (segmentWidth * selectedIndex);
        selectorDrawable.setBounds(selectorX, 0, selectorX + segmentWidth, SEGMENT_HEIGHT);
        this.selectedIndex = selectedIndex;

        normalPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(Color.GRAY);

        selectedPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.rgb(95,190,230));
        selectedPaint.setFakeBoldText(true);

        // Ascent is negative, so the baseline sits half the ascent below the middle: a height of
        // 66 and ascent -20 give 33 + 10 = 43.
        textBaseline = (SEGMENT_HEIGHT / 2) - ((int)normalPaint.ascent() / 2);
    }

    /**
     * Sets the configuration with the default text size.
     * @param totalSize         The total width.
     * @param backgroundRes     0 for the first rounded background, otherwise the second.
     * @param selectorRes       1 for the blue selector, 2 for the green selector, otherwise white.
     * @param labels            The labels.
     * @param selectedIndex     The selected index.
     */
    public void configureDefault(int totalSize, int backgroundRes, int selectorRes, String[] labels, int selectedIndex) {
        // Passes HORIZONTAL_PADDING's pixel value as the text size.
        configure(totalSize, backgroundRes, selectorRes, HORIZONTAL_PADDING, labels, selectedIndex);
    }

    /**
     * Selects a segment manually.
     * @param which     The segment index.
     */
    public void selectSegment(int which, boolean animate) {

        if (selectedIndex != which) {

            // Direction is taken before the index changes; the index updates at once, so the
            // moving selector already carries the new label.
            animatingForward = (which > selectedIndex);
            selectedIndex = which;

            // Without animation the selector jumps to the new segment at once and the view is
            // redrawn; the listener is not called.
            if (!animate) {
                selectorX = (segmentWidth * which);
                selectorDrawable.setBounds(selectorX, 0, selectorX + segmentWidth, SEGMENT_HEIGHT);
                invalidate();
                return;
            }

            if (handler == null)
                handler = new Handler();

            animating = true;
            targetX = (segmentWidth * which);

            // Starts at plus or minus 1, and onDraw doubles it before each move, so steps run 2,
            // 4, 8 and so on.
            animStep = (!animatingForward ? -1 : 1);

            animationTask = new SegmentSlideAnimator(this);
            handler.post(animationTask);
        }

        else if (listener != null)
            listener.onSegmentSelected(selfView, selectedIndex);
    }

    /**
     * Gets the selected index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the segment select listener.
     */
    public void setListener(SegmentSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Releases resources used by this view.
     */
    public void release() {
        if (!released) {

            released = true;
            // The background set in configure goes back through BitmapRecycler.
            BitmapRecycler.recycle(getBackground());

            animating = false;
            animationTask = null;
            handler = null;
            selectedPaint = null;
            normalPaint = null;
            labels = null;
            listener = null;

            if (selectorDrawable != null) {
                ResourceHelper.loadDrawable(selectorRes);
                selectorDrawable = null;
            }

            selfView = null;
        }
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

        if (animating) {

            // Doubling before moving means the first frame moves 2 pixels; covering 150 pixels
            // takes moves of 2, 4, 8, 16, 32, 64 and 128, reaching 254 on the seventh frame, where
            // the target clamps it.
            animStep *= 2;

            // Labels other than the selected one stay at their fixed segment centers.
            for (int i = 0; i < segmentCount; ++i) {
                if (i != selectedIndex)
                    canvas.drawText(labels[i], (i * segmentWidth) + textCenterOffset, textBaseline, normalPaint);
            }

            selectorX += animStep;

            // Overshoot is clamped to the target and the animation stops on this frame.
            if (animatingForward) {
                if (selectorX >= targetX) {
                    animating = false;
                    selectorX = targetX;
                }
            }

            else if (selectorX <= targetX) {
                animating = false;
                selectorX = targetX;
            }

            selectorDrawable.setBounds(selectorX, 0, selectorX + segmentWidth, SEGMENT_HEIGHT);
            selectorDrawable.draw(canvas);

            // The selected label travels with the selector.
            canvas.drawText(labels[selectedIndex], selectorX + textCenterOffset, textBaseline, selectedPaint);

            return;
        }

        // Before configure there is no selector, so only the View background is drawn.
        if (selectorDrawable != null) {

            selectorDrawable.draw(canvas);

            for (int i = 0; i < segmentCount; ++i)
                canvas.drawText(labels[i], (i * segmentWidth) + textCenterOffset, textBaseline, (i == selectedIndex) ? selectedPaint : normalPaint);
        }
    }

    /**
     * On measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (totalWidth > 0)
            setMeasuredDimension(totalWidth, SEGMENT_HEIGHT);
        else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * On touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touch downs count, and only while no animation runs.
        if (!animating && event.getAction() == MotionEvent.ACTION_DOWN) {

            // With two segments any touch toggles the selection, wherever it lands.
            if (segmentCount == 2)
                selectSegment((selectedIndex == 0 ? 1 : 0), true);

            else if (segmentCount > 2) {

                final int x = (int)event.getX();

                int xMin = 0;
                int xMax = segmentWidth;

                for (int i = 0; i < segmentCount; ++i) {
                    // Ranges include both ends, so a touch on a shared border picks the left
                    // segment; a touch in the leftover remainder pixels picks none.
                    if (x >= xMin && x <= xMax) {
                        selectSegment(i, true);
                        break;
                    }
                    xMin += segmentWidth;
                    xMax += segmentWidth;
                }
            }
        }

        // Calls super so standard View touch handling for this clickable view still runs.
        return super.onTouchEvent(event);
    }
}
