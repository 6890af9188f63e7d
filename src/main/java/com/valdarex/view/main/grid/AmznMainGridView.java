/*
 * Shows one page of a 4-by-3 grid of items and turns taps, swipes and long presses on it into
 * moves, deletions, page changes and additions. Layout metrics, the item store, the page
 * navigator, the button bar and the selection are static and shared by every instance. So init
 * must run before the no-argument constructor, which passes the stored activity as its context,
 * and before any drawing; clearStatics undoes it. Each instance copies the current page's twelve
 * items into cells through loadCells, and onMeasure then positions them. Slot changes are written
 * to the store, after which refreshGrid reloads the page and redraws.
 */
package com.valdarex.view.main.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.grid.GridItem;
import com.valdarex.model.grid.ItemStore;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.control.dialog.AlertUtil;
import com.valdarex.view.main.AmznMainButtonBarView;

public final class AmznMainGridView extends View implements View.OnLongClickListener {

	// ============ Fields ============

	static AmznMainActivity mainActivity;

	private static ItemStore gridData;
	private static PageNavigator pageNavigator;
	private static AmznMainButtonBarView buttonBarView;

	private static TextPaint labelPaint;
	private static Bitmap addIcon;

	/**
	 * Distances from one cell's origin to the next, horizontally and vertically; together with
	 * gridLeft and cellHeight they are computed once in onMeasure, guarded by measured.
	 */
	private static int columnStep;
	private static int rowStep;
	private static int gridLeft;
	private static int cellHeight;
	private static boolean measured;
	/**
	 * Where the current touch went down; onLongClick finds the pressed cell here and ACTION_UP
	 * measures swipe distance from it.
	 */
	private static int downX;
	private static int downY;
	/**
	 * When true, a tap on an occupied slot removes its item instead of opening it.
	 */
	private static boolean selectMode;

	/**
	 * Slot (0 to 11) on the current page waiting for an item from the add screen, or -1 when none
	 * is waiting; a tap on an empty slot sets it and addCell consumes it.
	 */
	private static int pendingIndex = -1;
	/**
	 * Cell highlighted by a long press while its menu is open; selectedCell is a cell being moved,
	 * which the next tap on a slot drops through dropCellAt.
	 */
	static GridItem pressedCell;
	static GridItem selectedCell;

	public static final int gridHeight = GridItem.height * 3;
	/**
	 * Horizontal travel beyond this between down and up counts as a page swipe: 30dp when the
	 * screen width is at most 480, 26dp otherwise.
	 */
	private static final int swipeThreshold = DisplayUtils.dp(DisplayUtils.screenWidth <= 480 ? 30.0f : 26.0f);
	private static final int labelTextSize = DisplayUtils.dp(12.0f);

	// ============ Instance state tracking ============

	private GridItem[] cells;
	private boolean dataLoaded;
	private boolean longPressActive;
	private boolean destroyed;

	// ============ Constructors ============

