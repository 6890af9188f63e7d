/*
 * Keeps an off-screen bitmap with its own Canvas as the drawing, shows it shifted by scrollX and
 * scrollY, and draws scroll bars and at most one floating element with eight square handles on
 * top. onTouchEvent sends each touch to one of four handlers, chosen by cropMode and by whether an
 * image element or a text element is present: free-hand strokes, moving and resizing the element,
 * or drag scrolling that can end in a fling. Before the bitmap changes, the affected region is
 * copied into a bounded undo stack, and undo and redo swap region snapshots between two stacks.
 * Only the activity constructor calls initPaints, and initCanvas or restoreCanvas must run before
 * any mode, stroke or touch call, since those use drawPaint, handleRects and the bitmap. release
 * frees everything once.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.memo.submemo.AmznPictureDrawActivity;
import com.valdarex.controller.memo.submemo.PenPalette;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.sprite.ScrollBar;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import java.util.Stack;

/**
 * Scrollable drawing canvas of the picture draw screen.
 *
 * <p>Supports free-hand painting with several paint effects, placing an
 * image or a text tooltip that can be moved and resized with eight handles,
 * undo/redo of changed regions and fling scrolling of a canvas larger than
 * the view.</p>
 */
public final class AmznPictureCanvasScrollView extends View implements View.OnLongClickListener {

  /**
   * True when the platform release string starts with "4.1.". onDrawTouch then leaves touch points
   * in view coordinates and shifts the finished rect and path by the scroll offset at stroke end,
   * instead of converting each point as it arrives.
   */
  private static boolean isOldAndroid = Build.VERSION.RELEASE.startsWith("4.1.");

  /**
   * Dimensions are read from resources once, when the class loads.
   */
  private static int scrollBarWidth = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenScrollBarWidth);
  private static int tooltipDefaultWidth = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenTooltipDefaultWidth);
  private static int tooltipDefaultHeight = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenTooltipDefaultHeight);

  /**
   * Half the default tooltip size is the smallest width and height moveTooltipDrag lets a text
   * element shrink to.
   */
  private static int tooltipHalfWidth = tooltipDefaultWidth / 2;
  private static int tooltipHalfHeight = tooltipDefaultHeight / 2;

  /**
   * Radius around the element centre. A press outside the element and farther than this from its
   * centre commits the element to the bitmap.
   */
  private static final int tooltipHolderInnerSize = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenTooltipHolderInnerSize);
  /**
   * Side of each handle square. The half size centres a handle on a corner or edge midpoint and is
   * also the extra hit margin on every side.
   */
  private static final int tooltipHolderSize = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenTooltipHolderSize);
  private static final int tooltipHolderHalfSize = tooltipHolderSize / 2;

  /**
   * Smallest width and height moveCropDrag lets an image element shrink to.
   */
  private static final int addImgMinWidth = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenAddImgMinWidth);
  private static final int addImgMinHeight = ResourceHelper.getDimensionPixelSize(ResourceIds2.apenAddImgMinHeight);

  private Canvas canvas;
  protected Bitmap bitmap;
  private Paint bitmapPaint;

  /**
   * imageWidth and imageHeight are the size of the drawing bitmap. viewWidth and viewHeight are
   * the visible area, which can be smaller.
   */
  private int imageWidth, imageHeight;
  private int viewWidth, viewHeight;

  /**
   * Region in bitmap coordinates that is about to change. pushUndo copies it and empties it, and
   * growDirty treats an all-zero rect as nothing to record.
   */
  private Rect dirtyRect;
  /**
   * Reused rect with its origin at 0,0 and the size of the dirty region, used as the destination
   * of each snapshot copy.
   */
  private Rect snapshotRect;
  /**
   * Raw stacks of SizedBitmap entries, created on first push and set back to null when cleared.
   * Each holds at most undoLimit entries, and the oldest is at index 0.
   */
  private Stack undoStack, redoStack;

  /**
   * Counts moves since the press. Together with the press time, a low count tells a tap or long
   * press apart from a drag.
   */
  private int moveCount;
  /**
   * pressed means the current gesture began on something the active handler accepts. dragging
   * means a whole-element move or a scroll drag is under way, and onDraw hides the handles while
   * it is set.
   */
  private boolean released, dragging, pressed;
  boolean flinging;
  /**
   * Created on demand in scheduleFling and dropped again by cancelFling.
   */
  Handler handler;
  private Runnable flingRunnable;
  /**
   * Wall-clock milliseconds. downTime is the press time, and the showXxxOptions methods zero it.
   */
  protected long downTime, upTime;

  /**
   * setImage and setTooltip each refuse a second element of their kind. activeTarget is whichever
   * of the two was set last, and it is what onDraw paints and removal clears.
   */
  private BitmapElement imageTarget;
  TextElement tooltipItem;

  private CanvasElement activeTarget;
  private BaseMemoItem controller;
  private Drawable selectionDrawable;
  protected Drawable tooltipDrawableA, tooltipDrawableB;
  private Drawable scrollThumb;

  // Fill paint of the resize handles
  private Paint fillPaint;
  // Border paint of the resize handles
  private Paint strokePaint;
  /**
   * Shared with every text element created by addTooltip, so setDrawColor recolours the visible
   * tooltip text as well.
   */
  TextPaint textPaint;
  int textSizeLevel; // 2=normal, 1=small, otherwise big

  // Fling scrolling state
  double velocityY, velocityX;
  boolean canScrollY, canScrollX;
  /**
   * Scroll offsets are zero or negative, between maxScroll and 0, and the bitmap is drawn at that
   * offset. For example, a canvas 1500 high in a view 1000 high gives maxScrollY -500.
   */
  int scrollY, scrollX, maxScrollY, maxScrollX;
  /**
   * startX and startY hold the previous scroll sample. lastX and lastY hold the previous stroke or
   * element point, but during a scroll drag they keep the press point.
   */
  private int startY, startX, lastY, lastX;

  /**
   * Built with orientation 0, topScrollBar is the vertical bar at the right edge. Built with
   * orientation 1, leftScrollBar is the horizontal bar at the bottom edge.
   */
  private ScrollBar topScrollBar, leftScrollBar;

  //--------------------------------------------------------------------------------------
  // Paint mode required field

  private int mode, fillMode;
  /**
   * Once a stack reaches this size, its oldest entries are recycled and removed before the next
   * push.
   */
  public final int undoLimit = 10;
  private final float minScale = 0.1F;
  private final float maxScale = 4.0F;
  private final int touchSlop = 12;
  private final int tooltipAlpha = 200;
  private int strokeWidth;
  private int drawColor;

  // 8 handles: 0=top-left, 1=top-center, 2=top-right, 3=middle-right,
  // 4=bottom-right, 5=bottom-center, 6=bottom-left, 7=middle-left
  private Rect[] handleRects;
  /**
   * Index into handleRects of the handle being dragged, or -1 while none is.
   */
  private int activeHandle;
  /**
   * The view rectangle with origin 0,0. Scroll drags start and continue only while the finger
   * stays inside it.
   */
  private Rect imageBounds;
  /**
   * When true, touches draw free-hand strokes and onDraw also paints the stroke in progress.
   */
  private boolean cropMode;
  private Paint drawPaint;
  /**
   * Holds the stroke in progress, in bitmap coordinates.
   */
  private Path drawPath;

  /**
   * Incremented on each addTooltip, so successive tooltips alternate between drawables B and A.
   */
  private int tooltipToggleCount;

  private AmznPictureDrawActivity activity;

  /**
   * applyMode gives values 0 to 4 their own paint set-up. Values 5 to 7, and any other value, get
   * only the colour and alpha reset and keep the mask filter set earlier.
   */
  private final int toolNone = 0;
  private final int toolRectangle = 1;
  private final int toolEllipse = 2;
  private final int toolLine = 3;
  private final int toolArrow = 4;
  private final int toolPen = 5;
  private final int toolBlur = 6;
  private final int toolEraser = 7;

