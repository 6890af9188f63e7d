/*
 * One gallery row for a single MemoItem: a framed thumbnail on the left, and a title, subtitle and
 * up to three italic detail lines to its right. Its own paints and rectangles are
 * reference-counted by loadResources/freeResources. The shared bitmaps, paints and sourceRect come
 * from the base class's acquire(), so both counts must be raised before rows are drawn. On the
 * first onDraw the text is fitted to the width and the thumbnail is picked; recycleThumb later
 * frees an owned thumbnail but only drops a reference to a shared placeholder.
 */
package com.valdarex.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.note.MemoItem;

public final class AmznGalleryDetailLineView extends AmznGalleryAbsLineView {
    private static final int titleTextSize = DisplayUtils.dpToPx(14.0f);
    private static final int detailTextSize = DisplayUtils.dpToPx(12.0f);
    private static final int thumbLeft = DisplayUtils.strokeScale * 3;
    /**
     * Centers the placeholder icon in the thumbnail box; e.g. thumbWidth 100 and icon width 60
     * give thumbLeft + 20.
     */
    private static final int placeholderX = thumbLeft + (thumbWidth - DisplayUtils.thumbIconWidth) / 2;
    private static final int placeholderY = topMargin + (thumbHeight - DisplayUtils.thumbIconHeight) / 2;
    private static final int textX = thumbLeft + thumbWidth + padding * 2;
    /**
     * Text runs from textX to 10 strokeScale units short of the screen's right edge.
     */
    private static final int textMaxWidth = DisplayUtils.screenWidth - textX - DisplayUtils.strokeScale * 10;
    /**
     * These baselines are computed once, while titleY is still 0, and freeResources does not reset
     * them.
     */
    private static int titleY;
    private static int subtitleY;
    private static int detailY;
    private static TextPaint titlePaint;
    private static TextPaint subtitlePaint;
    private static TextPaint detailPaint;
    private static Rect thumbRect;
    private static Rect frameRect;
    /**
     * Read only when resources are first loaded, so a later change to the preference has no effect
     * until the count drops to 0 and loads again.
     */
    private static boolean maskTitle;
    protected static int detailRefCount;
    private MemoItem item;
    private String[] detailLines;
    private Bitmap thumb;
    private boolean usingPlaceholder;
    private boolean textLoaded;

    public AmznGalleryDetailLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmznGalleryDetailLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AmznGalleryDetailLineView(MemoItem _item) {
        super((byte) 1);
        this.item = _item;
        setBackgroundColor(backgroundColor);
    }

    public static final void loadResources() {
        if (detailRefCount++ == 0) {
            // Tests the bit of value 8 in preference 1, which defaults to 0 (unset).
            maskTitle = (Preferences.getInt(1, 0) & 8) != 0;
            titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setColor(0xff666666);
            titlePaint.setTextSize(titleTextSize);
            subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            subtitlePaint.setColor(0xff666666);
            subtitlePaint.setTextSize(titleTextSize);
            detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            detailPaint.setColor(Color.GRAY);
            detailPaint.setTextSize(detailTextSize);
            detailPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            // text baselines: the line height is split into three rows
            if (titleY == 0) {
                // The row is split into three bands of itemHeight/3 (integer division); e.g.
                // itemHeight 120 gives 40, and titleTextSize 28 gives gap (40-28)/2 = 6.
                final float _start_y = itemHeight/3;
                final float gap = (_start_y - titleTextSize) / 2;
                // With a descent of 7, the title baseline is 40-7-6 = 27, so the text's bottom
                // sits one gap above the end of the first band.
                titleY = (int) (_start_y - titlePaint.descent() - gap);
                // The same offset is applied, shifted down one band: 27 + 40 = 67 in the example.
                subtitleY = (int) (_start_y - subtitlePaint.descent() - gap) + (int) _start_y;
                // The detail baseline uses the detail size for its gap and adds 2*band -
                // detailTextSize instead of two full bands; e.g. size 24 and descent 6 give
                // (40-6-8) + 56 = 82.
                detailY = (int) (_start_y - detailPaint.descent() - (_start_y - detailTextSize) / 2)
                    + ((int) _start_y * 2 - detailTextSize);
                // On screens 480px wide or less, the subtitle and detail move up by 7 strokeScale
                // units.
                if (DisplayUtils.screenWidth <= 480) {
                    subtitleY -= 7 * DisplayUtils.strokeScale;
                    detailY -= 7 * DisplayUtils.strokeScale;
                }
            }
            frameRect = new Rect(thumbLeft - 2,
                topMargin - 2,
                thumbLeft + thumbWidth + 2,
                topMargin + thumbHeight + 2
            );
            // Built under the same condition as the base sourceRect, so both are either present or
            // null together.
            if (thumbWidth != 128) {
                thumbRect = new Rect(thumbLeft,
                    topMargin,
                    thumbLeft + thumbWidth,
                    topMargin + thumbHeight
                );
            }
        }
    }

