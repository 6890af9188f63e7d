/*
 * Draws one row of up to three square thumbnail cards across the screen width and turns taps into
 * LineViewListener callbacks. In mode 1 it binds ImageItem entries, each drawn with a title and
 * count caption; in mode 2 it binds SelectableImageItem entries, drawn with a thick red border
 * when selected. Paints, rectangles, placeholder bitmaps, the main-thread handler and the loader
 * thread are static and shared by every row: the first start call builds them and the stop call
 * that balances all starts tears them down. The first draw of a row that is not ready shows
 * loading placeholders and queues the row on the loader thread, which runs loadThumbnails and then
 * posts the row to the handler, so run invalidates it on the UI thread.
 */
package com.valdarex.view.imagepciker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.controller.custom.AmznImagePickerActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.album.ImageItem;
import com.valdarex.model.album.SelectableImageItem;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;

/**
 * Displays a line of image items in a list view
 *
 */
public final class AmznImagePickerLineView extends View implements Runnable {
	/**
	 * Count of start calls not yet matched by stop; shared resources exist only while it is above
	 * zero.
	 */
	private static int refCount;
	/**
	 * Supplies the Context for rows built from item arrays, plus the multi-select state and the
	 * shared selected list; it is null after the last stop, which turns drawing and run into
	 * no-ops.
	 */
	private static AmznImagePickerActivity activity;
	private static LineViewListener listener;
	private static LooperThread looperThread;

	/**
	 * Created in start, so it is bound to the Looper of the thread that called start;
	 * loadThumbnails posts the row here to get back to that thread.
	 */
	private static Handler handler;

	private static Bitmap emptyThumb;
	private static Bitmap loadingThumb;

	private static Paint borderPaint;
	private static Paint selectedBorderPaint;
	private static Paint cardPaint;
	private static Paint overlayPaint;
	private static TextPaint titlePaint;
	private static TextPaint subtitlePaint;

	private static Rect srcRect;
	private static Rect[] borderRects;
	private static Rect[] thumbRects;
	private static Rect[] overlayRects;

	/**
	 * Cells are square, so width equals height.
	 */
	private static final int thumbHeight = DisplayUtils.thumbnailSize;
	private static final int thumbWidth = thumbHeight;
	
	private static final int halfWidth = thumbWidth / 2;
	
	private static final int padding = DisplayUtils.dpToPx(5.0f);
	private static final int topMargin = padding;
	
	/**
	 * The caption band covers the bottom quarter of a cell; for a 120 px thumbnail, captionOffset
	 * is 30 and captionY is 90.
	 */
	private static final int captionOffset = thumbHeight / 4;
	private static final int captionY = thumbHeight - captionOffset;
	private static int titleY;
	private static int subtitleY;
	
	/**
	 * Captions are ellipsized to four fifths of the cell width, for example 96 px of a 120 px
	 * cell.
	 */
	private static final int textMaxWidth = thumbWidth - (thumbWidth / 5);
	
	public static final int totalHeight = topMargin + thumbHeight + padding;
	
	/**
	 * Splits the screen space left over by three cells into four equal gaps; with a 720 px screen
	 * and 200 px cells, gap is (720 - 600) / 4 = 30.
	 */
	private static final int gap = (DisplayUtils.screenWidth - (thumbWidth * 3)) / 4;
	
	private static final int[] xOffsets = new int[3];
	private static final int[] xEnds = new int[3];
	static {
        int offset = gap;
        for (int i = 0; i < xOffsets.length; i++) {
            xOffsets[i] = offset;
            xEnds[i] = offset + thumbWidth;
            offset += thumbWidth + gap;
        }
    }
    
    /**
     * iconX is relative to a cell's left edge and is added to xOffsets when drawing, while iconY
     * already includes topMargin; together they centre a placeholder bitmap inside the cell.
     */
    private static final int iconX = (thumbWidth - DisplayUtils.placeholderWidth) / 2;
    private static final int iconY = topMargin + ((thumbWidth - DisplayUtils.placeholderHeight) / 2);

    private static final int backgroundColor = DisplayUtils.getBackgroundColor();
    
