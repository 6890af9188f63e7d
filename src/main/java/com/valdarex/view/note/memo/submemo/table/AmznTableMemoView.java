/*
 * Draws a table sub-memo into an off-screen bitmap and shows a scrolled window of it, letting the
 * user edit text, resize headers and cells, and add or remove lines. updateTable sizes the view
 * and the bitmap from the stored column widths and row heights, then buildGrid fills the
 * TableModel grid and paints it onto the bitmap's canvas. onDraw copies that bitmap at the current
 * scrollX/scrollY offset and draws any selection and the scroll bars on top. While a selection is
 * shown, touches go to onSelectionTouch; otherwise they go to onTouchAction, which drags the
 * content, opens the input dialog on a double tap and deletes lines in select mode. Drawables and
 * paints are static and shared across instances, counted by instanceCount, so initResources and
 * releaseResources must stay paired through the constructor and release.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.i.b.d.table.CellModel;
import com.valdarex.model.i.b.d.table.ColumnModel;
import com.valdarex.model.i.b.d.table.RowModel;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.sprite.ScrollBar;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.ColorPickerDialog;
import com.valdarex.view.control.dialog.FontDialog;
import com.valdarex.view.control.dialog.FontStyleListener;
import com.valdarex.view.control.view.CkyLockableScrollView;
import com.valdarex.view.note.memo.submemo.SubMemoController;

import java.util.ArrayList;

/**
 * View that draws and edits a table sub-memo.
 */
public final class AmznTableMemoView extends View implements View.OnLongClickListener, FontStyleListener {
    // 定数
    private static final int defaultCellWidth = DisplayUtils.dpToPx(100.0f);
    /**
     * Spare height beyond the visible height or the summed row heights when updateTable sizes the
     * bitmap, so the bitmap always ends up taller than the view.
     */
    private static final int defaultCellHeight = DisplayUtils.dpToPx(100.0f);
    /**
     * Distance a finger must move along a scrollable axis before onTouchMove treats the gesture as
     * a drag rather than a tap.
     */
    private static final int dragThreshold = DisplayUtils.dpToPx(8.0f);
    /**
     * Width of the scroll bar strips that updateScrollBars lays along the right and bottom edges.
     */
    private static final int scrollBarThickness = DisplayUtils.dpToPx(6.0f);
    private static final int handleSize = DisplayUtils.dpToPx(14.0f);
    /**
     * Half the handle size, so each handle square is centred on its corner or edge point;
     * onTouchDown also grows the grab area by this much on every side.
     */
    private static final int handleOffset = handleSize / 2;
    /**
     * Margins that ensureSize adds to the content size, leaving room past the last column and row.
     */
    private static final int extraWidth = DisplayUtils.dpToPx(24.0f);
    private static final int extraHeight = DisplayUtils.dpToPx(26.0f);
    /**
     * Lower bounds that resizeSelection keeps between opposite edges of the selection rectangle
     * while a handle is dragged.
     */
    private static final int minColumnWidth = DisplayUtils.dpToPx(40.0f);
    private static final int minRowHeight = DisplayUtils.dpToPx(20.0f);
    /**
     * Largest distance between the down point and the last tracked point at which onLongClick
     * still opens the edit menu.
     */
    private static final int longPressSlop = DisplayUtils.dpToPx(14.0f);

    // 静的変数
    private static int instanceCount = 0;
    /**
     * Shared by every counted instance; created when instanceCount goes from 0 to 1 and released
     * when it drops back to 0.
     */
    private static Drawable selectedCellDrawable = null;
    private static Drawable scrollThumbDrawable = null;
    private static BitmapDrawable patternDrawable = null;
    private static Paint borderPaint = null;
    private static Paint grayPaint = null;
    private static Paint greenPaint = null;

    // コンポーネント
    MemoSettings tableModel = null;
    /**
     * Set by the activity-based constructor and cleared by release; the editing and event methods
     * use them directly, so they must not run after release.
     */
    private AmznMemoActivity memoActivity = null;
    private SubMemoController subMemo = null;
    private CkyLockableScrollView scrollView = null;

    // 描画
    private ScrollBar horizontalScrollBar = null;
    private ScrollBar verticalScrollBar = null;
    /**
     * Off-screen image of the whole table. The canvas draws into it, and resizeBitmap replaces
     * both together so the canvas always targets the current bitmap.
     */
    private Bitmap tableBitmap = null;
    Canvas canvas = null;
    /**
     * Created anew on each updateTable call and released in release.
     */
    TableModel grid = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    /**
     * Filled by updateHandles from selectedLabelRect; only indices 2 to 5 can be grabbed, and
     * those are drawn green.
     */
    private Rect[] handleRects = null;
    /**
     * Selection rectangle in view coordinates, meaning content position plus the scroll offsets at
     * the time of selection; resizeSelection edits it and endSelectionDrag hands it to the grid
     * layout.
     */
    private Rect selectedLabelRect = null;
    /**
     * Rectangle from (0,0) to the visible size; startTouch and onTouchMove use it to decide
     * whether a touch is inside the visible area.
     */
    private Rect viewBounds = null;
    /**
     * selectItem sets at most one of selectedCol and selectedCell; that choice decides which
     * highlight is drawn and which layout call endSelectionDrag makes.
     */
    private HeaderCell selectedCol = null;
    /**
     * Target of the open input dialog; showInputDialog sets exactly one of these and leaves the
     * other null.
     */
    HeaderCell editingHeader = null;
    private TableCell selectedCell = null;
    TableCell editingCell = null;
    /**
     * Item under the last long press or double tap, either a HeaderCell or a TableCell;
     * showEditMenu branches on its type.
     */
    Object touchedItem = null;

    // 横・縦スクロール
    int scrollX = 0;
    /**
     * scrollX and scrollY are the offsets at which the bitmap is drawn, kept between
     * maxScrollX/maxScrollY and 0; a content point (cx, cy) appears at (cx + scrollX, cy +
     * scrollY).
     */
    int scrollY = 0;
    /**
     * Most negative allowed offset: view size minus bitmap size, or 0 on an axis that cannot
     * scroll. For example, a 400 px wide view over a 600 px bitmap gives -200.
     */
    int maxScrollX = 0;
    int maxScrollY = 0;
    /**
     * True when the bitmap is larger than the view on that axis.
     */
    boolean canScrollX = false;
    boolean canScrollY = false;
    /**
     * Set while a FlingRunnable is posted on handler; stopScrolling and onTouchMove clear it
     * before removing the callback.
     */
    boolean autoScrolling = false;