    public static final void freeResources() {
        // Ignores calls made when the count is already 0, and clears only on the call that brings
        // it to 0.
        if (detailRefCount > 0 && --detailRefCount == 0) {
            detailPaint = null;
            subtitlePaint = null;
            titlePaint = null;
            thumbRect = null;
            frameRect = null;
        }
    }

    private final void recycleThumb() {
        if (thumb != null) {
            // Placeholders are the shared static emptyThumb/lockThumb, so they are only dropped;
            // recycling them would break every other row.
            if (!usingPlaceholder) {
                thumb = BitmapRecycler.recycle(thumb);
            } else {
                thumb = null;
                usingPlaceholder = false;
            }
        }
    }

    @Override
    public void recycle2() {
        // Checked here because super.recycle2() sets recycled; this stops the thumbnail and item
        // from being released twice.
        if (!recycled) {
            super.recycle2();
            recycleThumb();
            item = null;
            detailLines = null;
        }
    }

    @Override
    public final void onDetached() {
        // Only the thumbnail is freed; thumb becomes null, so the next onDraw picks or loads it
        // again.
        recycleThumb();
    }

    public MemoItem getItem() {
        return item;
    }

    public int getItemIndex() {
        return item != null ? item.index : 0;
    }

    protected void loadText() {
        if (item != null) {
            textLoaded = true;
            // Runs at the first draw because it needs titlePaint from loadResources; the title
            // goes through DateUtils.ellipsize with textMaxWidth and "..".
            title = DateUtils.ellipsize(item.title, titlePaint, textMaxWidth, "..");
            // Three slots that DateUtils.splitLines fills; slots left null, or all three when
            // there is no description, are skipped by onDraw.
            detailLines = new String[3];
            if (item.description != null) {
                DateUtils.splitLines(item.description, detailPaint, textMaxWidth, detailLines);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!textLoaded) {
            loadText();
        }
        // Picks the bitmap once and keeps it until recycleThumb clears it. A null item or a failed
        // load gets the empty placeholder, and a locked item gets the lock placeholder.
        if (thumb == null) {
            if (item == null) {
                thumb = emptyThumb;
                usingPlaceholder = true;
            } else if (item.locked) {
                // With the mask preference set, the title of a locked item is replaced when its
                // thumbnail is chosen, which overwrites the title built in loadText.
                if (maskTitle) {
                    title = "******";
                }
                thumb = lockThumb;
                usingPlaceholder = true;
            } else {
                thumb = item.loadThumbnail();
                if (thumb == null) {
                    thumb = emptyThumb;
                    usingPlaceholder = true;
                } else {
                    usingPlaceholder = false;
                }
            }
        }
        // The white shadowed fill goes first and the black outline second, so the border stays
        // visible over the fill.
        canvas.drawRect(frameRect, fillPaint);
        canvas.drawRect(frameRect, borderPaint);
        // Owned thumbnails fill the box, scaled from sourceRect when thumbnails are not 128px.
        // Placeholders are drawn at their natural size, centered.
        if (!usingPlaceholder) {
            if (thumbRect != null) {
                canvas.drawBitmap(thumb, sourceRect, thumbRect, null);
            } else {
                canvas.drawBitmap(thumb, thumbLeft, topMargin, null);
            }
        } else {
            canvas.drawBitmap(thumb, placeholderX, placeholderY, null);
        }
        if (item != null) {
            // title
            if (title != null) {
                canvas.drawText(title, textX, titleY, titlePaint);
            }
            // subtitle
            if (item.subtitle != null) {
                canvas.drawText(item.subtitle, textX, subtitleY, subtitlePaint);
            }
            // detail
            int lineY = detailY;
            // Each detail line is drawn only if the one before it exists, and lines are spaced by
            // titleTextSize rather than detailTextSize.
            if (detailLines != null && detailLines[0] != null) {
                canvas.drawText(detailLines[0], textX, lineY, detailPaint);
                if (detailLines[1] != null) {
                    lineY += titleTextSize;
                    canvas.drawText(detailLines[1], textX, lineY, detailPaint);
                    if (detailLines[2] != null) {
                        lineY += titleTextSize;
                        canvas.drawText(detailLines[2], textX, lineY, detailPaint);
                    }
                }
            }
        }
        // divider
        canvas.drawLine(0, dividerY, DisplayUtils.screenWidth, dividerY, dividerPaint);
    }
}