    /**
     * Only one of items or selectableItems is in use at a time, chosen by viewMode (1 or 2).
     */
    private ImageItem[] items;
    private SelectableImageItem[] selectableItems;
    /**
     * One slot per cell; loaded[i] is true only when thumbnails[i] came from the item and must be
     * released through releaseThumbnail, and false for shared placeholders.
     */
    private Bitmap[] thumbnails;
    private boolean[] loaded;
    
    private byte viewMode;
    /**
     * Number of cells in the bound row, 1 to 3, or 0 when nothing is bound.
     */
    private int count;
    /**
     * Per cell, the ellipsized title and the image count as text, built lazily on the first draw
     * of a mode 1 row.
     */
    private String[][] texts;
    /**
     * ready is set by loadThumbnails and cleared by releaseBitmaps; while false, a draw shows
     * placeholders and queues a load. released is set once by recycle and makes the view inert.
     */
    private boolean ready;
    private boolean released;


    /**
     * Every call makes the given activity the current context, selection source and listener, but
     * only the first call builds the shared resources. Because the handler binds to the caller's
     * Looper, call this from the UI thread, and call it before any row is built from an item
     * array.
     */
    public static void start(AmznImagePickerActivity activityInstance) {
	    activity = activityInstance;
	    listener = activityInstance;
        // The post-increment compares the old value, so setup runs when refCount was 0, and later
        // calls only bump the count.
        if (refCount++ <= 0) {
        	looperThread = new LooperThread();
        	looperThread.start();

            handler = new Handler();

            emptyThumb = ResourceHelper.getBitmap(Drawables.img114x112_empty_thumb);
            loadingThumb = ResourceHelper.getBitmap(Drawables.img114x112_loading_thumb);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xFF000000);
            borderPaint.setStrokeWidth(1.0f);
            borderPaint.setStyle(Paint.Style.STROKE);
            
            selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedBorderPaint.setColor(0xFFFF0000);
            selectedBorderPaint.setStrokeWidth(5.0f);
            selectedBorderPaint.setStyle(Paint.Style.STROKE);

            // Copying borderPaint keeps its anti-alias flag and stroke width; the copy is then
            // turned into a white fill with a grey shadow for the card background.
            cardPaint = new Paint(borderPaint);
            cardPaint.setColor(0xFFFFFFFF);
            cardPaint.setStyle(Paint.Style.FILL);
            cardPaint.setShadowLayer(0.500000f, DisplayUtils.shadowOffset, DisplayUtils.shadowOffset, 0xFF444444);

            overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayPaint.setColor(0xFF000000);
            overlayPaint.setAlpha(128);
            overlayPaint.setStyle(Paint.Style.FILL);
    
            titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setColor(0xFFFFFFFF);
            titlePaint.setTextSize(DisplayUtils.spToPx(12.0f));
            titlePaint.setFakeBoldText(true);
            titlePaint.setTextAlign(Paint.Align.CENTER);

            subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            subtitlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            subtitlePaint.setColor(0xFFCCCCCC);
            subtitlePaint.setTextSize(DisplayUtils.spToPx(12.0f));
            subtitlePaint.setFakeBoldText(true);
            subtitlePaint.setTextAlign(Paint.Align.CENTER);
            
            // titleY is computed once and kept across stop and start, since stop never clears it.
            // ascent is negative, so subtracting it puts the title baseline one text height below
            // captionY, and the subtitle one more line lower plus two shadow offsets.
            if (titleY == 0) {
            	titleY = (int) (captionY - titlePaint.ascent());
            	subtitleY = (int) (titleY - subtitlePaint.ascent()) + 2 * DisplayUtils.shadowOffset;
            }

            srcRect = new Rect(0, 0, thumbWidth, thumbHeight);

            overlayRects = new Rect[3];
            borderRects = new Rect[3];
            thumbRects = new Rect[3];

            // For each cell, the border rectangle sits 2 px outside the thumbnail on every side,
            // and the overlay runs from captionY to the thumbnail's bottom edge.
            int y = topMargin + thumbHeight;
            for (int i = 0; i < 3; i++) {
                borderRects[i] = new Rect(xOffsets[i] - 2, topMargin - 2, xEnds[i] + 2, y + 2);
                thumbRects[i] = new Rect(xOffsets[i], topMargin, xEnds[i], y);
                overlayRects[i] = new Rect(xOffsets[i], captionY, xEnds[i], y);
            }
        }
    }

    
    /**
     * Only the call that brings refCount to zero or below tears anything down. It asks the loader
     * thread to quit and drops posts pending on the handler, so run is not called for rows loaded
     * earlier, then releases the placeholders and nulls the statics so the next start rebuilds
     * them.
     */
    public static void stop() {
        if (--refCount <= 0) {
        	activity = null;
        	
        	looperThread.shutdown();
        	looperThread = null;
        	
        	// discard pending messages from handler
        	handler.removeCallbacksAndMessages(null);
        	handler = null;

        	emptyThumb = BitmapRecycler.recycle(emptyThumb);
            loadingThumb = BitmapRecycler.recycle(loadingThumb);

            overlayPaint = null;
            cardPaint = null;
            borderPaint = null;
            subtitlePaint = null;
            titlePaint = null;
            srcRect = null;
            overlayRects = null;
            thumbRects = null;
            borderRects = null;
        	listener = null;
        }
    }

    
    /**
     * Layout-inflated rows have nothing bound: count stays 0 and neither draw loop runs.
     */
    public AmznImagePickerLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    
    public AmznImagePickerLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    
    /**
     * super(activity) reads the static activity, so start must have run first. Here bindItems runs
     * before initialize, so its releaseBitmaps call finds no thumbnails and only clears ready.
     */
    public AmznImagePickerLineView(ImageItem[] items) {
        super(activity);
        bindItems(items);
        initialize();
    }
    
    
    public AmznImagePickerLineView(SelectableImageItem[] items) {
        super(activity);
        bindSelectableItems(items);
        initialize();
    }
    
    
    /**
     * Allocates the three per-cell slots; a new view starts with nothing loaded.
     */
    private void initialize() {
        setBackgroundColor(backgroundColor);
        thumbnails = new Bitmap[3];
        loaded = new boolean[3];
    }
    

    /**
     * Only the first call has effect; afterwards loadThumbnails, run and both draw methods do
     * nothing, and thumbnails stays null.
     */
    public synchronized void recycle() {
        if (!released) {
        	released = true;
        	reset();
        	thumbnails = null;
        }
    }
    
    
    /**
     * Releases the previous binding while viewMode still names its mode, so the old row's
     * thumbnails are freed through the right array. The array must have three slots; count comes
     * from the last non-null slot, so [a, b, null] gives 2 and [a, null, null] gives 1. Fresh
     * texts makes the next draw rebuild the captions, and the cleared ready flag makes it reload
     * the thumbnails.
     */
    public synchronized void bindItems(ImageItem[] items) {
        releaseBitmaps();
        viewMode = 1;
        this.items = items;
        count = items[2] != null ? 3 : items[1] != null ? 2 : 1;
        texts = new String[3][2];
    }

    
    /**
     * Mode 2 draws no captions, so texts is left as it was.
     */
    public synchronized void bindSelectableItems(SelectableImageItem[] items) {
        releaseBitmaps();
        viewMode = 2;
        selectableItems = items;
        count = items[2] != null ? 3 : items[1] != null ? 2 : 1;
    }

    
    public synchronized void reset() {
        releaseBitmaps();
        items = null;
        selectableItems = null;
        count = 0;
        texts = null;
    }

    
    /**
     * Only slots whose loaded flag is true get releaseThumbnail; placeholder bitmaps are shared
     * statics and are just dropped from the slot. The bound array is cleared as well, so callers
     * that keep a binding must bind again afterwards.
     */
    public synchronized void releaseBitmaps() {
        int i;
        if (thumbnails != null) {
            if (viewMode == 2) {
                if (selectableItems != null) {
                    for (i = 0; i < count; i++) {
                        if (selectableItems[i] != null) {
                            if (loaded[i]) {
                            	selectableItems[i].releaseThumbnail();
                                loaded[i] = false;
                            }
                            thumbnails[i] = null;
                        }
                    }
                    selectableItems = null;
                }
            } else {
                if (items != null) {
                    for (i = 0; i < count; i++) {
                        if (items[i] != null) {
                            if (loaded[i]) {
                            	items[i].releaseThumbnail();
                                loaded[i] = false;
                            }
                            thumbnails[i] = null;
                        }
                    }
                    items = null;
                }
            }
        }
        ready = false;
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: every row is the full screen width and totalHeight
        // tall.
        setMeasuredDimension(DisplayUtils.screenWidth, totalHeight);
    }

    
    /**
     * Runs on the loader thread under the view's lock. The selectable array is used whenever it is
     * set, whatever the viewMode. The loop stops at the first null cell and leaves later slots as
     * they were. A cell whose load returns null gets the empty placeholder with loaded false, so
     * it is drawn centred and never released. Afterwards the row is marked ready and posted to the
     * main handler, which calls run.
     */
    public synchronized void loadThumbnails() {
    	if(released == false) {
    		if (selectableItems != null) {
    			if (selectableItems == null) {
    				return;
    			}
                for (int i = 0; i < count; i++) {
                    if (selectableItems[i] == null) {
                        return;
                    }
                    thumbnails[i] = selectableItems[i].loadThumbnail();
                    if (thumbnails[i] == null) {
                        thumbnails[i] = emptyThumb;
                        loaded[i] = false;

                    } else {
                        loaded[i] = true;
                    }
                }
            } else {
            	if(items != null) {
                    for (int i = 0; i < count; i++) {
                        if (items[i] == null) {
                            return;
                        }
                        thumbnails[i] = items[i].loadThumbnail();
                        if (thumbnails[i] == null) {
                            thumbnails[i] = emptyThumb;
                            loaded[i] = false;
                        } else if(loaded != null) {
                            loaded[i] = true;
                        }
                    }
            	}
            }
            ready = true;
            if(handler != null) {
            	handler.post(this);
            }
    	}
    }

    
    @Override
    public void run() {
    	// Runs on the handler's thread; a recycled row, or any row after the last stop, is not
    	// redrawn.
    	if( (released == false) && (activity != null) ) {
    		invalidate();
    	}
    }

    
    /**
     * Draws cells left to right until the first null item. Each cell gets a white shadowed card
     * and a black outline first, then the thumbnail, then a translucent caption band with the
     * title and count centred on it.
     */
    private void drawItems(Canvas canvas) {
    	if( (released == false) && (activity != null) ) {
    		for (int i = 0; (i < count) && (items[i] != null); i++) {
        		canvas.drawRect(borderRects[i], cardPaint);
        		canvas.drawRect(borderRects[i], borderPaint);
        		int left = xOffsets[i];
        		if (texts[i][0] == null) {
        			// The title is cut with ".." to fit textMaxWidth; both strings are cached
        			// until the next bindItems.
        			texts[i][0] = DateUtils.ellipsize(items[i].displayName, titlePaint, textMaxWidth, "..");
        			texts[i][1] = String.valueOf(items[i].imageCount);
        		}

        		// Every cell drawn while the row is not ready resets all three slots to the
        		// loading placeholder and queues a load; once loadThumbnails sets ready, draws
        		// skip this.
        		if(!ready) {
        			thumbnails[1] = thumbnails[0] = loadingThumb;
        			thumbnails[2] = loadingThumb;
        			loaded[1] = loaded[0] = false;
        			loaded[2] = false;

        			// load bitmaps
        			looperThread.postRefresh(this);
        		}

        		// A loaded bitmap is scaled from the thumbnail-sized source into the cell, while a
        		// placeholder is drawn at its own size at the centred icon position.
        		if (loaded[i]) {
        			canvas.drawBitmap(thumbnails[i], srcRect, thumbRects[i], null);

        		} else if (thumbnails[i] != null) {
        			canvas.drawBitmap(thumbnails[i], iconX + left, iconY, null);
        		}

        		canvas.drawRect(overlayRects[i], overlayPaint);
        		// The text paints are centre-aligned, so textX is the middle of the cell.
        		int textX = left + halfWidth;
        		canvas.drawText(texts[i][0], textX, titleY, titlePaint);
        		canvas.drawText(texts[i][1], textX, subtitleY, subtitlePaint);
        	}
    	}
    }

    
    /**
     * Unlike mode 1, no captions are drawn, and the border is painted after the thumbnail so it
     * sits on top; only cells with a loaded thumbnail show the red selection border.
     */
    private void drawSelectableItems(Canvas canvas) {
    	if( (released == false) && (activity != null) ) {
    		for (int i = 0; (i < count) && (selectableItems[i] != null); i++) {
        		canvas.drawRect(borderRects[i], cardPaint);
        		if(!ready) {
        			thumbnails[1] = thumbnails[0] = loadingThumb;
        			thumbnails[2] = loadingThumb;
        			loaded[1] = loaded[0] = false;
        			loaded[2] = false;

        			// load bitmaps
        			looperThread.postRefresh(this);
        		}

        		if (loaded[i]) {
        			// thumbRects is nulled by the last stop; without it the bitmap is drawn
        			// unscaled at the cell's top-left corner.
        			if(thumbRects != null) {
            			canvas.drawBitmap(thumbnails[i], srcRect, thumbRects[i], null);
        			} else {
            			canvas.drawBitmap(thumbnails[i], xOffsets[i], topMargin, null);
        			}
            		canvas.drawRect(borderRects[i], selectableItems[i].selected ? selectedBorderPaint : borderPaint);

        		} else if (thumbnails[i] != null) {
        			canvas.drawBitmap(thumbnails[i], xOffsets[i] + iconX, iconY, null);
            		canvas.drawRect(borderRects[i], borderPaint);

        		} else {
            		canvas.drawRect(borderRects[i], borderPaint);
        		}
        	}
    	}
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        // Any viewMode other than 1, including the 0 of an unbound view, takes the selectable
        // path.
        if (viewMode == 1) {
            drawItems(canvas);
        } else {
            drawSelectableItems(canvas);
        }
    }
    

    /**
     * Only ACTION_UP is acted on, and cells are hit-tested by x alone against their inclusive
     * bounds, so taps in the gaps select nothing. It returns true on every path, which claims
     * ACTION_DOWN so the view goes on to receive the ACTION_UP.
     */
    private boolean handleTouch(MotionEvent event) {
        if (listener != null && items != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            for (int i = 0; i < count; i++) {
                if (items[i] != null && xOffsets[i] <= x && x <= xEnds[i]) {
                	listener.onItemClicked(this, items[i], i);
                    return true;
                }
            }
        }
        return true;
    }

       
    /**
     * In multi-select mode a tap toggles the cell's selected flag and keeps the activity's shared
     * list in step, then redraws for the border change; in either mode the listener is then told
     * about the tap.
     */
    private boolean handleSelectableTouch(MotionEvent event) {
        if (listener != null && selectableItems != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            for (int i = 0; i < count; i++) {
                if (selectableItems[i] != null  &&  xOffsets[i] <= x  &&  x <= xEnds[i]) {
                    if (activity.isMultiSelectMode()) {
                        ArrayList selectedItems = activity.getSelectedItems();
                        if (selectableItems[i].selected) {
                        	selectableItems[i].selected = false;
                            selectedItems.remove(selectableItems[i]);
                        } else {
                            // At most three items can be selected: with three already chosen,
                            // tapping a fourth shows the limit message and returns before any
                            // state change or listener call.
                            if (selectedItems.size() >= 3) {
                                ToastUtil.show(activity, String.format(ResourceHelper.getString(ResourceIds3.msg_select_limit), Integer.valueOf(3)));
                                return true;
                            }
                            selectableItems[i].selected = true;
                            selectedItems.add(selectableItems[i]);
                        }
                        this.invalidate();
                    }
                    listener.onSelectableItemClicked(this, selectableItems[i], i);
                    return true;
                }
            }
        }
        return true;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return viewMode == 1 ? handleTouch(event) : handleSelectableTouch(event);
    }
}