    // スクロール効果
    Handler handler = null;
    private Runnable scrollRunnable = null;
    private final float dampingFactor = 0.1f;
    /**
     * Time of the last tap. It sets the 500 ms double-tap window in onTouchDown and startTouch and
     * is the start time for the velocity estimate in onTouchMove.
     */
    private long lastTapTime = 0;
    /**
     * Paint that a font or colour change applies to: 0 selects the bold header paint, any other
     * value the cell text paint.
     */
    private int fontTarget = 0;
    /**
     * Speed in pixels per millisecond measured by onTouchMove; as that method assigns them,
     * velocityX holds the vertical rate and velocityY the horizontal one.
     */
    double velocityX = 0;
    double velocityY = 0;
    long lastMoveTime = 0;

    /**
     * Point of the touch down. Hit tests subtract the scroll offsets from it, and resizeSelection
     * moves it forward after each step.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Previous point of a drag; each move scrolls by the change since this point.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Index of the grabbed handle, or -1 when no handle is held.
     */
    private int selectedHandle = 0;
    /**
     * Set on down when the touch lands on a handle (during a selection) or inside viewBounds
     * (otherwise); move and up handling only runs while it is true.
     */
    private boolean touchOnHandle = false;
    /**
     * When true, touches go to onSelectionTouch and long clicks are ignored.
     */
    private boolean hasSelection = false;
    /**
     * In select mode a tap deletes the line of the tapped header or first-column cell instead of
     * doing nothing.
     */
    private boolean selectMode = false;
    private boolean dragging = false;
    /**
     * Lets release run only once, whether it is called directly or from finalize.
     */
    private boolean released = false;
    private boolean editable = false;
    /**
     * Set once a long press opens a menu; onTouchEvent then skips the rest of the gesture until
     * ACTION_UP clears it.
     */
    private boolean longPressHandled = false;

    /**
     * Layout-inflation constructors; they leave subMemo, grid, handleRects and the shared
     * resources unset and do not increment instanceCount.
     */
    public AmznTableMemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmznTableMemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Increments the shared instanceCount through initResources, which release undoes.
     */
    public AmznTableMemoView(AmznMemoActivity memoActivity, SubMemoController subMemo) {
        super(memoActivity);

        // setLongClickEnabled routes long clicks to this view's onLongClick.
        this.setFocusable(true);
        this.setClickable(true);
        this.setLongClickEnabled(true);

        this.subMemo = subMemo;
        this.memoActivity = memoActivity;
        this.tableModel = (MemoSettings)subMemo.getModel();
        this.scrollView = memoActivity.getScrollView();

        initResources();

        // The eight handle rectangles are created once and reused; updateHandles only rewrites
        // their coordinates.
        handleRects = new Rect[8];
        for (int i = 0; i < handleRects.length; i++) {
            handleRects[i] = new Rect();
        }
        selectedLabelRect = new Rect();
    }

    /**
     * Falls back to release if the view is collected without it; the released flag keeps the
     * shared count from dropping twice.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Stops any fling before dropping the handler, releases the grid, recycles the bitmap and
     * decrements the shared count; it expects updateTable to have created grid.
     */
    public void release() {
        if (!released) {
            released = true;

            stopAutoScroll();

            grid.release();
            grid = null;
            editingHeader = null;
            selectedCol = null;
            editingCell = null;
            selectedCell = null;

            tableBitmap = BitmapRecycler.recycle(tableBitmap);
            canvas = null;
            if (horizontalScrollBar != null) {
                horizontalScrollBar.release();
                horizontalScrollBar = null;
            }
            if (verticalScrollBar != null) {
                verticalScrollBar.release();
                verticalScrollBar = null;
            }
            selectedLabelRect = null;
            viewBounds = null;
            handleRects = null;
            touchedItem = null;

            // Must run once per instance, or instanceCount would fall below the number of live
            // views and the shared drawables would be freed while still in use.
            releaseResources();
            this.tableModel = null;
            this.scrollView = null;
            this.subMemo = null;
            this.memoActivity = null;
        }
    }

