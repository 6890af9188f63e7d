/*
 * Base class for gallery list rows, each measured as the full screen width by itemHeight.
 * acquire() and release() keep a reference count that creates and drops the static bitmaps,
 * paints, calendar and activity shared by every row. Each acquire() needs a matching release().
 * The item constructor takes the static activity as its context, so acquire() must run before any
 * row is built that way. A row can claim a LinearLayout through setContainer, which records the
 * row as the layout's tag so that only one row holds a layout at a time.
 */
package com.valdarex.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.resources.Drawables;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

public class AmznGalleryAbsLineView extends View {
    /**
     * Set in acquire() and cleared in the last release(), so it is null outside that span.
     */
    protected static Activity activity;
    protected static Calendar calendar;
    public static String[] resourceNames;
    protected static Bitmap emptyThumb;
    protected static Bitmap lockThumb;
    protected static Paint borderPaint;
    protected static Paint fillPaint;
    protected static Paint dividerPaint;
    protected static Rect sourceRect;
    /**
     * Counts acquire() calls that have not yet been matched by release().
     */
    protected static int refCount;
    protected static final int thumbHeight = DisplayUtils.thumbSize;
    protected static final int thumbWidth = thumbHeight;
    protected static final int padding = DisplayUtils.dpToPx(5.0f);
    protected static final int topMargin = padding;
    /**
     * Thumbnail height plus one padding above and below, e.g. padding 10 and thumbHeight 100 give
     * 120; dividerY (119) is then the bottom pixel row.
     */
    protected static final int itemHeight = padding + thumbHeight + padding;
    protected static final int dividerY = itemHeight - 1;
    protected static final int backgroundColor = DisplayUtils.getListBackgroundColor();
    protected static final int screenHeight = DisplayUtils.getScreenHeight();
    protected byte viewType;
    protected String title;
    protected boolean recycled;
    protected LinearLayout container;

    /**
     * Passes the static activity to View, so a null context reaches View if acquire() has not run.
     */
    protected AmznGalleryAbsLineView(byte _viewType) {
        super(activity);
        this.viewType = _viewType;
    }

    public AmznGalleryAbsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmznGalleryAbsLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // shared resources are created by the first caller and kept until the last release()
    public static void acquire() {
        // The post-increment means only the call that moves the count from 0 to 1 builds the
        // resources; later calls only count.
        if (refCount++ == 0) {
            activity = ProStatus.activity;
            calendar = Calendar.getInstance();
            resourceNames = ResourceHelper.resourceNames;
            emptyThumb = ResourceHelper.loadBitmap(Drawables.img114x112_empty_thumb);
            lockThumb = ResourceHelper.loadBitmap(Drawables.img114x112_lock_thumb);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setStrokeWidth(1.0f);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Copies the border paint's anti-alias flag and 1px stroke, then turns it into a white
            // fill with a dark-gray shadow offset by strokeScale, drawn under the border frame.
            fillPaint = new Paint(borderPaint);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShadowLayer(0.5f, DisplayUtils.strokeScale, DisplayUtils.strokeScale, Color.DKGRAY);
            dividerPaint = ResourceHelper.createDividerPaint();
            // Set only when thumbnails are not 128px. Subclasses then scale the top-left 128x128
            // area of each bitmap into their thumbRect; otherwise bitmaps are drawn at their own
            // size.
            if (thumbWidth != 128) {
                sourceRect = new Rect(0, 0, 128, 128);
            }
        }
    }

    public static void release() {
        // Checking for greater than zero first keeps extra release() calls from driving the count
        // negative; only the call that reaches 0 frees the resources.
        if (refCount > 0 && --refCount == 0) {
            calendar = null;
            emptyThumb = BitmapRecycler.recycle(emptyThumb);
            lockThumb = BitmapRecycler.recycle(lockThumb);
            borderPaint = null;
            fillPaint = null;
            dividerPaint = null;
            sourceRect = null;
            activity = null;
        }
    }

    /**
     * The first branch clears the layout this row held before. It then asks the row stored in the
     * new layout's tag to let go; that row's own setContainer(null) empties the layout and clears
     * its tag before this row sets the tag to itself. Passing null only detaches.
     */
    public final void setContainer(LinearLayout _container) {
        if (container != _container) {
            if (container != null) {
                container.removeAllViews();
                container.setTag(null);
            }
            container = _container;
            if (_container != null) {
                final AmznGalleryAbsLineView oldView = (AmznGalleryAbsLineView) _container.getTag();
                if (oldView != null) {
                    oldView.setContainer(null);
                }
                _container.removeAllViews();
                _container.setTag(this);
            }
        }
    }

    /**
     * The recycled flag makes this run once; overriding subclasses check the flag first and then
     * call this.
     */
    public void recycle2() {
        if (!recycled) {
            recycled = true;
            title = null;
            container = null;
        }
    }

    /**
     * Hook for the row being detached; the base row holds no bitmaps, and the subclasses use it to
     * free their thumbnails.
     */
    public void onDetached() {
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public final boolean isPrimaryType() {
        // The item constructors of both row subclasses pass 1.
        return viewType == 1;
    }

    @Override
    protected void finalize() throws Throwable {
        recycle2();
        super.finalize();
    }

    public final void detachContainer() {
        if (container != null) {
            container.removeAllViews();
            container.setTag(null);
            container = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs: the row always takes the full screen width and itemHeight.
        setMeasuredDimension(DisplayUtils.screenWidth, itemHeight);
    }
}
