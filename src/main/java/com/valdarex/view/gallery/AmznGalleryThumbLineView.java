/*
 * One gallery row showing up to three MemoItem thumbnails in evenly spaced columns. Column edges
 * are fixed once in the static block, and the frame and scale rectangles are reference-counted by
 * loadResources/freeResources, alongside the base acquire(). Each thumbnail is loaded in onDraw
 * and freed by recycleThumbs, which only recycles owned bitmaps and never the shared placeholders.
 * On a release, the touch's x position picks the column and is passed to one static click listener
 * shared by all rows.
 */
package com.valdarex.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.note.MemoItem;

public final class AmznGalleryThumbLineView extends AmznGalleryAbsLineView {
    private static int thumbRefCount;
    /**
     * Splits the free width into four equal gaps around three thumbnails; e.g. width 480 and
     * thumbWidth 120 give 30, columns 30-150, 180-300 and 330-450.
     */
    private static final int spacing = (DisplayUtils.screenWidth - thumbWidth * 3) / 4;
    private static final int[] thumbLefts = new int[3];
    private static final int[] thumbRights = new int[3];
    private static final int placeholderX;
    private static final int placeholderY;
    private static Rect[] thumbRects;
    private static Rect[] frameRects;
    private static ThumbClickListener clickListener;
    private MemoItem[] items;
    private Bitmap[] thumbs;
    private boolean[] placeholderFlags;
    private int count;

    static {
        int _left = spacing;
        for (int i = 0; i < 3; i++) {
            thumbLefts[i] = _left;
            thumbRights[i] = _left + thumbWidth;
            _left += spacing + thumbWidth;
        }
        // An offset inside a column; onDraw adds each column's left edge to it.
        placeholderX = (thumbWidth - DisplayUtils.thumbIconWidth) / 2;
        // Uses thumbWidth for the vertical centering, which works because thumbnails are square.
        placeholderY = topMargin + (thumbWidth - DisplayUtils.thumbIconHeight) / 2;
    }

    public AmznGalleryThumbLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmznGalleryThumbLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * count is how many slots are used; the per-slot arrays hold 3 entries, so count must not
     * exceed 3 or items.length.
     */
    public AmznGalleryThumbLineView(MemoItem[] _items, int _count) {
        super((byte) 1);
        this.items = _items;
        this.count = _count;
        thumbs = new Bitmap[3];
        placeholderFlags = new boolean[3];
        setBackgroundColor(backgroundColor);
    }

    /**
     * One listener serves every thumbnail row; the last freeResources clears it, so it must be set
     * again after resources are loaded anew.
     */
    public static final void setClickListener(ThumbClickListener listener) {
        clickListener = listener;
    }

    public static final void loadResources() {
        if (thumbRefCount++ == 0) {
            frameRects = new Rect[3];
            if (thumbWidth != 128) {
                thumbRects = new Rect[3];
            }
            for (int i = 0; i < 3; i++) {
                frameRects[i] = new Rect(
                    thumbLefts[i] - 2,
                    topMargin - 2,
                    thumbRights[i] + 2,
                    topMargin + thumbHeight + 2
                );
                if (thumbRects != null) {
                    thumbRects[i] = new Rect(
                        thumbLefts[i],
                        topMargin,
                        thumbLefts[i] + thumbWidth,
                        topMargin + thumbHeight
                    );
                }
            }
        }
    }

    public static final void freeResources() {
        if (thumbRefCount > 0 && --thumbRefCount == 0) {
            thumbRects = null;
            frameRects = null;
            clickListener = null;
        }
    }

    @Override
    public void recycle2() {
        if (!recycled) {
            super.recycle2();
            items = null;
            recycleThumbs();
            thumbs = null;
            placeholderFlags = null;
        }
    }

    @Override
    public final void onDetached() {
        recycleThumbs();
    }

    public void recycleThumbs() {
        if (thumbs != null) {
            // Only the first count slots can hold bitmaps.
            for (int i = 0; i < count; i++) {
                if (thumbs[i] != null) {
                    // A placeholder flag marks a shared bitmap, which is only dropped. An owned
                    // one is recycled unless it has already been recycled.
                    if (!placeholderFlags[i]) {
                        if (!thumbs[i].isRecycled()) {
                            thumbs[i].recycle();
                        }
                    } else {
                        placeholderFlags[i] = false;
                    }
                    thumbs[i] = null;
                }
            }
        }
    }

    public MemoItem[] getItems() {
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled row, or one without items, draws nothing, not even its divider.
        if (recycled || items == null) return;
        for (int i = 0; i < count; i++) {
            // Stops at the first null item, so any later slots and the divider are not drawn for
            // this row.
            if (items[i] == null) return;
            // draws border
            canvas.drawRect(frameRects[i], fillPaint);
            canvas.drawRect(frameRects[i], borderPaint);
            // fetches thumb
            if (thumbs[i] == null) {
                // Locked items always show the lock placeholder and never load their own
                // thumbnail.
                if (items[i].locked) {
                    thumbs[i] = lockThumb;
                    placeholderFlags[i] = true;
                } else {
                    thumbs[i] = items[i].loadThumbnail();
                    if (thumbs[i] == null) {
                        thumbs[i] = emptyThumb;
                        placeholderFlags[i] = true;
                    } else {
                        placeholderFlags[i] = false;
                    }
                }
            }
            // draws thumb
            if (!placeholderFlags[i]) {
                if (thumbRects != null) {
                    canvas.drawBitmap(thumbs[i], sourceRect, thumbRects[i], null);
                } else {
                    canvas.drawBitmap(thumbs[i], thumbLefts[i], topMargin, null);
                }
            } else {
                canvas.drawBitmap(thumbs[i], thumbLefts[i] + placeholderX, placeholderY, null);
            }
        }
        // draws divider
        canvas.drawLine(0, dividerY, DisplayUtils.screenWidth, dividerY, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && items != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the x position is tested, so a release in the gap between columns matches
                // no item.
                final int eventLeft = (int) event.getX();
                for (int i = 0; i < count; i++) {
                    if (items[i] != null && thumbLefts[i] <= eventLeft && eventLeft <= thumbRights[i]) {
                        clickListener.onThumbClick(this, items[i], i);
                        break;
                    }
                }
            }
            // Both paths return true so the view consumes the down event and keeps receiving the
            // gesture until its ACTION_UP arrives.
            return true;
        }
        return true;
    }
}