    /**
     * Loads the shared drawables and paints for the first instance.
     */
    private void initResources() {
        // The count rises for every instance, but the objects are built only on the step from 0 to
        // 1, so later views reuse them.
        instanceCount++;
        if (instanceCount == 1) {
            patternDrawable = BitmapCanvasFactory.loadBitmapDrawable(Drawables.trans_pattern);
            scrollThumbDrawable = ResourceHelper.getDrawable(Drawables.shape_scroll_thumb1);
            selectedCellDrawable = ResourceHelper.getDrawable(Drawables.shape_table_selected_cell);
            // An alpha of 80 out of 255 keeps the highlighted content visible through the overlay.
            selectedCellDrawable.setAlpha(80);

            greenPaint = new Paint();
            greenPaint.setColor(Color.GREEN);
            greenPaint.setStyle(Paint.Style.FILL);

            grayPaint = new Paint();
            grayPaint.setColor(Color.DKGRAY);
            grayPaint.setStyle(Paint.Style.FILL);

            borderPaint = new Paint();
            borderPaint.setColor(Color.WHITE);
            // Stroke paint for the white outline drawn over each filled handle.
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Frees the shared drawables and paints when the last instance goes away.
     */
    private void releaseResources() {
        // The check keeps instanceCount from going negative.
        if (instanceCount > 0) {
            instanceCount--;
            // The last live view frees the shared objects; the next view constructed loads them
            // again.
            if (instanceCount == 0) {
                patternDrawable = (BitmapDrawable)BitmapRecycler.recycle(patternDrawable);
                selectedCellDrawable = BitmapRecycler.recycle(selectedCellDrawable);
                scrollThumbDrawable = BitmapRecycler.recycle(scrollThumbDrawable);

                borderPaint = null;
                grayPaint = null;
                greenPaint = null;
            }
        }
    }

    // ------------------- TABLE EDITING ------------------- //

    public boolean updateTable(int baseHeight, ArrayList<RowModel> columns, ArrayList<ColumnModel> rows) {
        // Rebuilds everything from stored data: a new grid, the view size from baseHeight and half
        // the screen height, a bitmap big enough for the content plus spare room, the scroll bars,
        // and finally the cells.
        boolean ret = false;
        grid = new TableModel(getTableModel());
        setViewSize(baseHeight, DisplayUtils.screenHeight / 2);

        int bmWidth = 0;
        int bmHeight = 0;
        if (columns == null || columns.isEmpty()) {
            bmWidth = viewWidth + defaultCellWidth;
            bmHeight = viewHeight + defaultCellHeight;
        } else {
            // Bitmap width is the larger of the view width plus one default cell and the summed
            // column widths plus a third of a default cell. For example, with a 100 px default
            // cell, a 360 px view and columns of 120, 150 and 200 px: max(460, 470 + 33) = 503.
            int columnsWidth = 0;
            for (RowModel col : columns) {
                columnsWidth += col.width;
            }
            bmWidth = Math.max(viewWidth + defaultCellWidth,
                    columnsWidth + (defaultCellWidth / 3));

            // Height starts from the header height plus one default cell before the row heights
            // are added. With a 100 px default cell, a 500 px view, a 60 px header and rows of 80
            // and 90 px: max(600, 330 + 33) = 600.
            int rowsHeight = grid.getBaseHeight() + defaultCellHeight;
            if (rows == null || rows.isEmpty()) {
                bmHeight = viewHeight + defaultCellHeight;
            } else {
                for (ColumnModel row : rows) {
                    rowsHeight += row.height;
                }
                bmHeight = Math.max(viewHeight + defaultCellHeight,
                        rowsHeight + (defaultCellHeight / 3));
            }
        }

        // resizeBitmap returns true on every path. buildGrid must come after it because it paints
        // into the new canvas.
        if (resizeBitmap(bmWidth, bmHeight)) {
            updateScrollBars();
            ret = true;
            buildGrid(columns, rows);
        }
        return ret;
    }

    /**
     * Reads the model from subMemo on each call, so it needs subMemo, which release clears.
     */
    public MemoSettings getTableModel() {
        return (MemoSettings)subMemo.getModel();
    }

    /**
     * Leaving edit mode also leaves select mode, so deletion taps cannot happen in view mode.
     */
    public void setEditMode(boolean editable) {
        this.editable = editable;
        if (!editable) {
            setSelectMode(false);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void toggleSelectMode() {
        setSelectMode(!selectMode);
    }

    /**
     * Only an actual change toggles the grid icons; both branches redraw the grid without
     * repainting the background pattern.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            if (selectMode) { // enter select mode
                grid.setIconVisible(true);
                refresh(false);
            } else { // exit select mode
                grid.setIconVisible(false);
                refresh(false);
            }
        }
    }

    /**
     * Keeps the long-clickable flag and the listener in step; it is called with true after each
     * gesture ends.
     */
    protected void setLongClickEnabled(boolean enable) {
        if (isLongClickable() != enable) {
            setLongClickable(enable);
            setOnLongClickListener(enable ? this : null);
        }
    }

    /**
     * Fills grid from the stored lists and draws it onto canvas, so canvas must already exist;
     * resizeBitmap creates it.
     */
    protected void buildGrid(ArrayList<RowModel> columns, ArrayList<ColumnModel> rows) {
        // attach the grid to the model
        tableModel.setDeletions(grid);

        // empty table: two columns and two rows
        if (columns == null && rows == null) {
            // The default two-by-two table is built only when both lists are null; an empty but
            // non-null column list takes the other branch and adds no headers.
            grid.addRow(HeaderCell.create(grid));
            grid.addRow(HeaderCell.create(grid));
            for (int i = 0; i < 2; i++) {
                grid.addColumn();
            }

        } else {
            RowModel colModel = null;
            HeaderCell colCell = null;
            ColumnModel rowModel = null;
            TableRow tableRow = null;

            // Each header is built with its stored width and bound to its index, so header i
            // matches position i in the grid.
            int len = columns.size();
            for (int i = 0; i < len; i++) {
                colModel = columns.get(i);
                colCell = new HeaderCell(grid, colModel.width);
                colCell.bind(colModel, i);
                grid.addRow(colCell);
            }

            // A null row list yields no rows.
            len = rows != null ? rows.size() : 0; // headers stored without lines
            ArrayList<TableRow> tableRows = tableModel.getRows();
            for (int i = 0; i < len; i++) {
                rowModel = rows.get(i);
                ArrayList<CellModel> cellModels = rowModel.cells;
                tableRow = new TableRow(grid, i, rowModel);

                // Cells are paired with headers by position: the n-th CellModel of a stored row is
                // attached to grid.getRow(n).
                int colIdx = 0;
                for (CellModel cm : cellModels) {
                    tableRow.addCell(new TableCell(grid.getRow(colIdx), tableRow, cm));
                    colIdx++;
                }

                // Rows are appended to the list that tableModel.getRows returns, not added through
                // grid.
                tableRows.add(tableRow);
            }
        }
        // Paints the finished grid onto the bitmap; the view is not invalidated here.
        grid.draw(canvas);
    }

    /**
     * Sets the visible size of the view
     */
    protected void setViewSize(int width, int height) {
        // After the first call viewBounds is reused and only its right and bottom edges move,
        // since left and top stay at 0.
        viewWidth = width;
        viewHeight = height;
        if (viewBounds == null) {
            viewBounds = new Rect(0, 0, viewWidth, viewHeight);
        } else {
            viewBounds.right = width;
            viewBounds.bottom = height;
        }
    }

    /**
     * Grows the bitmap so that it fits the given content size
     */
    public void ensureSize(int contentWidth, int contentHeight) {
        // Never shrinks: each axis takes the larger of the current bitmap size and the content
        // plus margin. resizeBitmap then replaces the bitmap only if a size changed; otherwise it
        // just repaints the pattern.
        int w = extraWidth + contentWidth;
        int h = extraHeight + contentHeight;
        resizeBitmap(Math.max(bitmapWidth, w), Math.max(bitmapHeight, h));
        updateScrollBars();
    }

    /**
     * Update scroll bars after bitmap changed
     */
    protected void updateScrollBars() {
        // Both bars are recreated on each call: horizontalScrollBar sits on the right edge and
        // tracks bitmapHeight, and verticalScrollBar sits along the bottom and tracks bitmapWidth.
        // A 400x500 px view over a 600x500 bitmap gives maxScrollX -200, maxScrollY 0 and only the
        // bottom bar.
        canScrollY = bitmapHeight > viewHeight;
        canScrollX = bitmapWidth > viewWidth;

        boolean canScroll = (canScrollX || canScrollY);
        maxScrollX = canScrollX ? (viewWidth - bitmapWidth) : 0;
        maxScrollY = canScrollY ? (viewHeight - bitmapHeight) : 0;

        if (canScroll) {
            if (canScrollY) {
                horizontalScrollBar = new ScrollBar(0);
                horizontalScrollBar.setup(viewWidth - scrollBarThickness, 0,
                        viewWidth, viewHeight, bitmapHeight, null,
                        scrollThumbDrawable);
            } else {
                horizontalScrollBar = null;
            }

            if (canScrollX) {
                verticalScrollBar = new ScrollBar(1);
                verticalScrollBar.setup(0, viewHeight - scrollBarThickness,
                        viewWidth, viewHeight, bitmapWidth, null,
                        scrollThumbDrawable);
            } else {
                verticalScrollBar = null;
            }
        } else {
            horizontalScrollBar = null;
            verticalScrollBar = null;
        }
    }

    /**
     * Resize the drawing bitmap
     */
    protected boolean resizeBitmap(int newWidth, int newHeight) {
        // At the same size the bitmap is kept and only the pattern is repainted. A new size
        // replaces the bitmap and canvas and loses the drawn table, so the grid must be drawn
        // again afterwards.
        boolean ret = true;
        if (bitmapWidth == newWidth && bitmapHeight == newHeight) {
            redrawBitmap();
        } else {
            if (tableBitmap != null) {
                tableBitmap = BitmapRecycler.recycle(tableBitmap);
            }
            // ARGB_8888 uses four bytes per pixel, so a 1000x800 px bitmap takes about 3.2 MB.
            tableBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(tableBitmap);
            bitmapWidth = newWidth;
            bitmapHeight = newHeight;
            redrawBitmap();
        }
        return ret;
    }

    /**
     * Draw pattern background to the bitmap
     */
    public void redrawBitmap() {
        // Covers the whole bitmap with the pattern, hiding whatever was drawn before; grid.draw
        // has to follow for the table to show again.
        patternDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        patternDrawable.draw(canvas);
    }

    /**
     * Update the selection handle rectangles.
     * Handles are numbered clockwise from the top-left corner (0) to the left center (7).
     */
    private void updateHandles(Rect rect) {
        // Handle squares are centred on the rectangle's corners and edge midpoints: first the x
        // extents of the left (0, 7, 6), right (2, 3, 4) and middle (1, 5) handles, then the y
        // extents by row. A rect from (100,50) to (300,150) with 14 px handles gives handle 0 at
        // (93,43)-(107,57) and handle 3 at (293,93)-(307,107).
        Rect handle = handleRects[6];
        Rect middle = handleRects[7];
        Rect before = handleRects[0];
        middle.left = before.left = handle.left = rect.left - handleOffset;
        middle.right = before.right = handle.right = before.left + handleSize;
        before = handleRects[2];
        middle = handleRects[3];
        handle = handleRects[4];
        middle.left = before.left = handle.left = rect.right - handleOffset;
        middle.right = before.right = handle.right = handle.left + handleSize;
        handleRects[1].left
                = handleRects[5].left
                = rect.left + (rect.width() / 2) - handleOffset;
        handleRects[1].right
                = handleRects[5].right
                = handleRects[1].left + handleSize;
        before = handleRects[0];
        handle = handleRects[1];
        middle = handleRects[2];
        before.top = handle.top = middle.top = rect.top - handleOffset;
        before.bottom = handle.bottom = middle.bottom = middle.top + handleSize;
        before = handleRects[6];
        handle = handleRects[5];
        middle = handleRects[4];
        before.top = handle.top = middle.top = rect.bottom - handleOffset;
        before.bottom = handle.bottom = middle.bottom = middle.top + handleSize;
        handleRects[7].top
                = handleRects[3].top
                = rect.top + (rect.height() / 2) - handleOffset;
        handleRects[3].bottom
                = handleRects[7].bottom
                = handleRects[7].top + handleSize;
    }

    /**
     * Add a row
     */
    public void addRow() {
        // Capped at 20 by grid.countColumns. Any selection is cleared first so no stale handles
        // remain over the changed layout.
        if (grid.countColumns() >= 20) {
            ToastUtil.show(memoActivity, ResourceIds3.msg_cant_addmore);
            return;
        }
        if (hasSelection) {
            clearSelection();
        }

        grid.addColumn();
        // Grows the bitmap only when the content has reached its edge on either axis.
        if (bitmapWidth <= grid.getContentWidth() || bitmapHeight <= grid.getContentHeight()) {
            ensureSize(grid.getContentWidth(), grid.getContentHeight());
        }

        // Moves to the far end of vertical scrolling; stopScrolling stops any fling that would
        // move scrollY away again.
        scrollY = maxScrollY;
        stopScrolling(false);
        refresh(false);
        tableModel.setModified(true);

        ToastUtil.show(memoActivity, ResourceIds3.tablesubmemo_toast_addrow);
    }

    /**
     * Add a column
     */
    public void addColumn() {
        // Capped at 10 by grid.countRows; otherwise it follows addRow, calling grid.addNewRow and
        // scrolling to the far end horizontally.
        if (grid.countRows() >= 10) {
            ToastUtil.show(memoActivity, ResourceIds3.msg_cant_addmore);
            return;
        }
        if (hasSelection) {
            clearSelection();
        }

        grid.addNewRow();
        if (bitmapWidth <= grid.getContentWidth() || bitmapHeight <= grid.getContentHeight()) {
            ensureSize(grid.getContentWidth(), grid.getContentHeight());
        }

        scrollX = maxScrollX;
        stopScrolling(false);
        refresh(false);
        tableModel.setModified(true);

        ToastUtil.show(memoActivity, ResourceIds3.tablesubmemo_toast_addcol);
    }

    /**
     * The chosen list item goes to TableFontListener, which receives this view.
     */
    public void showSetFontDialog() {
        new MaterialDialog.Builder(memoActivity)
                .title(ResourceIds3.tablesubmemo_popup_setfont_title)
                .items(ResourceIds.tablesubmemo_setfont_popup_options)
                .itemsCallback(new TableFontListener(this)).show();
    }

    /**
     * Remembers the target for onStyleChanged and fills FontDialog with the paint's colour and its
     * size converted from px to dp and truncated; at density 2, a 30 px paint shows as 15.
     */
    void showFontDialog(int target) {
        fontTarget = target;
        TextPaint paint = null;
        if (target == 0) {
            paint = grid.getBoldPaint();
        } else {
            paint = grid.getTextPaint();
        }
        if (paint != null) {
            int size = (int)DisplayUtils.pxToDp(paint.getTextSize());

            FontDialog dlgFont = new FontDialog(memoActivity, this);
            dlgFont.prepare();
            dlgFont.setColor(paint.getColor());
            dlgFont.setFontSize(size);
            dlgFont.show();
        }
    }

    /**
     * The chosen option goes to TableOptionListener, which receives this view.
     */
    public void showClearDialog() {
        new MaterialDialog.Builder(memoActivity)
                .title(ResourceIds3.word_clear)
                .items(ResourceIds.tablesubmemo_clear_popup_options)
                .itemsCallback(new TableOptionListener(this)).show();
    }

    /**
     * Clears any selection, then asks the activity to remove subMemo.
     */
    public void openSubMemo() {
        if (hasSelection) {
            clearSelection();
        }

        memoActivity.removeSubMemo(subMemo);
    }

    /**
     * Ignores the parent's measure specs; the size comes only from setViewSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Skips the first layout, where the old size is 0, and grows the bitmap on later size changes;
     * it never shrinks it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((h != oldh && oldh != 0) || (w != oldw && oldw != 0)) {
            ensureSize(w, h);
        }
    }

    /** 描画 */
    @Override
    protected void onDraw(Canvas canvas) {
        // Scrolling only moves where this copy lands, since the offsets are zero or negative; the
        // table bitmap is not repainted. Selection and scroll bars are drawn in view coordinates
        // on top.
        canvas.drawBitmap(tableBitmap, scrollX, scrollY, null);
        if (hasSelection) {
            drawSelection(canvas);
        }
        if (horizontalScrollBar != null) {
            // Scroll bars take the positive scroll distance: the right-edge bar follows -scrollY
            // and the bottom bar follows -scrollX.
            horizontalScrollBar.draw(canvas, -scrollY);
        }
        if (verticalScrollBar != null) {
            verticalScrollBar.draw(canvas, -scrollX);
        }
    }

    /**
     * Draws the highlight and the handles of the current selection
     */
    protected void drawSelection(Canvas gc) {
        if (selectedCol != null) {
            drawColumnHighlight(gc, selectedCol);
        }
        if (selectedCell != null) {
            drawRowHighlight(gc, selectedCell);
        }
        drawGrid(gc);
    }

    /**
     * Highlight a column
     */
    protected void drawColumnHighlight(Canvas gc, HeaderCell col) {
        // The header highlight spans the header's width and the grid's base height at the top of
        // the content, shifted by the scroll offsets.
        int x = col.x + scrollX;
        selectedCellDrawable.setBounds(x, scrollY, x + col.width, scrollY + grid.getBaseHeight());
        selectedCellDrawable.draw(gc);
    }

    /**
     * Highlight a cell
     */
    protected void drawRowHighlight(Canvas gc, TableCell cell) {
        int x = cell.getX() + scrollX;
        int y = cell.getY() + scrollY;
        selectedCellDrawable.setBounds(x, y, x + cell.getWidth(), y + cell.getHeight());
        selectedCellDrawable.draw(gc);
    }

    /**
     * Draw selection handles
     */
    protected void drawGrid(Canvas gc) {
        // Handles 2 to 5, the only ones onTouchDown lets the user grab, are filled green and the
        // rest dark grey, each with a white outline.
        Rect r = null;
        for (int i = 0; i < handleRects.length; i++) {
            r = handleRects[i];
            gc.drawRect(r, i >= 2 && i <= 5 ? greenPaint : grayPaint);
            gc.drawRect(r, borderPaint);
        }
    }

    /**
     * Repaint the bitmap and the view
     */
    protected void refresh(boolean redrawBackground) {
        // Pass true when areas must be wiped before the grid is redrawn, as after a line is
        // removed.
        if (redrawBackground) {
            redrawBitmap(); // draw pattern background
        }
        grid.draw(canvas);
        invalidate();
    }

    /**
     * Show selection handles
     */
    protected void showSelection() {
        // Expects selectedLabelRect to be set already, as selectItem does.
        updateHandles(selectedLabelRect);
        hasSelection = true;
        invalidate();
    }

    /**
     * Remove selection indicators
     */
    protected void clearSelection() {
        // Does not invalidate; callers such as onTouchDown and the add methods repaint afterwards.
        hasSelection = false;
        selectedCol = null;
        selectedCell = null;
        scrollView.clearChildView(this);
    }

    /**
     * Anything that is not a HeaderCell is cast to TableCell, so only these two types may be
     * passed; returns false only for null.
     */
    protected boolean clearItem(Object item) {
        boolean ret = false;
        if (item != null) {
            if (item instanceof HeaderCell) {
                HeaderCell label = (HeaderCell)item;
                // The String cast selects the String overload for the null argument.
                label.setTitle((String)null);
                // Only this item is redrawn onto the bitmap, not the whole grid.
                label.draw(canvas);
                invalidate();
            } else {
                TableCell cell = (TableCell)item;
                cell.setText((String)null);
                cell.draw(canvas);
                invalidate();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * The rectangle uses the scroll offsets at this moment; touches then go to onSelectionTouch,
     * which never scrolls, so the rectangle stays aligned with the item.
     */
    protected boolean selectItem(Object item) {
        boolean ret = false;
        if (item != null) {
            selectedCol = null;
            selectedCell = null;
            if (item instanceof HeaderCell) {
                HeaderCell label = (HeaderCell)item;
                selectedCol = label;
                selectedLabelRect.left = label.x + scrollX;
                selectedLabelRect.top = scrollY;
                selectedLabelRect.right = selectedLabelRect.left + label.width;
                selectedLabelRect.bottom = scrollY + grid.getBaseHeight();
            } else {
                TableCell cell = (TableCell)item;
                selectedCell = cell;
                selectedLabelRect.left = cell.getX() + scrollX;
                selectedLabelRect.top = cell.getY() + scrollY;
                selectedLabelRect.right = selectedLabelRect.left + cell.getWidth();
                selectedLabelRect.bottom = selectedLabelRect.top + cell.getHeight();
            }

            showSelection();
            ret = true;
        }
        return ret;
    }

    /**
     * Clears both editing targets first so the dialog callback sees only the item set here; in
     * view mode it shows a toast and leaves both null.
     */
    public void showInputDialog(Object item) {
        if (item != null) {
            editingCell = null;
            editingHeader = null;
            if (!editable) {
                ToastUtil.showWithGravity(memoActivity, ResourceIds3.msg_current_viewmode, Gravity.CENTER);

            } else {
                String value = null;
                if (item instanceof HeaderCell) {
                    editingHeader = (HeaderCell)item;
                    value = editingHeader.getTitle();
                } else {
                    editingCell = (TableCell)item;
                    value = editingCell.getText();
                }

                new MaterialDialog.Builder(memoActivity).title(ResourceIds3.word_inputtext)
                        .content(ResourceIds3.msg_input_text)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .input("", value, new TitleInputCallback(this)).show();
            }
        }
    }

    /**
     * Opens the text input for the item at the current touch position
     */
    public void selectAtTouch() {
        // Converts the down point to content coordinates. If hitTest finds nothing,
        // showInputDialog receives null and does nothing.
        showInputDialog(grid.hitTest(downX - scrollX, downY - scrollY, true));
    }

    /**
     * Shows the popup menu to edit the touched element
     */
    public void showEditMenu(Object item) {
        // Branches on touchedItem, not on the argument; onLongClick passes the same object, so the
        // two agree.
        if (touchedItem instanceof HeaderCell) {
            new MaterialDialog.Builder(memoActivity)
                    .title(ResourceIds3.tablesubmemo_popup_edit_headercell_title)
                    .items(ResourceIds.tablesubmemo_header_popup_options)
                    .itemsCallback(new HeaderMenuListener(this)).show();
        } else {
            new MaterialDialog.Builder(memoActivity)
                    .title(ResourceIds3.tablesubmemo_popup_edit_cell_title)
                    .items(ResourceIds.tablesubmemo_cell_popup_options)
                    .itemsCallback(new CellMenuListener(this)).show();
        }
    }

    // ------------------- EVENT HANDLING ------------------- //

    @Override
    public boolean onLongClick(View view) {
        // Returns true on every path, consuming the long click. It acts only in edit mode, once
        // per gesture, with no selection shown and the finger within longPressSlop of the down
        // point; moves of 6 and 8 px give a distance of 10 px.
        if (!editable || longPressHandled || hasSelection) {
            return true;
        }

        int dx = Math.abs(downX - lastX);
        int dy = Math.abs(downY - lastY);
        double distance = Math.sqrt((dx * dx) + (dy * dy));
        if (distance > longPressSlop) {
            return true;
        }

        longPressHandled = true;
        touchedItem = grid.hitTest(downX - scrollX, downY - scrollY, true);
        if (touchedItem != null) {
            touchOnHandle = false;
            showEditMenu(touchedItem);
        }
        return true;
    }

    /**
     * The first down on an inactive sub-memo only activates it and is not tracked. Every path
     * still passes the event to View.onTouchEvent so click and long-click detection keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN && !subMemo.isActive()) {
            subMemo.setActive(true);
            return super.onTouchEvent(event);
        }

        // After a long press the rest of the gesture is ignored; ACTION_UP resets the flag for the
        // next gesture.
        if (longPressHandled) {
            if (action == MotionEvent.ACTION_UP) {
                longPressHandled = false;
            }
            return super.onTouchEvent(event);
        }

        int x = (int)event.getX();
        int y = (int)event.getY();
        if (hasSelection) {
            onSelectionTouch(action, x, y);
        } else {
            onTouchAction(action, x, y);
        }
        return super.onTouchEvent(event);
    }

    /**
     * While a selection is shown, touches never scroll: down checks the handles, move resizes and
     * up applies the new size.
     */
    protected void onSelectionTouch(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(x, y);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (touchOnHandle) {
                    resizeSelection(x, y);
                }
            }
            break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                if (touchOnHandle) {
                    endSelectionDrag(x, y);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * A handle's hit area is its square grown by handleOffset on every side, so a 14 px handle
     * becomes a 28 px target.
     */
    protected void onTouchDown(int x, int y) {
        downX = x;
        downY = y;

        Rect r = new Rect();
        long currentTime = System.currentTimeMillis();

        // only the side handles (right-top to center-bottom) can be grabbed
        selectedHandle = -1;
        touchOnHandle = false;
        for (int i = 2; i <= 5; i++) {
            r.set(handleRects[i].left - handleOffset, handleRects[i].top - handleOffset,
                    handleRects[i].right + handleOffset, handleRects[i].bottom + handleOffset);
            if (r.contains(x, y)) {
                selectedHandle = i;
                touchOnHandle = true;
                lastTapTime = currentTime;
                // Registers this view with scrollView while a handle is held; endSelectionDrag
                // clears it again.
                scrollView.setChildView(this);
                return;
            }
        }

        // A second tap away from the handles within 500 ms of the previous one clears the
        // selection; a slower tap only records its time.
        if (currentTime - lastTapTime <= 500L) {
            if (hasSelection) {
                clearSelection();
                invalidate();
            } else {
                selectAtTouch();
            }

        } else {
            lastTapTime = currentTime;
        }
    }

    /**
     * Left handles (0, 7, 6) move the left edge, right ones (2, 3, 4) the right edge, top ones (0,
     * 1, 2) the top and bottom ones (6, 5, 4) the bottom, each clamped to the minimum size. With
     * an 80 px minimum and edges at 100 and 300, dragging the right edge 250 px left gives max(50,
     * 180) = 180.
     */
    protected boolean resizeSelection(int x, int y) {
        // With no movement since the last step there is nothing to change.
        if (downX == x && downY == y) {
            return true;
        }

        if (selectedHandle >= 0) {
            switch (selectedHandle) {
                case 0:
                case 7:
                case 6: {
                    selectedLabelRect.left = Math.min(selectedLabelRect.left + (x - downX),
                            selectedLabelRect.right - minColumnWidth);
                }
                break;

                case 2:
                case 3:
                case 4: {
                    selectedLabelRect.right = Math.max(selectedLabelRect.right + (x - downX),
                            selectedLabelRect.left + minColumnWidth);
                }
                break;

                default:
                    break;
            }

            switch (selectedHandle) {
                case 0:
                case 1:
                case 2: {
                    selectedLabelRect.top = Math.min(selectedLabelRect.top + (y - downY),
                            selectedLabelRect.bottom - minRowHeight);
                }
                break;

                case 6:
                case 5:
                case 4: {
                    selectedLabelRect.bottom = Math.max(selectedLabelRect.bottom + (y - downY),
                            selectedLabelRect.top + minRowHeight);
                }
                break;

                default:
                    break;
            }

            updateHandles(selectedLabelRect);
            invalidate();

            downX = x;
            downY = y;
        } else {
            return false;
        }
        return true;
    }

    /**
     * The grid receives the dragged rectangle and returns the new content width and height in
     * widths[0] and widths[1], or null. The bitmap grows only when either content size reaches its
     * edge, then the grid is redrawn. The model is marked modified even when the layout call
     * returns null.
     */
    protected boolean endSelectionDrag(int x, int y) {
        touchOnHandle = false;
        int[] widths = null;
        if (selectedCol != null) {
            widths = grid.layoutRow(selectedCol, selectedLabelRect);
            if (widths != null) {
                if (bitmapWidth > widths[0] && bitmapHeight > widths[1]) {
                    redrawBitmap();
                } else {
                    ensureSize(widths[0], widths[1]);
                }
                refresh(false);
            }

        } else if (selectedCell != null) {
            widths = grid.layoutCell(selectedCell, selectedLabelRect);
            if (widths != null) {
                if (bitmapWidth > widths[0] && bitmapHeight > widths[1]) {
                    redrawBitmap();
                } else {
                    ensureSize(widths[0], widths[1]);
                }
                refresh(false);
            }
        }
        tableModel.setModified(true);
        scrollView.clearChildView(this);
        selectedHandle = -1;
        return true;
    }

    /**
     * Outside a selection, a down inside the view starts tracking, a move drags the content, and
     * an up ends the drag or performs a select-mode deletion.
     */
    protected void onTouchAction(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                longPressHandled = false;
                // Each down registers this view with scrollView; the move, outside and up cases
                // clear it again.
                scrollView.setChildView(this);
                startTouch(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchOnHandle) {
                    if (!onTouchMove(x, y)) {
                        scrollView.clearChildView(this);
                    }
                }
                break;

            // ACTION_OUTSIDE also re-enables long clicks, then continues into the ACTION_UP
            // handling.
            case MotionEvent.ACTION_OUTSIDE:
                scrollView.clearChildView(this);
                setLongClickEnabled(true);
                // falls through
            case MotionEvent.ACTION_UP:
                scrollView.clearChildView(this);
                if (touchOnHandle) {
                    onTouchUp(x, y);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Here touchOnHandle means the touch began inside viewBounds, not on a selection handle. Each
     * down stops any running fling.
     */
    protected boolean startTouch(int x, int y) {
        touchOnHandle = viewBounds.contains(x, y);
        if (touchOnHandle) {
            lastX = x;
            downX = x;
            lastY = y;
            downY = y;

            stopScrolling(true);

            // a double tap outside select mode opens the text input
            long currentTime = System.currentTimeMillis();
            // A second down within 500 ms opens the text input for the hit item and clears
            // touchOnHandle, so the rest of the gesture neither scrolls nor deletes. In select
            // mode this check is skipped and the time is recorded instead.
            if (currentTime - lastTapTime <= 500L && !selectMode) {
                touchedItem = grid.hitTest(downX - scrollX, downY - scrollY, true);
                if (touchedItem != null) {
                    touchOnHandle = false;
                    showInputDialog(touchedItem);
                }
            } else {
                lastTapTime = currentTime;
            }
            return true;
        } else {
            invalidate();
        }
        return false;
    }

    /**
     * If scrollView no longer reports this view as its child, or the finger leaves the view, the
     * drag ends through onTouchUp. stopScrolling then cancels any fling that onTouchUp started,
     * and false tells the caller to clear the child view.
     */
    protected boolean onTouchMove(int x, int y) {
        if (scrollView.getChildView() != this || !viewBounds.contains(x, y)) {
            onTouchUp(x, y);
            stopScrolling(true);
            dragging = false;
            return false;
        }

        int dy = y - downY; // >0 - down, <0 - up
        int dx = x - downX; // >0 - right, <0 - left
        int absY = Math.abs(dy);
        int absX = Math.abs(dx);
        // Movement under dragThreshold on every scrollable axis is ignored until a drag begins;
        // once dragging is set, it stays set for the rest of the gesture.
        if (!(dragging || (canScrollY && absY > dragThreshold)
                || (canScrollX && absX > dragThreshold))) {
            return true;
        }
        dragging = true;

        if (autoScrolling) {
            autoScrolling = false;
            stopAutoScroll();
        }

        if (canScrollY) {
            // Scrolls by the change since the last move event and clamps the result to
            // [maxScrollY, 0]. With scrollY -50, a 30 px upward move gives -80, which becomes -60
            // if maxScrollY is -60.
            scrollY += (y - lastY);
            if (scrollY > 0) {
                scrollY = 0;
            } else if (scrollY < maxScrollY) {
                scrollY = maxScrollY;
            }
        }

        if (canScrollX) {
            scrollX += (x - lastX);
            if (scrollX > 0) {
                scrollX = 0;
            } else if (scrollX < maxScrollX) {
                scrollX = maxScrollX;
            }
        }

        // Measure velocity for auto scroll
        lastX = x;
        lastY = y;
        lastMoveTime = System.currentTimeMillis();
        // Velocity is the displacement from the down point divided by the time since lastTapTime,
        // in px per ms; 120 px over 300 ms gives 0.4. This is floating division, so a zero
        // duration gives infinity or NaN instead of an exception.
        double duration = (double)(lastMoveTime - lastTapTime);
        if (canScrollY && canScrollX) {
            velocityX = dy / duration;
            velocityY = dx / duration;

        } else if (canScrollY) {
            velocityX = dy / duration;

        } else if (canScrollX) {
            velocityY = dx / duration;
        }

        invalidate();
        return true;
    }

    /**
     * After a drag, offsets past the limits snap back. If an axis ended within its limits and the
     * finger is still inside the view, a fling starts through FlingRunnable.
     */
    protected boolean onTouchUp(int x, int y) {
        boolean ret = false;
        touchOnHandle = false;

        if (dragging) {
            boolean isOutOfBitmap = false;
            if (canScrollY) {
                if (scrollY > 0) { // scrolled too far up
                    scrollY = 0;
                } else if (scrollY < maxScrollY) { // scrolled too far down
                    scrollY = maxScrollY;
                } else {
                    isOutOfBitmap = true;
                }
            }

            if (canScrollX) {
                if (scrollX > 0) { // scrolled too far left
                    scrollX = 0;
                } else if (scrollX < maxScrollX) { // scrolled too far right
                    scrollX = maxScrollX;
                } else {
                    isOutOfBitmap = true;
                }
            }

            if (isOutOfBitmap && viewBounds.contains(x, y)) {
                dragging = false;
                startAutoScroll();
            }
            // With lastTapTime reset, the tap after a drag never counts as the second half of a
            // double tap.
            lastTapTime = 0;
        } else if (selectMode) {
            // in select mode a tap on a header removes the column, a tap on the first column removes the row
            x += -scrollX;
            y += -scrollY;
            // Hit test in content coordinates. A header tap removes grid row idx; if none remain,
            // the user is asked to confirm deleting everything, and the method returns before the
            // final invalidate.
            Object item = grid.hitTest(x, y, true);
            if (item != null) {
                if (item instanceof HeaderCell) {
                    int idx = ((HeaderCell)item).getIndex();
                    ret = grid.removeRow(idx);
                    if (ret && grid.countRows() == 0) {
                        DialogHelper.showConfirm(memoActivity, ResourceIds3.tablesubmemo_popup_delete_all, new ConfirmClickListener(this));
                        return true;
                    }
                } else {
                    TableCell cell = (TableCell)item;
                    // Only cells in column index 0 remove their line; taps on other cells do
                    // nothing.
                    if (cell.getColIndex() == 0) {
                        int idx = cell.getRowIndex();
                        ret = grid.removeColumn(idx);
                    }
                }
                if (ret) {
                    // When the last line is gone, the whole sub-memo is removed from the activity;
                    // otherwise the pattern and grid are fully redrawn to cover the removed area.
                    if (grid.countColumns() == 0) {
                        memoActivity.removeSubMemo(subMemo);
                    } else {
                        refresh(true);
                    }
                }
            }
        }
        invalidate();
        setLongClickEnabled(true);
        return true;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this runs on the UI thread as the
     * touch handling does. A new FlingRunnable that receives this view is posted each time.
     */
    protected void startAutoScroll() {
        autoScrolling = true;
        if (handler == null) {
            handler = new Handler();
        }
        scrollRunnable = new FlingRunnable(this);
        handler.post(scrollRunnable);
    }

    /**
     * Removes the pending runnable and drops the handler but leaves autoScrolling alone;
     * stopScrolling and onTouchMove clear that flag.
     */
    protected void stopAutoScroll() {
        if (handler != null) {
            if (scrollRunnable != null) {
                handler.removeCallbacks(scrollRunnable);
                scrollRunnable = null;
            }
            handler = null;
        } else {
            scrollRunnable = null;
        }
    }

    /**
     * Returns true only if a fling was running; in that case it also zeroes both velocities and
     * can repaint.
     */
    public boolean stopScrolling(boolean redraw) {
        boolean ret = false;
        if (autoScrolling) {
            autoScrolling = false;
            stopAutoScroll();
            velocityY = 0;
            velocityX = 0;
            ret = true;
            if (redraw) {
                invalidate();
            }
        }
        return ret;
    }

    /** フォントとスタイル */
    
    public void onStyleChanged(int color, int fontId, int dp) {
        // fontId is not used. The colour and the dp size, converted to px, go to the paint chosen
        // by fontTarget: target 0 stores them as the bold settings and updates the baseline,
        // target 1 as the text settings and refreshes the columns, and any other value changes
        // only the text paint. At density 2, 16 dp becomes 32 px.
        TextPaint paint = null;
        if (fontTarget == 0) {
            paint = grid.getBoldPaint();
        } else {
            paint = grid.getTextPaint();
        }
        paint.setColor(color);
        int size = DisplayUtils.dpToPx(dp);
        paint.setTextSize(size);

        if (fontTarget == 0) {
            tableModel.setBoldTextSize(size);
            tableModel.setBoldTextColor(color);
            grid.updateTextBaseline();
        } else if (fontTarget == 1) {
            tableModel.setTextSize(size);
            tableModel.setTextColor(color);
            grid.refreshColumns();
        }
        refresh(false);
    }

    /**
     * Opens the colour picker for the cell text (0) or the header text (1); the chosen colour
     * is applied like a font change, keeping the text size.
     */
    void showColorDialog(int target) {
        // The numbering is inverted on the way to the listener: target 0 reads the text paint and
        // passes 1, target 1 reads the bold paint and passes 0, matching applyColor.
        final TextPaint paint = (target == 0) ? grid.getTextPaint() : grid.getBoldPaint();
        ColorPickerDialog dialog = new ColorPickerDialog(memoActivity);
        dialog.setSelectedColor(paint.getColor());
        dialog.showWithListener(new TableColorListener(this, dialog, target == 0 ? 1 : 0));
    }

    /** Applies a picked colour to the header (0) or the cell text (1). */
    void applyColor(int target, int color) {
        // The current size makes a px to dp to px round trip, so it is kept up to truncation; at
        // density 1.5, 25 px becomes 16 dp and then 24 px. fontId is passed as 0.
        fontTarget = target;
        TextPaint paint = (target == 0) ? grid.getBoldPaint() : grid.getTextPaint();
        onStyleChanged(color, 0, (int)DisplayUtils.pxToDp(paint.getTextSize()));
    }
}