//--------------------------------------------------------------------------------------
  // Life cycle methods

  public AmznPictureCanvasScrollView(AmznPictureDrawActivity localActivity, BaseMemoItem apenController) {
    super(localActivity);
    // -1 matches no tool value, so the first setMode call always applies.
    mode = -1;
    this.activity = localActivity;
    this.controller = apenController;
    // Only this constructor builds the paints, drawables and dirtyRect. The layout constructors
    // below leave them null.
    initPaints();
  }

  /**
   * Sets only the mode. Activity, controller and paints stay null.
   */
  public AmznPictureCanvasScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mode = -1;
  }

  public AmznPictureCanvasScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mode = -1;
  }

  @Override
  protected void finalize() throws Throwable {
    // Because release checks the released flag, finalize does nothing more after an explicit
    // release.
    release();
    super.finalize();
  }

  public void release() {
    // The flag makes later calls do nothing, so release may be called from both the owner and
    // finalize.
    if (!released) {
      released = true;
      // The pending fling is cancelled first, so no posted task runs against the fields cleared
      // below.
      cancelFling();
      releasePaints();
      clearUndo();
      clearRedo();
      snapshotRect = null;
      activeTarget = null;
      if (imageTarget != null) {
        imageTarget.release();
        imageTarget = null;
      }
      if (tooltipItem != null) {
        tooltipItem.release();
        tooltipItem = null;
        // BitmapElement.resetShared runs only when a text element was present.
        BitmapElement.resetShared();
      }
      // Whatever recycle returns is stored back into the field.
      bitmap = BitmapRecycler.recycle(bitmap);
      canvas = null;
      releaseLeftBar();
      releaseTopBar();
      imageBounds = null;
      handleRects = null;
      drawPaint = null;
      drawPath = null;
      flinging = false;
      controller = null;
      activity = null;
    } // if (!released) {
  }

  protected void initPaints() {
    // Read with default -1. commitCanvas passes it to BitmapCanvasFactory.draw, and
    // drawBitmapLayer sets it back to -1.
    fillMode = Preferences.getInt("b000011000000", -1);
    selectionDrawable = ResourceHelper.getDrawable(Drawables.shape_image_sel);
    tooltipDrawableA = ResourceHelper.getDrawable(Drawables.tooltip1);
    // Alpha 200 of 255 lets the canvas show faintly through the tooltip backgrounds.
    tooltipDrawableA.setAlpha(200);
    tooltipDrawableB = ResourceHelper.getDrawable(Drawables.tooltip2);
    tooltipDrawableB.setAlpha(200);
    scrollThumb = ResourceHelper.getDrawable(Drawables.shape_scroll_thumb1);
    // Level 2 selects the normal text dimension, 1 the small one, and any other stored value the
    // big one.
    textSizeLevel = Preferences.getInt("57368692476-5", 2);
    int txtSz;
    if (textSizeLevel == 2) { txtSz = ResourceIds2.apenTooltipTxtSizeNormal; }
    else if (textSizeLevel == 1) { txtSz = ResourceIds2.apenTooltipTxtSizeSmall; }
    else { txtSz = ResourceIds2.apenTooltipTxtSizeBig; }
    // Text starts blue and centred. setDrawColor later gives it the drawing colour.
    textPaint = ToastUtil.createTextPaint(Color.BLUE, ResourceHelper.getDimensionPixelSize(txtSz), Paint.Align.CENTER);
    fillPaint = ToastUtil.createPaint(null, Color.DKGRAY, Paint.Style.FILL);
    strokePaint = ToastUtil.createPaint(null, Color.WHITE, Paint.Style.STROKE);
    // Dithering paint used when copying region snapshots and bitmap layers onto the canvas.
    bitmapPaint = new Paint(Paint.DITHER_FLAG);
    dirtyRect = new Rect();
  }

  protected void releasePaints() {
    tooltipDrawableA = BitmapRecycler.recycle(tooltipDrawableA);
    tooltipDrawableB = BitmapRecycler.recycle(tooltipDrawableB);
    selectionDrawable = BitmapRecycler.recycle(selectionDrawable);
    scrollThumb = BitmapRecycler.recycle(scrollThumb);
    textPaint = null;
    fillPaint = null;
    strokePaint = null;
    bitmapPaint = null;
    dirtyRect = null;
  }

  public boolean setImageSizeScaled(int viewWidth, int viewHeight, float scale, int bgColor) {
    // The canvas is the view size times the scale, truncated. For example, a 720 by 1280 view with
    // scale 1.5 gives 1080 by 1920, so maxScrollX is -360 and maxScrollY is -640.
    int canvasWidth = (int)(viewWidth * scale);
    int canvasHeight = (int)(viewHeight * scale);
    return initCanvas(viewWidth, viewHeight, canvasWidth, canvasHeight, bgColor);
  }

  public boolean initCanvas(int viewWidth, int viewHeight, int canvasWidth, int canvasHeight, int bgColor) {
    // Handles and drawPaint come first, and view and canvas sizes must both be set before
    // updateScrollBars compares them. Always returns true.
    initHandles();
    setViewSize(viewWidth, viewHeight);
    setCanvasSize(canvasWidth, canvasHeight, bgColor);
    updateScrollBars();
    return true;
  }

  public boolean restoreCanvas(int viewWidth, int viewHeight, Bitmap srcBitmap,
      int canvasWidth, int canvasHeight, Pair imageData) {
    initHandles();
    setViewSize(viewWidth, viewHeight);
    // A supplied pair of bitmap and canvas is adopted as is, and the given size is taken on trust.
    // Otherwise a new canvas is made and srcBitmap, which must then be non-null, is drawn at its
    // origin.
    if (imageData != null) {
      bitmap = (Bitmap) imageData.first;
      canvas = (Canvas) imageData.second;
      imageWidth = canvasWidth;
      imageHeight = canvasHeight;
      updateScrollBars();
    } else {
      setCanvasSize(canvasWidth, canvasHeight, -1);
      updateScrollBars();
      canvas.drawBitmap(srcBitmap, 0, 0, null);
    }
    return true;
  }

  protected void initHandles() {
    // Eight handle rects, later placed by layoutHandles. Each call also replaces drawPaint and
    // drawPath with fresh objects.
    handleRects = new Rect[8];
    for (int i = 0; i < 8; i++) { handleRects[i] = new Rect(); }
    drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    drawPaint.setStyle(Paint.Style.STROKE);
    drawPaint.setStrokeJoin(Paint.Join.ROUND);
    drawPaint.setStrokeCap(Paint.Cap.ROUND);
    drawPath = new Path();
  }

  public final int getMode() {
    return mode;
  }

  public final boolean setMode(int newMode) {
    // Does nothing and returns false when the mode is unchanged.
    return applyMode(newMode, false);
  }

  public final boolean applyMode(int newMode, boolean force) {
    // Colour, alpha and transfer mode are reset first, so one mode's settings do not carry into
    // the next.
    if ((mode != newMode) || force) {
      mode = newMode;
      drawPaint.setXfermode(null);
      drawPaint.setColor(drawColor);
      drawPaint.setAlpha(0xFF);
      switch (newMode) {
        case toolNone: drawPaint.setMaskFilter(null); break;
        // Normal blur with radius 8.
        case toolRectangle: drawPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL)); break;
        // Emboss with light direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5.
        case toolEllipse: drawPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f)); break;
        // SRC_ATOP paints only where the bitmap already has pixels, at half alpha (0x80 = 128).
        case toolLine: drawPaint.setMaskFilter(null); drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)); drawPaint.setAlpha(0x80); break;
        case toolArrow: drawPaint.setMaskFilter(null); drawPaint.setColor(Color.WHITE); break;
        default: break;
      }
      return true;
    }
    return false;
  }

  public final int getStrokeWidth() {
    return strokeWidth;
  }

  public final boolean selectPreset(int index, boolean shouldSave) {
    // Returns false, and saves nothing, when the index is outside PenPalette.widthBuffer or the
    // width there equals the current one. For example, an index equal to the buffer length is
    // rejected.
    if ((index < 0) || (index >= PenPalette.widthBuffer.length)
        || (!applyStrokeWidth(PenPalette.widthBuffer[index]))) {
      return false;
    }
    if (shouldSave) {
      Preferences.putInt("57368692476-2", index);
    }
    return true;
  }

  public final boolean applyStrokeWidth(int newWidth) {
    // strokeWidth also pads the dirty region in expandDirty, so a changed width changes how much
    // each undo snapshot covers.
    if (strokeWidth != newWidth) {
      strokeWidth = newWidth;
      drawPaint.setStrokeWidth(newWidth);
      return true;
    }
    return false;
  }

  public final int getDrawColor() {
    return drawColor;
  }

  public final void setDrawColor(int newColor) {
    if (drawColor != newColor) {
      drawColor = newColor;
      drawPaint.setColor(newColor);
      textPaint.setColor(newColor);
      // Strokes already on the bitmap keep their colour. Only a visible text element needs a
      // redraw to pick up the new text colour.
      if (tooltipItem != null) { invalidate(); }
    }
  }

  public void setFillMode(int newMode) {
    fillMode = newMode;
  }

  public void setColorResource(int colorResId) {
    int newColor = ResourceHelper.getColor(colorResId);
    setDrawColor(newColor);
  }