	public AmznMainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cells = new GridItem[12];
	}
	public AmznMainGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cells = new GridItem[12];
	}
	/**
	 * Used when the view is built in code; its context is the static activity, so init must have
	 * run first.
	 */
	public AmznMainGridView() {
		super(mainActivity);
		cells = new GridItem[12];

		this.setBackgroundResource(Drawables.bg_fill_ltgray_upline_black9);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setLongPressEnabled(true);
	}

	// ============ Statics accessors ============

	public static int getPendingIndex() { return pendingIndex; }

	// ============ Initialization ============

	public static void init(AmznMainActivity activity) {
		mainActivity = activity;
		gridData = activity.getItemStore();
		pageNavigator = activity.getPageNavigator();

		addIcon = GridItem.loadAddIcon();

		labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.GRAY);

		selectMode = false;
	}

	public static void setSelectedCell(GridItem cell) { selectedCell = cell; }
	public static void setButtonBarView(AmznMainButtonBarView v) { buttonBarView = v; }

	// ============ Static cleanup ============

	public static void clearStatics() {
		if (mainActivity != null) {
			mainActivity = null;
			labelPaint = null;
			addIcon = null;
			gridData.clear();
			gridData = null;
			pageNavigator = null;
			measured = false;
			if (buttonBarView != null) {
				buttonBarView.destroy();
				buttonBarView = null;
			}
			selectedCell = null;
			pressedCell = null;
		}
	}

	// ============ Public getters ============

	public static GridItem getSelectedCell() { return selectedCell; }

	// ============ Grid logic ============

	protected GridItem findCellAt(int x, int y) {
		for (int i = 0; i < 12; i++) {
			if (cells[i] != null && cells[i].contains(x, y)) return cells[i];
		}
		return null;
	}

	protected void dropCellAt(int pos) {
		// Nothing happens for a negative slot, when nothing is selected, or when the selection is
		// dropped on its own slot.
		if (pos >= 0 && selectedCell != null && selectedCell != cells[pos]) {
			if (cells[pos] == null) {
				// Empty slot: move item there
				int page = gridData.getCurrentPage();
				// Store ids are global across pages: page 2, slot 5 gives 2 * 12 + 5 = 29.
				int id = page * 12 + pos;
				gridData.detach(selectedCell.getId());
				cells[pos] = selectedCell;
				gridData.set(id, selectedCell);
				placeCell(selectedCell, id, pos, page);
			} else {
				// Swap positions
				int selId = selectedCell.getId();
				int selPage = selectedCell.getOrder();
				int cellId = cells[pos].getId();
				int cellPage = cells[pos].getOrder();

				gridData.set(selId, cells[pos]);
				gridData.set(cellId, selectedCell);

				placeCell(selectedCell, cellId, pos, cellPage);
				placeCell(cells[pos], selId, selId % 12, selPage);
			}

			selectedCell.setSelected(false);
			selectedCell = null;
			refreshGrid();
		}
	}

	/**
	 * Gives a cell its store id and page and moves it to the origin of slot pos, column pos % 4
	 * and row pos / 4; with gridLeft 19 and columnStep 115, slot 6 lands at x = 19 + 2 * 115 =
	 * 249, y = rowStep.
	 */
	private void placeCell(GridItem cell, int id, int pos, int page) {
		if (cell != null) {
			cell.setSlot(id, page);
			int x = gridLeft + (pos % 4) * columnStep;
			int y = (pos == 0) ? 0 : (pos / 4) * rowStep;
			cell.setPosition(x, y);
		}
	}

	/**
	 * Callers making several changes pass false and refresh only once at the end.
	 */
	public void clearSlot(int id, boolean refresh) {
		gridData.set(id, null);
		if (refresh) refreshGrid();
	}

	protected void setLongPressEnabled(boolean enable) {
		this.setLongClickable(enable);
		this.setOnLongClickListener(enable ? this : null);
	}

	/**
	 * Scans rows, then columns, with inclusive cell bounds; points in the gaps give -1. With
	 * gridLeft 20, width 100 and columnStep 120, x = 150 in the first row lies in 140..240 and
	 * returns 1.
	 */
	protected int indexAt(int x, int y) {
		int index = 0;
		for (int row = 0, top = 0; row < 3; row++) {
			for (int col = 0, left = gridLeft; col < 4; col++) {
				if (x >= left && y >= top && x <= left + GridItem.width && y <= top + GridItem.height)
					return index;
				index++;
				left += columnStep;
			}
			top += rowStep;
		}
		return -1;
	}

	public void removeCell(int id) {
		clearSlot(id, true);
	}

	/**
	 * Offers move and delete for a long-pressed cell; CellMenuListener, given this view, handles
	 * the choice.
	 */
	public void showCellMenu(final GridItem cell) {
		String[] options = new String[] {
			ResourceHelper.getString(ResourceIds3.word_move_space2),
			ResourceHelper.getString(ResourceIds3.word_delete_space2),
		};
		AlertUtil.showChoiceDialog(mainActivity,
				10,
				android.R.drawable.ic_menu_manage,
				0, options, ResourceIds3.word_cancel, new CellMenuListener(this));
	}

	protected void deselectPressed(boolean redraw) {
		if (pressedCell != null) {
			pressedCell.setSelected(false);
			pressedCell = null;
			if (redraw) this.invalidate();
		}
	}

	// ============ Cleanup ============

	public void destroy() {
		// Runs only once; afterwards the view takes no focus, clicks or long presses.
		if (!destroyed) {
			destroyed = true;
			cells = null;
			this.setFocusable(false);
			this.setClickable(false);
			this.setFocusableInTouchMode(false);
			this.setLongPressEnabled(false);
		}
	}

	// ============ Public API ============

	public void addCell(int key) {
		// Ignored for a negative key or when no slot is waiting; the new item fills the waiting
		// slot on the current page, and the slot is then cleared.
		if (key >= 0 && pendingIndex >= 0) {
			int page = gridData.getCurrentPage();
			int id = page * 12 + pendingIndex;
			GridItem cell = new GridItem(key);
			placeCell(cell, id, pendingIndex, page);
			gridData.set(id, cell);
			refreshGrid();
			pendingIndex = -1;
		}
	}

	public void loadCells() {
		// The previous button is enabled when page > 0 and the next when page + 1 < pageCount, so
		// on page 0 of 3 only next is enabled.
		GridItem[] data = gridData.getCells();
		for (int i = 0; i < 12; i++) {
			cells[i] = data[i];
		}
		dataLoaded = true;

		int page = gridData.getCurrentPage();
		boolean hasPrev = page > 0;
		boolean hasNext = (page + 1) < gridData.getPageCount();
		pageNavigator.setButtonsEnabled(hasPrev, hasNext);
	}

	public void refreshGrid() {
		// The store is flushed and the current page reloaded before the cells are copied again and
		// the view redraws.
		gridData.flush();
		gridData.loadPage(gridData.getCurrentPage(), true);
		loadCells();
		this.invalidate();
	}

	// ============ Lifecycle ============

	@Override
	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}

	public void reset() {
		// Clears every touch state, but redraws only if a highlight, selection or select mode was
		// actually dropped.
		boolean needsInvalidate = false;

		if (pressedCell != null) {
			this.deselectPressed(false);
			needsInvalidate = true;
		}
		if (selectedCell != null) {
			selectedCell.setSelected(false);
			selectedCell = null;
			needsInvalidate = true;
		}
		if (selectMode) {
			selectMode = false;
			needsInvalidate = true;
		}
		longPressActive = false;
		pendingIndex = -1;

		if (needsInvalidate) this.invalidate();
	}

	// ============ Drawing ============

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 12; i++) {
			if (cells[i] != null) {
				cells[i].draw(canvas);
			} else {
				// Empty slot: draw add icon
				int col = i % 4;
				// Empty slots get the add icon at the slot origin shifted by the item margins,
				// using the same column and row arithmetic as placeCell.
				int row = (i == 0) ? 0 : i / 4;
				int x = gridLeft + GridItem.marginLeft + col * columnStep;
				int y = GridItem.marginTop + row * rowStep;
				canvas.drawBitmap(addIcon, x, y, null);
			}
		}
	}

	// ============ Events ============

	@Override
	public boolean onLongClick(View v) {
		mainActivity.onGridTouch();

		// A long press is handled once until the finger lifts, because onTouchEvent clears the
		// flag on ACTION_UP.
		if (!longPressActive) {
			longPressActive = true;
			// The button bar is reset and any earlier highlight dropped before the cell under the
			// down point is highlighted and its menu shown; returning true consumes the event.
			buttonBarView.reset();
			this.deselectPressed(false);
			pressedCell = findCellAt(downX, downY);
			if (pressedCell != null) {
				pressedCell.setSelected(true);
				this.invalidate();
				showCellMenu(pressedCell);
			}
		}

		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Width is the screen width when unconstrained, otherwise the given size; height always
		// comes from the spec.
		if (widthMode == MeasureSpec.UNSPECIFIED)
			this.setMeasuredDimension(DisplayUtils.screenWidth, height);
		else
			this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

		// Positioning needs the cells, so nothing is laid out until loadCells has run.
		if (!dataLoaded) return;

		// Metrics are static, so they are computed only once; clearStatics resets measured so that
		// they are computed again.
		if (!measured) {
			measured = true;
			// Four cells leave five equal gaps across the screen: with width 480 and 96-pixel
			// cells, gridLeft = (480 - 384) / 5 = 19 and columnStep = 115. cellHeight is the
			// vertical gap per row, and it falls below each row because the first row starts at
			// top 0.
			gridLeft = (DisplayUtils.screenWidth - (GridItem.width * 4)) / 5;
			cellHeight = (height - (GridItem.height * 3)) / 3;
			columnStep = gridLeft + GridItem.width;
			rowStep = cellHeight + GridItem.height;
		}

		int index = 0;
		for (int row = 0, top = 0; row < 3; row++) {
			for (int col = 0, left = gridLeft; col < 4; col++) {
				if (cells[index] != null) {
					cells[index].setPosition(left, top);
				}
				index++;
				left += columnStep;
			}
			top += rowStep;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// While a long press is active, other events are ignored until the finger lifts.
		if (longPressActive) {
			if (action == MotionEvent.ACTION_UP) longPressActive = false;
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mainActivity.onGridTouch();
			downX = x;
			downY = y;
			break;

		case MotionEvent.ACTION_UP:
			// Moving left shows the next page if there is one, and moving right the previous one;
			// shorter moves count as taps.
			if (Math.abs(x - downX) > swipeThreshold) {
				int page = gridData.getCurrentPage();
				if (x < downX) {
					page++;
					if (page < gridData.getPageCount()) mainActivity.showPage(page);
				} else {
					page--;
					if (page >= 0) mainActivity.showPage(page);
				}
			} else {
				// A tap is resolved in priority order: drop a cell being moved, delete in select
				// mode, place a button bar item, open an occupied slot, or request a new item for
				// an empty slot.
				int index = this.indexAt(x, y);
				if (index >= 0) {
					if (selectedCell != null) {
						this.dropCellAt(index);
					} else if (selectMode) {
						if (cells[index] != null)
							this.removeCell(index + gridData.getCurrentPage() * 12);
					} else if (buttonBarView.getTargetItem() != null) {
						// Item picked on the button bar; place it at the tapped slot
						GridItem item = buttonBarView.getTargetItem();
						int page = gridData.getCurrentPage();
						int id = page * 12 + index;

						if (cells[index] == null) {
							// Tapped empty slot: remove from button bar, place here
							buttonBarView.clearSlot(item.getId());
						} else {
							// Tapped occupied slot: swap with bar item
							GridItem occupant = cells[index];
							// The occupant leaves its grid slot without a refresh and takes the
							// bar item's id, with page -1, and its position. It then replaces that
							// entry in the store and is committed, so the two items trade places.
							this.clearSlot(occupant.getId(), false);
							occupant.setPressed(true);
							occupant.setSlot(item.getId(), -1);
							occupant.setPosition(item.getX(), item.getY());
							buttonBarView.removeItem(item.getId(), false);
							gridData.replace(occupant.getId(), occupant);
							gridData.commit();
							buttonBarView.invalidate();
						}

						// In both cases the bar item ends up in the tapped slot, and the bar's
						// selection is then cleared through onButtonClick(null).
						item.setPressed(false);
						this.placeCell(item, id, index, page);
						gridData.set(id, item);
						this.refreshGrid();
						item.setSelected(false);
						buttonBarView.onButtonClick(null);
					} else if (cells[index] != null) {
						mainActivity.openItem(cells[index].key);
					} else {
						// The slot is remembered so that addCell can fill it once the add screen,
						// started with request code 2, returns.
						pendingIndex = index;
						mainActivity.startActivityForResult(
								DateUtils.createIntent(mainActivity, ".controller.main.AmznMainAddListActivity"), 2);
					}
				}
			}
			// Cleared so that a later gesture does not reuse this down point.
			downX = downY = 0;
			break;
		}

		return super.onTouchEvent(event);
	}

}