//--------------------------------------------------------------------------------------
  /**
   * Draws one of the bundled background pictures (a drawable id) over the canvas, cropped around
   * its centre to the view, as the activity does with a background photo.
   */
  public void setBackgroundImage(int drawableRes) {
    // The resource is decoded and then cropped around its centre (0.5, 0.5) to the view's current
    // size.
    Bitmap bitmap = android.graphics.BitmapFactory.decodeResource(getResources(), drawableRes);
    if (bitmap != null) {
      Bitmap cropped = com.valdarex.model.processor.BitmapLoader.cropToFit(bitmap, getWidth(), getHeight(), 0.5f, 0.5f);
      // The decoded original is freed only when cropping made a new bitmap. If cropping fails, the
      // original itself is drawn.
      if (cropped != null && cropped != bitmap) BitmapRecycler.recycle(bitmap);
      if (cropped == null) cropped = bitmap;
      drawBitmapLayer(cropped);
      // The layer is painted onto the canvas, so the source bitmap can be freed right away.
      BitmapRecycler.recycle(cropped);
    }
  }

  public void drawBitmapLayer(Bitmap drawBitmap) {
    if (drawBitmap != null) {
      // Any stroke region still pending is snapshotted first. Then the whole bitmap is
      // snapshotted, so the layer can be undone in one step.
      expandDirty();
      setFillMode(-1);
      markFullDirty();
      canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
      invalidate();
    }
  }

//--------------------------------------------------------------------------------------
  public void commitCanvas() {
    // The whole bitmap is snapshotted, which clears redo, before BitmapCanvasFactory.draw covers
    // it with fillMode.
    markFullDirty();
    BitmapCanvasFactory.draw(canvas, 0, 0, imageWidth, imageHeight, fillMode);
  }

  protected boolean setCanvasSize(int canvasWidth, int canvasHeight, int bgColor) {
    // A new bitmap and canvas are made only when there is none yet or the size changes. Otherwise
    // the existing content is kept. Always returns true.
    if ((bitmap == null) || (imageWidth != canvasWidth) || (imageHeight != canvasHeight)) {
      Pair imageData = BitmapCanvasFactory.create(canvasWidth, canvasHeight, bgColor);
      bitmap = (Bitmap) imageData.first;
      canvas = (Canvas) imageData.second;
      imageWidth = canvasWidth;
      imageHeight = canvasHeight;
    }
    return true;
  }

  protected void setViewSize(int newWidth, int newHeight) {
    viewWidth = newWidth; viewHeight = newHeight;
    // The bounds rect is reused, and only its right and bottom follow the view size.
    if (imageBounds == null) { imageBounds = new Rect(0, 0, newWidth, newHeight); }
    else { imageBounds.right = newWidth; imageBounds.bottom = newHeight; }
  }

  protected void updateScrollBars() {
    // Each axis scrolls only when the canvas is larger than the view on that axis, and maxScroll
    // is the negative overflow. Each call builds new bars, and releases the bar of any axis that
    // cannot scroll.
    canScrollY = imageHeight > viewHeight;
    canScrollX = imageWidth > viewWidth;
    boolean isScrollable = (canScrollX || canScrollY);
    maxScrollY = canScrollY ? -(imageHeight - viewHeight) : 0;
    maxScrollX = canScrollX ? -(imageWidth - viewWidth) : 0;
    if (isScrollable) {
      if (canScrollY) {
        // 0: vertical bar along the right edge
        topScrollBar = new ScrollBar(0);
        topScrollBar.configure(this.viewWidth - scrollBarWidth, 0, this.viewWidth, this.viewHeight, this.imageHeight, null, scrollThumb);
      } else { releaseTopBar(); }
      if (canScrollX) {
        // 1: horizontal bar along the bottom edge
        leftScrollBar = new ScrollBar(1);
        leftScrollBar.configure(0, this.viewHeight - scrollBarWidth, this.viewWidth, this.viewHeight, this.imageWidth, null, scrollThumb);
      } else { releaseLeftBar(); }
    } else {
      releaseLeftBar();
      releaseTopBar();
    }
  }

  private void releaseLeftBar() {
    if (leftScrollBar != null) {
      leftScrollBar.release();
      leftScrollBar = null;
    }
  }

  private void releaseTopBar() {
    if (topScrollBar != null) {
      topScrollBar.release();
      topScrollBar = null;
    }
  }

  public final void setCropMode(boolean cropModeOn) {
    cropMode = cropModeOn;
  }

  public final boolean isCropMode() {
    return cropMode;
  }

  public final boolean hasTooltip() {
    return tooltipItem != null;
  }

  public final boolean hasImage() {
    return imageTarget != null;
  }

  public final Bitmap takeBitmap() {
    // Hands the bitmap to the caller and clears the field, so release will not recycle it.
    Bitmap current = bitmap;
    bitmap = null;
    return current;
  }

  public void clearAll() {
    clearTooltip();
    clearImage();
    invalidate();
  }

  public boolean setImage(Bitmap image) {
    if ((image == null) || (imageTarget != null)) { return false; }
    final int imgW = image.getWidth(), imgH = image.getHeight();
    // Fit the image into 2/3 of the view, keeping its aspect ratio
    final int widthLimit = viewWidth * 2 / 3;
    final int heightLimit = viewHeight * 2 / 3;
    int scaledW = imgW, scaledH = imgH;
    if (imgW > imgH) {
      if (imgW > widthLimit) {
        scaledW = widthLimit;
        scaledH = (imgH * scaledW) / imgW;
      }
    } else {
      if (imgH > heightLimit) {
        scaledH = heightLimit;
        scaledW = (imgW * scaledH) / imgH;
      }
    }
    int offsetX = (viewWidth - scaledW) / 2;
    int offsetY = (viewHeight - scaledH) / 2;
    // The new element becomes the active one and is framed by the selection drawable until it is
    // committed.
    activeTarget = imageTarget = new BitmapElement(image);
    imageTarget.setDrawable(selectionDrawable);
    imageTarget.setBounds(offsetX, offsetY, offsetX + scaledW, offsetY + scaledH);
    syncHandlesToImage();
    // The fling stops without its own redraw, because invalidate follows.
    stopFling(false);
    invalidate();
    return true;
  }

  public void clearImage() {
    removeImage(false);
  }

  public void removeImage(boolean showToast) {
    if (imageTarget != null) {
      imageTarget.release();
      imageTarget = null;
      activeTarget = null;
      invalidate();
      if (showToast) {
        // The word "target" in the shared message is replaced by the word for an image.
        String cleanText = ResourceHelper.getString(ResourceIds3.msg_delete_target_done).replace("target", ResourceHelper.getString(ResourceIds3.word_image));
        ToastUtil.show(activity, cleanText, Gravity.CENTER);
      }
    }
  }

//--------------------------------------------------------------------------------------
  // tooltip methods

  public boolean addTooltip() {
    // Every tooltip shares textPaint, so size and colour changes apply to it directly.
    TextElement tooltip = new TextElement(textPaint);
    int offsetX = (viewWidth - tooltipDefaultWidth) / 2;
    int offsetY = (viewHeight - tooltipDefaultHeight) / 2;
    // The count rises before the test, so the first tooltip gets drawable B with 12 extra pixels
    // on the right, and the second gets A with 12 extra on the left. commitTooltipEdit reapplies
    // the same margin.
    if (++tooltipToggleCount % 2 == 0) {
      tooltip.setDrawable(tooltipDrawableA);
      tooltip.setBounds(offsetX - 12, offsetY, offsetX + tooltipDefaultWidth, offsetY + tooltipDefaultHeight);
    } else {
      tooltip.setDrawable(tooltipDrawableB);
      tooltip.setBounds(offsetX, offsetY, offsetX + tooltipDefaultWidth + 12, offsetY + tooltipDefaultHeight);
    }
    // When a text element already exists, setTooltip returns false and the one just built is not
    // kept.
    return setTooltip(tooltip);
  }

  public boolean setTooltip(TextElement tooltip) {
    // Refuses while a text element is present.
    if (tooltipItem != null) { return false; }
    activeTarget = tooltipItem = tooltip;
    syncHandlesToTooltip();
    stopFling(false);
    invalidate();
    // onTouchEvent tests cropMode first, so it must be off for touches to reach the text element
    // handlers.
    setCropMode(false);
    return true;
  }

  public void clearTooltip() {
    removeTooltip(false);
  }

  public void removeTooltip(boolean showToast) {
    if (tooltipItem != null) {
      tooltipItem.release();
      tooltipItem = null;
      activeTarget = null;
      invalidate();
      if (showToast) {
        String cleanText = ResourceHelper.getString(ResourceIds3.msg_delete_target_done).replace("target", ResourceHelper.getString(ResourceIds3.word_tooltip));
        ToastUtil.show(activity, cleanText, Gravity.CENTER);
      }
    }
  }

  protected void syncHandlesToImage() { layoutHandles(imageTarget.getBounds()); }
  protected void syncHandlesToTooltip() { layoutHandles(tooltipItem.getBounds()); }

  protected void layoutHandles(Rect r) {
    // Each handle is a square of tooltipHolderSize centred on a corner or edge midpoint of r. For
    // example, with r = (100,200,300,400) and a size of 20, handle 0 is (90,190,110,210), handle 1
    // starts at x 190 and handle 3 at y 290.
    handleRects[6].left = handleRects[7].left = handleRects[0].left = r.left - tooltipHolderHalfSize;
    handleRects[6].right = handleRects[7].right = handleRects[0].right = handleRects[0].left + tooltipHolderSize;
    handleRects[2].left = handleRects[3].left = handleRects[4].left = r.right - tooltipHolderHalfSize;
    handleRects[2].right = handleRects[3].right = handleRects[4].right = handleRects[4].left + tooltipHolderSize;
    handleRects[1].left = handleRects[5].left = r.left + r.width() / 2 - tooltipHolderHalfSize;
    handleRects[1].right = handleRects[5].right = handleRects[1].left + tooltipHolderSize;
    handleRects[2].top = handleRects[1].top = handleRects[0].top = r.top - tooltipHolderHalfSize;
    handleRects[2].bottom = handleRects[1].bottom = handleRects[0].bottom = handleRects[2].top + tooltipHolderSize;
    handleRects[4].top = handleRects[5].top = handleRects[6].top = r.bottom - tooltipHolderHalfSize;
    handleRects[4].bottom = handleRects[5].bottom = handleRects[6].bottom = handleRects[4].top + tooltipHolderSize;
    handleRects[3].top = handleRects[7].top = r.top + r.height() / 2 - tooltipHolderHalfSize;
    handleRects[3].bottom = handleRects[7].bottom = handleRects[7].top + tooltipHolderSize;
  }

//--------------------------------------------------------------------------------------
  // draw and scroll methods
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When the width spec is unspecified, the view asks for the size given to setViewSize.
    // Otherwise it takes both spec sizes as given.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      setMeasuredDimension(viewWidth, viewHeight);
    } else {
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Click and long-click must be enabled for super.onTouchEvent to detect long presses and call
    // onLongClick.
    setClickable(true);
    setLongClickable(true);
    setOnLongClickListener(this);
  }

  @Override
  protected void onDraw(Canvas c) {
    if (bitmap != null) {
      // In crop mode the stroke in progress is drawn too. The path is shifted to view coordinates
      // just for this draw and then shifted back, so it stays in bitmap coordinates.
      if (cropMode) {
        c.drawBitmap(bitmap, scrollX, scrollY, bitmapPaint);
        drawPath.offset(scrollX, scrollY);
        c.drawPath(drawPath, drawPaint);
        drawPath.offset(-scrollX, -scrollY);
      } else {
        c.drawBitmap(bitmap, scrollX, scrollY, null);
      }
    }

    // Scroll offsets are negative, so the bars receive the positive distance scrolled.
    if (topScrollBar != null) { topScrollBar.draw(c, -scrollY); }
    if (leftScrollBar != null) { leftScrollBar.draw(c, -scrollX); }
    // The element is drawn after the bitmap and the bars, so it stays on top, and its handles are
    // hidden while it is dragged.
    if (activeTarget != null) {
      activeTarget.draw(c);
      if (!dragging) { drawHandles(c); }
    }
  }

  protected void drawHandles(Canvas c) {
    for (int i = 0; i < 8; ++i) {
      c.drawRect(handleRects[i], fillPaint);
      c.drawRect(handleRects[i], strokePaint);
    }
  }

//--------------------------------------------------------------------------------------

  @Override
  public boolean onLongClick(View v) {
    // Works only outside crop mode, and the image element takes precedence over the text element.
    // A long press counts only while the press is still held and has fewer than 6 moves.
    if (!cropMode) {
      if (imageTarget != null) {
        if (pressed && (moveCount < 6)) {
          // Clearing pressed here stops the following up event from running the end handler, so a
          // tap menu does not open as well.
          pressed = false;
          showImageOptions();
          return true;
        }
      } else if (tooltipItem != null) {
        if (pressed && (moveCount < 6)) {
          pressed = false;
          showTooltipOptions();
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With no controller, or an active one, each event is recorded and handled. Otherwise the
    // first touch only activates the controller and is consumed.
    if ((controller == null) || controller.isActive()) {
      int x, y;
      int eventAction = event.getAction();
      activity.recordAction(eventAction);
      x = (int) event.getX(); y = (int) event.getY();
      // Dispatch order: crop mode draws, then an image element, then a text element, and otherwise
      // the touch scrolls.
      if (cropMode) { onDrawTouch(eventAction, x, y); }
      else if (imageTarget != null) { onCropTouch(eventAction, x, y); }
      else if (tooltipItem != null) { onTooltipTouch(eventAction, x, y); }
      else { onImageTouch(eventAction, x, y); }
      // The base class handling is kept for long-click detection.
      return super.onTouchEvent(event); // long-click
    } else {
      controller.setActive(true);
      return true;
    }
  }

//--------------------------------------------------------------------------------------
  // drawImageMode related methods

  public void markFullDirty() {
    // Covers the whole bitmap, and this undo entry clears redo.
    dirtyRect.left = dirtyRect.top = 0;
    dirtyRect.right = imageWidth; dirtyRect.bottom = imageHeight;
    pushUndo(true);
  }

  public void expandDirty() {
    // Padding by the full stroke width covers paint that spreads past the path's own points.
    growDirty(strokeWidth);
  }

  public void growDirty(int padding) {
    // A dirtyRect left all zero by setEmpty means nothing was recorded, so no undo entry is made.
    // A dot, or a level or upright stroke, has no width or height until it is padded. The rect is
    // padded and clamped to the bitmap. For example, with padding 5 and left 3, left becomes 0,
    // not -2.
    if ((bitmap != null) && ((dirtyRect.right != 0) || (dirtyRect.bottom != 0))) {
      dirtyRect.left = Math.max(0, dirtyRect.left - padding);
      dirtyRect.top = Math.max(0, dirtyRect.top - padding);
      dirtyRect.right = Math.min(imageWidth, dirtyRect.right + padding);
      dirtyRect.bottom = Math.min(imageHeight, dirtyRect.bottom + padding);
      pushUndo(true);
    }
  }

  public void setDirtyFromEntry(SizedBitmap entry) {
    if (entry != null) {
      // Entry fields width and height hold the left and top where the snapshot sits, as pushUndo
      // stores them. pushUndo(false) snapshots the current pixels there but keeps the remaining
      // redo entries.
      dirtyRect.left = entry.width;
      dirtyRect.top = entry.height;
      dirtyRect.right = entry.width + entry.bitmap.getWidth();
      dirtyRect.bottom = entry.height + entry.bitmap.getHeight();
      pushUndo(false);
    }
  }

  public void pushUndo(boolean clearRedo) {
    // The snapshot has the dirty region's size. Bitmap.createBitmap throws for a zero width or
    // height, so callers must not pass an empty region.
    if (snapshotRect == null) {
      snapshotRect = new Rect(0, 0, dirtyRect.width(), dirtyRect.height());
    } else {
      snapshotRect.right = dirtyRect.width();
      snapshotRect.bottom = dirtyRect.height();
    }
    if (undoStack == null) { undoStack = new Stack(); }
    // The oldest entries, at the stack bottom, are recycled and removed until there is room,
    // keeping at most undoLimit entries.
    while (undoStack.size() >= undoLimit) {
      SizedBitmap entry = (SizedBitmap) undoStack.get(0);
      BitmapRecycler.recycle(entry.bitmap);
      undoStack.remove(entry);
    }
    Bitmap undoBitmap = Bitmap.createBitmap(snapshotRect.right, snapshotRect.bottom, Bitmap.Config.ARGB_8888);
    Canvas undoCanvas = new Canvas(undoBitmap);
    undoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    // Copies the dirty region of the drawing into the snapshot at 1:1, since source and
    // destination have the same size.
    undoCanvas.drawBitmap(bitmap, dirtyRect, snapshotRect, bitmapPaint);
    undoStack.push(new SizedBitmap(undoBitmap, dirtyRect.left, dirtyRect.top));
    // Emptying the rect lets the next stroke start from nothing, and tells growDirty that nothing
    // is pending.
    dirtyRect.setEmpty();
    if (clearRedo) { clearRedo(); }
  }

  public void pushRedo(SizedBitmap entry) {
    // Runs before undo paints old pixels back. It captures the current pixels of the same region,
    // so redo can restore them.
    if ((bitmap != null) && (entry != null)) {
      dirtyRect.left = entry.width;
      dirtyRect.top = entry.height;
      dirtyRect.right = entry.width + entry.bitmap.getWidth();
      dirtyRect.bottom = entry.height + entry.bitmap.getHeight();
      snapshotRect = new Rect(0, 0, dirtyRect.width(), dirtyRect.height());
      if (redoStack == null) { redoStack = new Stack(); }
      while (redoStack.size() >= undoLimit) {
        SizedBitmap existing = (SizedBitmap) redoStack.get(0);
        BitmapRecycler.recycle(existing.bitmap);
        redoStack.remove(existing);
      }
      Bitmap redoBitmap = Bitmap.createBitmap(snapshotRect.right, snapshotRect.bottom, Bitmap.Config.ARGB_8888);
      Canvas redoCanvas = new Canvas(redoBitmap);
      redoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      redoCanvas.drawBitmap(bitmap, dirtyRect, snapshotRect, bitmapPaint);
      redoStack.push(new SizedBitmap(redoBitmap, dirtyRect.left, dirtyRect.top));
      dirtyRect.setEmpty();
    }
  }

  private void clearUndo() {
    recycleStack(undoStack);
    undoStack = null;
  }

  public void clearRedo() {
    recycleStack(redoStack);
    redoStack = null;
  }

  @SuppressWarnings("unchecked")
  private void recycleStack(Stack stack) {
    if ((stack != null) && (!stack.isEmpty())) {
      // Every entry's bitmap is recycled before the stack is emptied.
      for (SizedBitmap item : (Stack<SizedBitmap>) stack) {
        BitmapRecycler.recycle(item.bitmap);
      }
      stack.clear();
    }
  }

  public boolean undo() {
    if ((undoStack != null) && (!undoStack.isEmpty())) {
      // The popped entry's region is first saved for redo, then its old pixels are drawn back at
      // their stored position and its bitmap is freed. Any exception is logged and undo returns
      // false.
      try {
        SizedBitmap entry = (SizedBitmap) undoStack.pop();
        if (entry != null) {
          pushRedo(entry);
          canvas.drawBitmap(entry.bitmap, entry.width, entry.height, bitmapPaint);
          invalidate();
          BitmapRecycler.recycle(entry.bitmap);
          return true;
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    } // if ((undoStack != null) && (...)) {
    return false;
  }

  public boolean redo() {
    if ((redoStack != null) && (!redoStack.isEmpty())) {
      try {
        SizedBitmap entry = (SizedBitmap) redoStack.pop();
        if (entry != null) {
          // An undo snapshot of the current pixels is taken without clearing redo, then the redo
          // pixels are drawn over that region.
          setDirtyFromEntry(entry);
          canvas.drawBitmap(entry.bitmap, entry.width, entry.height, bitmapPaint);
          invalidate();
          BitmapRecycler.recycle(entry.bitmap);
          return true;
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    } // if ((redoStack != null) && (...)) {
    return false;
  }

  protected void onDrawTouch(int eventAction, int x, int y) {
    // Touch points become bitmap coordinates. The scroll offset is negative, so subtracting adds
    // it, and a touch at y 100 with scrollY -300 lands on bitmap row 400.
    if (!isOldAndroid) {
      x -= scrollX;
      y -= scrollY;
    }
    switch (eventAction) {
      case MotionEvent.ACTION_DOWN: {
        pressed = true;
        drawPath.reset();
        drawPath.moveTo(x, y);
        lastX = x; lastY = y;
        // The dirty region starts as the single press point and grows with each accepted move.
        dirtyRect.right = dirtyRect.left = x; dirtyRect.top = dirtyRect.bottom = y;
        break;
      }
      case MotionEvent.ACTION_OUTSIDE:
      case MotionEvent.ACTION_UP: {
        if (pressed) {
          pressed = false;
          if (isOldAndroid) {
            dirtyRect.offset(-scrollX, -scrollY);
          }
          // The region is padded and snapshotted before the path is drawn, so the undo entry holds
          // the pixels from before the stroke.
          expandDirty();
          // The last sampled point ends the curve, since each quadTo stops halfway to it.
          drawPath.lineTo(lastX, lastY);
          if (isOldAndroid) {
            drawPath.offset(-scrollX, -scrollY);
          }
          canvas.drawPath(drawPath, drawPaint);
          drawPath.reset();
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // Moves under 4 pixels on both axes are ignored. Each accepted point becomes the control
        // point of a quadratic curve to the midpoint, which smooths the stroke.
        if (pressed && ((Math.abs(x - lastX) >= 4) || (Math.abs(y - lastY) >= 4))) {
          drawPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
          lastX = x; lastY = y;
          if (x < dirtyRect.left) { dirtyRect.left = x; }
          else if (x > dirtyRect.right) { dirtyRect.right = x; }
          if (y < dirtyRect.top) { dirtyRect.top = y; }
          else if (y > dirtyRect.bottom) { dirtyRect.bottom = y; }
        }
        break;
      }
    }
    // Every event redraws, so the stroke in progress shows live.
    invalidate();
  }

//--------------------------------------------------------------------------------------
  // cropMode related methods

  protected void onCropTouch(int eventAction, int x, int y) {
    switch (eventAction) {
      case MotionEvent.ACTION_DOWN: {
        beginCropDrag(x, y);
        break;
      }
      case MotionEvent.ACTION_OUTSIDE: {
        // fall through
      }
      case MotionEvent.ACTION_UP: {
        if (pressed) {
          endCropDrag(x, y);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (pressed) {
          moveCropDrag(x, y);
        }
        break;
      }
      default:
    }
  }

  /**
   * Each handle's hit area is grown by half its size on every side, doubling it. For example, a 20
   * pixel handle answers to a 40 by 40 area, and the first match in index order wins.
   */
  protected boolean beginCropDrag(int x, int y) {
    lastX = x; lastY = y;
    activeHandle = -1;
    Rect hitArea = new Rect();
    for (int i = 0; i < 8; ++i) {
      hitArea.set(handleRects[i].left - tooltipHolderHalfSize,
          handleRects[i].top - tooltipHolderHalfSize,
          handleRects[i].right + tooltipHolderHalfSize,
          handleRects[i].bottom + tooltipHolderHalfSize);
      if (hitArea.contains(x, y)) {
        activeHandle = i;
        pressed = true;
        return true;
      }
    }
    // No handle matched, so a press inside the image starts a whole-image move.
    if (imageTarget.containsPoint(x, y)) {
      downTime = System.currentTimeMillis(); pressed = true;
      moveCount = 0;
      dragging = (activeHandle < 0);
    } else {
      int distX = Math.abs(imageTarget.bounds.centerX() - x);
      int distY = Math.abs(imageTarget.bounds.centerY() - y);
      // A press outside the image and far enough from its centre commits the image and switches to
      // free-hand drawing. A nearer press is ignored.
      if (Math.sqrt(distX * distX + distY * distY) > tooltipHolderInnerSize) {
        dismissCrop();
      }
      return false;
    }
    return true;
  }

  protected boolean moveCropDrag(int x, int y) {
    // A repeated point is not counted as a move.
    if ((lastX == x) && (lastY == y)) { return true; }
    ++moveCount;
    if (dragging) {
      imageTarget.offsetBy(x - lastX, y - lastY);
    } else if (activeHandle >= 0) {
      Rect imgBounds = imageTarget.getBounds();
      int deltaY = y - lastY;
      int deltaX = x - lastX;
      // both axes move by the larger of the two deltas, each keeping its own sign
      int absMax = Math.max(Math.abs(deltaY), Math.abs(deltaX));
      if (deltaY < 0) { deltaY = absMax * -1; } else { deltaY = absMax; }
      if (deltaX < 0) { deltaX = absMax * -1; } else { deltaX = absMax; }
      // Handles 0, 1 and 2 move the top edge, and 4, 5 and 6 the bottom. Edge handles 1, 3, 5 and
      // 7 change only one axis. Each edge is clamped to keep the minimum size.
      switch (activeHandle) {
        case 0: case 1: case 2:
          imgBounds.top = Math.min(imgBounds.top + deltaY, imgBounds.bottom - addImgMinHeight);
          break;
        case 4: case 5: case 6:
          imgBounds.bottom = Math.max(imgBounds.bottom + deltaY, imgBounds.top + addImgMinHeight);
          break;
        default:
      }
      switch (activeHandle) {
        case 0: case 6: case 7:
          imgBounds.left = Math.min(imgBounds.left + deltaX, imgBounds.right - addImgMinWidth);
          break;
        case 2: case 3: case 4:
          imgBounds.right = Math.max(imgBounds.right + deltaX, imgBounds.left + addImgMinWidth);
          break;
        default:
      }
      // The rect returned by getBounds is edited in place and then applied, and the handles are
      // placed around the result.
      imageTarget.applyBounds();
      syncHandlesToImage();
    } else {
      return false;
    }
    invalidate();
    lastX = x; lastY = y;
    return true;
  }

  protected boolean endCropDrag(int x, int y) {
    pressed = false;
    if (dragging) {
      dragging = false;
      syncHandlesToImage();
      // A press with at most 2 moves within 500 ms counts as a tap and opens the image menu.
      if ((moveCount <= 2) && ((System.currentTimeMillis() - downTime) <= 500)) { showImageOptions(); }
    } else if (activeHandle >= 0) {
      activeHandle = -1;
    }
    invalidate();
    return true;
  }

//--------------------------------------------------------------------------------------
  // TooltipMode related methods

  protected void onTooltipTouch(int eventAction, int x, int y) {
    switch (eventAction) {
      case MotionEvent.ACTION_DOWN: {
        beginTooltipDrag(x, y);
        break;
      }
      case MotionEvent.ACTION_OUTSIDE: {
        // fall through
      }
      case MotionEvent.ACTION_UP: {
        if (pressed) {
          endTooltipDrag(x, y);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (pressed) {
          moveTooltipDrag(x, y);
        }
        break;
      }
      default:
    }
  }

  protected void onImageTouch(int eventAction, int x, int y) {
    switch (eventAction) {
      case MotionEvent.ACTION_DOWN: {
        beginImageDrag(x, y);
        break;
      }
      case MotionEvent.ACTION_UP: {
        if (pressed) {
          endImageDrag(x, y);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // fall through
      }
      case MotionEvent.ACTION_OUTSIDE: {
        if (pressed) {
          moveImageDrag(x, y);
        }
        break;
      }
      default:
    }
  }

  public void showImageOptions() {
    // Zeroing downTime makes the elapsed-time test in the end handlers fail until the next press,
    // so one gesture cannot open a menu twice.
    downTime = 0;
    new MaterialDialog.Builder(activity)
        .title(ResourceIds3.photoeditdraw_image_option)
        .items(ResourceIds.photoeditdraw_addimage_options)
        .itemsCallback(new ScrollViewMenuListener(this))
        .show();
  }

  public void showTooltipOptions() {
    downTime = 0;
    // The option list chosen depends on DateUtils.isValidText for the current text.
    int strOptId = DateUtils.isValidText(tooltipItem.text) ? ResourceIds.APenAddTooltipOption1 : ResourceIds.APenAddTooltipOption2;
    String[] strItems = ResourceHelper.getStringArray(strOptId);
    // textSizeLevel 1 (small), 2 (normal) and any other value (big) map to menu rows 1, 2 and 3.
    // Row 0 is not a size entry.
    int strItemPos = (textSizeLevel == 2) ? 2 : ((textSizeLevel == 1) ? 1 : 3);
    strItems[strItemPos] = strItems[strItemPos] + " \u221A"; // marks the current text size
    new MaterialDialog.Builder(activity)
        .title(ResourceIds3.TEXT)
        .items(strItems)
        .itemsCallback(new TooltipSelectionListener(this, strOptId))
        .show();
  }

  final void showTextInput() {
    new MaterialDialog.Builder(activity)
        .title(ResourceIds3.word_tooltip)
        .content(ResourceIds3.msg_input_text)
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        .input("", tooltipItem.text, new TextInputListener(this)).show();
  }

  public void commitCrop() {
    Rect imgBounds = imageTarget.getBounds();
    // Element bounds are in view coordinates, and adding the scrolled distance gives bitmap
    // coordinates. For example, left 100 with scrollX -250 becomes 350.
    imageTarget.moveTo(imgBounds.left + Math.abs(scrollX), imgBounds.top + Math.abs(scrollY));
    // Removing the selection drawable keeps the frame out of the bitmap.
    imageTarget.setDrawable((Drawable) null);
    dirtyRect.set(imgBounds);
    // The element's area, padded by 5, is snapshotted before the image is painted into the canvas.
    growDirty(5);
    imageTarget.draw(canvas);
    clearImage();
  }

  final void dismissCrop() {
    commitCrop();
    // After committing, touches go to free-hand drawing.
    setCropMode(true);
    if (imageTarget != null) { imageTarget.release(); imageTarget = null; activeTarget = null; }
  }

  public void commitTooltipEdit() {
    Rect tooltipRect = tooltipItem.getBounds();
    int adjustedLeft, adjustedRight;
    // The 12 pixel margin from addTooltip is reapplied on the side that matches the drawable. For
    // example, drawable B at left 200 with scrollX -100 and width 300 spans 300 to 612.
    if (tooltipItem.getDrawable() == tooltipDrawableA) {
      adjustedLeft = tooltipRect.left + Math.abs(scrollX) - 12;
      adjustedRight = adjustedLeft + tooltipItem.getWidth();
    } else {
      adjustedLeft = tooltipRect.left + Math.abs(scrollX);
      adjustedRight = adjustedLeft + tooltipItem.getWidth() + 12;
    }
    int adjustedTop = tooltipRect.top + Math.abs(scrollY);
    int adjustedBottom = adjustedTop + tooltipItem.getHeight();
    tooltipItem.setBounds(adjustedLeft, adjustedTop, adjustedRight, adjustedBottom);
    dirtyRect.set(tooltipItem.getBounds());
    // The area is padded by 2 and snapshotted before the text element is drawn into the bitmap.
    growDirty(2);
    tooltipItem.draw(canvas);
    clearTooltip();
  }

  protected boolean beginTooltipDrag(int x, int y) {
    lastX = x; lastY = y;
    activeHandle = -1;
    Rect hitArea = new Rect();
    for (int i = 0; i < 8; ++i) {
      hitArea.set(
          handleRects[i].left - tooltipHolderHalfSize, handleRects[i].top - tooltipHolderHalfSize,
          handleRects[i].right + tooltipHolderHalfSize, handleRects[i].bottom + tooltipHolderHalfSize);
      if (hitArea.contains(x, y)) { activeHandle = i; pressed = true; return true; }
    }
    if ((activeHandle >= 0) || (!tooltipItem.containsPoint(x, y))) {
      int distX = Math.abs(tooltipItem.bounds.centerX() - x);
      int distY = Math.abs(tooltipItem.bounds.centerY() - y);
      if (Math.sqrt(distX * distX + distY * distY) > tooltipHolderInnerSize) {
        // A text element with no text is dropped, and one with text is drawn into the bitmap.
        // Either way, touches then go to free-hand drawing.
        if (TextUtils.isEmpty(tooltipItem.text)) { clearTooltip(); }
        else { commitTooltipEdit(); }
        setCropMode(true);
      }
      return false;
    }
    downTime = System.currentTimeMillis(); pressed = true;
    moveCount = 0;
    // No handle matched at this point, so the press starts a whole-element move.
    dragging = (activeHandle < 0);
    return true;
  }

  protected boolean moveTooltipDrag(int x, int y) {
    if ((lastX == x) && (lastY == y)) { return true; }
    ++moveCount;
    if (dragging) {
      tooltipItem.offsetBy(x - lastX, y - lastY);
    } else if (activeHandle >= 0) {
      Rect tooltipRect = tooltipItem.getBounds();
      // Unlike images, each axis follows its own delta, and the element cannot shrink below half
      // its default size.
      switch (activeHandle) {
        case 0: case 1: case 2:
          tooltipRect.top = Math.min(tooltipRect.top + (y - lastY), tooltipRect.bottom - tooltipHalfHeight); break;
        case 4: case 5: case 6:
          tooltipRect.bottom = Math.max(tooltipRect.bottom + (y - lastY), tooltipRect.top + tooltipHalfHeight); break;
        default:
      }
      switch (activeHandle) {
        case 0: case 6: case 7:
          tooltipRect.left = Math.min(tooltipRect.left + (x - lastX), tooltipRect.right - tooltipHalfWidth); break;
        case 2: case 3: case 4:
          tooltipRect.right = Math.max(tooltipRect.right + (x - lastX), tooltipRect.left + tooltipHalfWidth); break;
        default:
      }
      // The new rect is applied and the text is laid out again before the handles move.
      tooltipItem.applyBounds();
      tooltipItem.layoutText();
      syncHandlesToTooltip();
    } else {
      return false;
    }
    invalidate();
    lastX = x; lastY = y;
    return true;
  }

  protected boolean endTooltipDrag(int x, int y) {
    pressed = false;
    if (dragging) {
      dragging = false;
      syncHandlesToTooltip();
      // A short tap, with at most 2 moves within 500 ms, opens text entry.
      if ((moveCount <= 2) && ((System.currentTimeMillis() - downTime) <= 500)) { showTextInput(); }
    } else if (activeHandle >= 0) {
      activeHandle = -1;
    }
    invalidate();
    return true;
  }

//--------------------------------------------------------------------------------------
  // ImageMode related methods

  protected boolean beginImageDrag(int x, int y) {
    // pressed takes the result of the containment test, so a press outside the view starts
    // nothing.
    if (pressed = imageBounds.contains(x, y)) {
      downTime = System.currentTimeMillis();
      lastX = startX = x;
      lastY = startY = y;
      // A running fling stops and redraws, so a new press catches the canvas where it is.
      stopFling(true);
    } else {
      invalidate();
    }
    return pressed;
  }

  protected boolean moveImageDrag(int x, int y) {
    // Leaving the view ends the drag at once, without a fling.
    if (!imageBounds.contains(x, y)) {
      endImageDrag(x, y);
      stopFling(true);
      dragging = false;
      return false;
    } else {
      int distY = y - lastY;
      int distX = x - lastX;
      int absDistY = Math.abs(distY);
      int absDistX = Math.abs(distX);
      // Scrolling begins only after a move of more than 12 pixels on a scrollable axis, and then
      // continues for every later move.
      if (dragging || (canScrollY && (absDistY > 12)) || (canScrollX && (absDistX > 12))) {
        dragging = true;
        if (flinging) {
          flinging = false;
          cancelFling();
        }
        if (canScrollY) {
          // The offset moves by the change since the previous sample and is clamped between
          // maxScroll and 0.
          scrollY += y - startY;
          if (scrollY > 0) { scrollY = 0; }
          else if (scrollY < maxScrollY) { scrollY = maxScrollY; }
        }
        if (canScrollX) {
          scrollX += x - startX;
          if (scrollX > 0) { scrollX = 0; }
          else if (scrollX < maxScrollX) { scrollX = maxScrollX; }
        }
        startX = x; startY = y;
        upTime = System.currentTimeMillis();
        // lastX and lastY still hold the press point, so velocity is the average in pixels per
        // millisecond since the press. For example, 300 pixels in 150 ms gives 2.0.
        double deltaTime = upTime - downTime;
        if (canScrollY && canScrollX) {
          velocityY = distY / deltaTime;
          velocityX = distX / deltaTime;
        } else if (canScrollY) {
          velocityY = distY / deltaTime;
        } else if (canScrollX) {
          velocityX = distX / deltaTime;
        }
        invalidate();
      }
    }
    return true;
  }

  protected boolean endImageDrag(int x, int y) {
    pressed = false;
    if (dragging) {
      boolean inRange;
      // inRange ends true when at least one scrollable axis finished within its limits. An axis
      // pushed past a limit is clamped back.
      if (canScrollY) {
        if (scrollY > 0) { scrollY = 0; inRange = false; }
        else if (scrollY < maxScrollY) { scrollY = maxScrollY; inRange = false; }
        else { inRange = true; }
      } else {
        inRange = false;
      }
      if (canScrollX) {
        if (scrollX > 0) { scrollX = 0; }
        else if (scrollX < maxScrollX) { scrollX = maxScrollX; }
        else { inRange = true; }
      }
      // A fling starts only from within range and when the finger is released inside the view.
      if (inRange && imageBounds.contains(x, y)) { dragging = false; scheduleFling(); }
    }
    invalidate();
    return true;
  }

  protected void scheduleFling() {
    flinging = true;
    // The handler is bound to the calling thread's looper. The fling task is posted to it, and
    // flinging marks the fling as running.
    if (handler == null) { handler = new Handler(); }
    flingRunnable = new FlingAnimationTask(this);
    handler.post(flingRunnable);
  }

  protected void cancelFling() {
    if (handler != null) {
      if (flingRunnable != null) {
        // The pending task is removed and the handler is dropped, so the next scheduleFling makes
        // fresh ones.
        handler.removeCallbacks(flingRunnable);
        flingRunnable = null;
      }
      handler = null;
    } else {
      flingRunnable = null;
    }
  }

  public boolean stopFling(boolean redraw) {
    // Acts only on a running fling. It clears both velocities and returns whether a fling was
    // stopped.
    if (flinging) {
      flinging = false;
      cancelFling();
      velocityX = velocityY = 0;
      if (redraw) { invalidate(); }
      return true;
    } // if (flinging)
    return false;
  }

}
