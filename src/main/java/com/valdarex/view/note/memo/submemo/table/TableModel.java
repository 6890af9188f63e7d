/*
 * Keeps a table's layout and drawing state. `rows` is a list of HeaderCell objects laid out left
 * to right, whose x extents set the horizontal geometry. `columns` is a list of TableRow objects
 * stacked top to bottom, each holding one TableCell per header. Both lists and the shared header
 * height come from MemoSettings. The add, remove and layout methods keep indexes and positions in
 * step, and most of them end in updateBounds, which derives the content extent from the last
 * header and the last TableRow. When deletion tracking is on, removed items with a positive
 * database id collect in lazily created id sets until clearDeletedIds or release empties them.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.valdarex.R;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.TableDeletions;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;
import java.util.HashSet;

public final class TableModel implements TableDeletions {
	protected static final int smallPadding = DisplayUtils.dpToPx(4.0F);
	protected static final int largePadding = DisplayUtils.dpToPx(5.0F);
	protected final int minRows = 1;
	private int textBaseline;
	/**
	 * Starting at -1 makes the constructor's setAlignIndex(1) pass the change check, so both
	 * paints really get their alignment.
	 */
	private int alignIndex = -1;
	private TextPaint textPaint;
	private TextPaint boldPaint;
	private Rect contentBounds;
	private Rect headerBounds;
	private boolean trackDeletions;
	private boolean iconVisible;
	private boolean released;
	private int iconOffset;
	private ArrayList rows;
	private HashSet deletedRowIds;
	private HashSet deletedColumnIds;
	private HashSet deletedCellIds;
	private ArrayList columns;
	private Bitmap removeIcon;
	private MemoSettings settings;
	
	public TableModel(MemoSettings settings) {
		this.settings = settings;
		trackDeletions = settings.isTrackDeletions();
		rows = settings.getHeaders();
		columns = settings.getRows();
		contentBounds = new Rect();
		headerBounds = new Rect();
		
		boldPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		boldPaint.setFakeBoldText(true);
		boldPaint.setTextSize(settings.getHeaderTextSize());
		boldPaint.setColor(settings.getHeaderTextColor());
		
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(settings.getTextSize());
		textPaint.setColor(settings.getTextColor());
		
		// Must follow paint creation, because setBottom recomputes the baseline from boldPaint and
		// setAlignIndex changes both paints.
		setBottom(settings.getRowHeight());
		setAlignIndex(1);
	}
	
	/**
	 * The released flag makes release idempotent, so an explicit release followed by finalization
	 * frees nothing twice.
	 */
	@Override protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public void release() {
		if (!released) {
			released = true;
			clearDeletedIds();
			textPaint = null;
			boldPaint = null;
			removeIcon = BitmapRecycler.recycle(removeIcon);
		}
	}
	
	public boolean isIconVisible() {
		return iconVisible;
	}
	
	public Bitmap getRemoveIcon() {
		return removeIcon;
	}
	
	public int getIconHeight() {
		// Returns 0 when no icon bitmap is held.
		return (removeIcon != null) ? removeIcon.getHeight() : 0;
	}
	
	public int getIconOffset() {
		return iconOffset;
	}
	
	/**
	 * Only headers count, so a table with headers but no TableRow objects is not empty.
	 */
	public boolean isEmpty() {
		return rows.isEmpty();
	}
	
	public HashSet getDeletedRowIds() {
		return deletedRowIds;
	}
	
	public HashSet getDeletedColumnIds() {
		return deletedColumnIds;
	}
	
	public HashSet getDeletedCellIds() {
		return deletedCellIds;
	}
	
	/**
	 * Unlike getDeletedCellIds, which may return null, this creates and stores the set on first
	 * use so callers can add to it.
	 */
	public HashSet getOrCreateDeletedCellIds() {
		HashSet ids = deletedCellIds;
		if (ids == null) {
			ids = new HashSet();
			deletedCellIds = ids;
		}
		return ids;
	}
	
	/**
	 * Each set is cleared and then dropped, so the getters return null until a later deletion
	 * recreates it.
	 */
	public void clearDeletedIds() {
		if (deletedRowIds != null) {
			deletedRowIds.clear();
			deletedRowIds = null;
		}
		if (deletedColumnIds != null) {
			deletedColumnIds.clear();
			deletedColumnIds = null;
		}
		if (deletedCellIds != null) {
			deletedCellIds.clear();
			deletedCellIds = null;
		}
	}
	
	public int getRowCount() {
		return rows.size();
	}
	
	public int getContentWidth() {
		return contentBounds.width();
	}
	
	public int getContentHeight() {
		return contentBounds.height();
	}
	
	public int getBaseHeight() {
		return (settings != null) ? settings.getRowHeight() : MemoSettings.DEFAULT_HEIGHT;
	}
	
	/**
	 * The height is written both to settings and to the header bounds, so the stored height and
	 * the drawn header agree before the baseline is recomputed.
	 */
	public void setBottom(int y) {
		settings.setRowHeight(y);
		headerBounds.bottom = y;
		updateTextBaseline();
	}
	
	/**
	 * Centers header text vertically using integer math, e.g. height 40, text size 16, descent 4:
	 * offset (40-16)/2=12, baseline 40-4-12=24.
	 */
	public void updateTextBaseline() {
		int height = settings.getRowHeight();
		int padding = (int)boldPaint.descent();
		int offset = (height - (int)boldPaint.getTextSize()) / 2;
		textBaseline = height - padding - offset;
	}
	
	public void refreshColumns() {
		int count = columns.size();
		for (int i = 0; i < count; i++) {
			((TableRow)columns.get(i)).updateTextBaseline();
		}
	}
	
	public int getTextBaseline() {
		return textBaseline;
	}
	
	public TextPaint getBoldPaint() {
		return boldPaint;
	}
	
	public TextPaint getTextPaint() {
		return textPaint;
	}
	
	public int getAlignIndex() {
		return alignIndex;
	}
	
	/**
	 * Index 0, 1 and 2 map to left, center and right, and any other value throws
	 * ArrayIndexOutOfBoundsException. Both paints get the same alignment, so headers and cells
	 * always align alike.
	 */
	public void setAlignIndex(int index) {
		if (alignIndex != index) {
			alignIndex = index;
			Paint.Align[] aligns = {Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT};
			boldPaint.setTextAlign(aligns[index]);
			textPaint.setTextAlign(aligns[index]);
		}
	}
	
	/**
	 * Left and top stay 0, so content width and height equal these right and bottom values. An
	 * empty list gives 0.
	 */
	public void updateBounds() {
		contentBounds.right = headerBounds.right = rows.isEmpty() ? 0 : ((HeaderCell)rows.get(rows.size() - 1)).getRight();
		contentBounds.bottom = columns.isEmpty() ? 0 : ((TableRow)columns.get(columns.size() - 1)).getBottom();
	}
	
	public HeaderCell getRow(int col) {
		return (HeaderCell)rows.get(col);
	}
	
	public TableRow getColumn(int row) {
		return (TableRow)columns.get(row);
	}
	
	public int countRows() {
		return rows.size();
	}
	
	public int countColumns() {
		return columns.size();
	}
	
	/**
	 * Finds the first header whose half-open span [x, right) holds x. It returns that header if
	 * includeHeader is set and y is at or above the header height. Otherwise it returns the cell
	 * at that header's index in the TableRow whose [top, bottom) holds y, or null if no header or
	 * row matches. E.g. headers 0-100 and 100-250, height 40, a row spanning 40-80: (120, 60)
	 * yields cell 1 of that row.
	 */
	public Object hitTest(int x, int y, boolean includeHeader) {
		TableRow temp;
		HeaderCell header;
		int rowCount = rows.size();
		int columnCount = columns.size();
		int height = settings.getRowHeight();
		
		Object item = null;
		for (int i = 0; i < rowCount; i++) {
			header = (HeaderCell)rows.get(i);
			item = header;
			if (header.x <= x && x < header.right) {
				if (includeHeader && y <= height) {
					return header;
				}
				for (int j = 0; j < columnCount; j++) {
					temp = (TableRow)columns.get(j);
					if (temp.top <= y && y < temp.bottom) {
						return temp.getCell(i);
					}
				}
				item = null;
				break;
			} else {
				item = null;
			}
		}
		return (Object)item;
	}
	
	/**
	 * Every existing TableRow gets a new cell for the appended header, placed with its TableRow
	 * index and the new header index, so each row keeps one cell per header.
	 */
	public void addRow(HeaderCell header) {
		rows.add(header);
		if (!columns.isEmpty()) {
			TableRow column;
			TableCell cell;
			int row = rows.size() - 1;
			int count = columns.size();
			for (int i = 0; i < count; i++) {
				column = (TableRow)columns.get(i);
				cell = new TableCell(header, column);
				cell.setPosition(i, row);
				column.addCell(cell);
			}
		}
		updateBounds();
	}
	
	/**
	 * The new TableRow takes the current count as its index because it is appended last, and it
	 * receives one cell per header in header order.
	 */
	public void addColumn() {
		int count = columns.size();
		TableRow column = new TableRow(this, count);
		count = rows.size();
		for (int i = 0; i < count; i++) {
			column.addCell(new TableCell((HeaderCell)rows.get(i), column));
		}
		columns.add(column);
		updateBounds();
	}
	
	public void addNewRow() {
		addRow(HeaderCell.create(this));
	}
	
	/**
	 * Applies a resized header: its height becomes the shared header height, and every TableRow is
	 * restacked below it. If the width changed, later headers shift to follow it. The result holds
	 * the total header width (0 if the width was unchanged) and the header height plus all row
	 * heights, e.g. height 40 with rows of 30 and 50 gives tops 40 and 70 and offset[1]=120.
	 */
	public int[] layoutRow(HeaderCell header, Rect resized) {
		TableRow column, prev;
		int width = resized.width();
		int height = resized.height();
		int[] offset = new int[]{0, height};
		setBottom(height);
		
		int i;
		int columnCount = columns.size();
		if (columnCount > 0) {
			prev = (TableRow)columns.get(0);
			prev.setTop(height, true);
			offset[1] += prev.height;
			for (i = 1; i < columnCount; i++) {
				column = (TableRow)columns.get(i);
				column.setTop(prev.bottom, true);
				prev = column;
				offset[1] += column.height;
			}
		}
		
		if (header.width != width) {
			header.setWidth(width);
			int index = header.index;
			int rowCount = rows.size();
			for (i = 0; i <= index; i++) {
				HeaderCell temp = (HeaderCell)rows.get(i);
				offset[0] += temp.width;
			}
			for (i = index + 1; i < rowCount; i++) {
				HeaderCell temp = (HeaderCell)rows.get(i);
				// Each following header starts at the right edge of the one before it, so one
				// width change moves every header after it.
				temp.setX(header.right);
				header = temp;
				offset[0] += temp.width;
			}
		}
		updateBounds();
		return offset;
	}
	
	/**
	 * Resizing a cell changes the width of its whole header and the height of its whole TableRow.
	 * If only the height changes, offset[0] stays 0. If only the width changes, offset[1] is just
	 * the header height.
	 */
	public int[] layoutCell(TableCell cell, Rect resized) {
		TableRow column;
		boolean headerChanged = false;
		boolean columnChanged = false;
		int width = resized.width();
		int height = resized.height();
		int[] offset = new int[]{0, settings.getRowHeight()};
		if (cell.getHeaderWidth() != width) {
			HeaderCell header = (HeaderCell)rows.get(cell.colIndex);
			header.setWidth(width);
			int index = header.index;
			headerChanged = true;
			int rowCount = rows.size();
			for (int i = 0; i <= index; i++) {
				HeaderCell temp = (HeaderCell)rows.get(i);
				offset[0] += temp.width;
			}
			for (int i = index + 1; i < rowCount; i++) {
				HeaderCell temp = (HeaderCell)rows.get(i);
				temp.setX(header.right);
				header = temp;
				offset[0] += temp.width;
			}
		}
		
		int i;
		if (cell.getBottom() != height) {
			columnChanged = true;
			int columnCount = columns.size();
			if (columnCount > 0) {
				// The row's top is the header height plus the heights of the rows above it, e.g.
				// 40 + 30 + 50 = 120.
				for (i = 0; i < cell.rowIndex; i++) {
					column = (TableRow)columns.get(i);
					offset[1] += column.getHeight();
				}
				column = cell.getRow();
				column.setHeight(height);
				column.setTop(offset[1], false);
				offset[1] += column.height;
				for (i = cell.rowIndex + 1; i < columnCount; i++) {
					TableRow temp = (TableRow)columns.get(i);
					temp.setTop(column.bottom, true);
					column = temp;
					offset[1] += temp.height;
				}
			}
		}
		
		// return null if neither header width nor column height changed
		if ((headerChanged == true) || (columnChanged == true)) {
			updateBounds();
		} else {
			offset = null;
		}
		return offset;
	}
	
	/**
	 * Clears every header title and marks the settings dirty.
	 */
	public void resetRowText() {
		int count = rows.size();
		for (int i = 0; i < count; i++) {
			((HeaderCell)rows.get(i)).setTitle(null);
		}
		settings.setDirty(true);
	}
	
	/**
	 * Assumes each TableRow holds at least one cell per header, since every header index is read
	 * from every row.
	 */
	public void resetCellText() {
		TableRow column;
		int rowCount = rows.size();
		int columnCount = columns.size();
		for (int i = 0; i < columnCount; i++) {
			column = (TableRow)columns.get(i);
			for (int j = 0; j < rowCount; j++) {
				column.getCell(j).setText(null);
			}
		}
		settings.setDirty(true);
	}
	
	/**
	 * Showing the icon loads the bitmap and centers it in the row height, e.g. row 60 and icon 48
	 * give an offset of 6. An icon as tall as the row or taller gets offset 0. Each TableRow then
	 * recomputes its content top. Hiding the icon passes the bitmap to BitmapRecycler.
	 */
	public void setIconVisible(boolean visible) {
		if (iconVisible != visible) {
			iconVisible = visible;
			if (iconVisible) {
				removeIcon = ResourceHelper.loadBitmap(R.drawable.ic_remove_circle_outline_black_48dp, 2);
				int iconHeight = removeIcon.getHeight();
				int height = settings.getRowHeight();
				if (height <= iconHeight) {
					iconOffset = 0;
				} else {
					iconOffset = (height - iconHeight) / 2;
				}
				int columnCount = columns.size();
				for (int i = 0; i < columnCount; i++) {
					((TableRow)columns.get(i)).updateContentTop();
				}
			} else {
				removeIcon = BitmapRecycler.recycle(removeIcon);
			}
		}
	}
	
	/**
	 * Returns false when the index is not below the header count. Only ids greater than 0 are
	 * recorded as deletions.
	 */
	public boolean removeRow(int index) {
		HeaderCell header;
		boolean returnValue = false;
		int rowCount = rows.size();
		if (rowCount != 0 && rowCount > index) {
			header = (HeaderCell)rows.remove(index);
			if (header != null) {
				if (trackDeletions) {
					if (header.getDbId() > 0) {
						if (deletedRowIds == null) {
							deletedRowIds = new HashSet();
						}
						deletedRowIds.add(header.getDbId());
					}
				}
				HeaderCell prev = null;
				rowCount = rowCount - 1;
				if (rowCount > 0) {
					HeaderCell temp;
					// Only headers whose stored index no longer matches their position are moved,
					// each to the previous header's right edge, or to 0 if it is first.
					for (int i = 0; i < rowCount; i++) {
						temp = (HeaderCell)rows.get(i);
						if (temp.getIndex() != i) {
							temp.setIndex(i);
							temp.setX((prev == null) ? 0 : prev.getRight());
						}
						prev = temp;
					}
				}
				// Drops the matching cell from every TableRow so rows stay aligned with the
				// headers.
				for (TableRow column : (ArrayList<TableRow>)columns) {
					column.removeCell(index);
				}
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns false when the index is out of range. Only ids greater than 0 are recorded as
	 * deletions.
	 */
	public boolean removeColumn(int index) {
		TableRow column;
		boolean returnValue;
		int columnCount = columns.size();
		if(columnCount == 0 || columnCount <= index) {
			returnValue = false;
		} else {
			column = (TableRow)columns.remove(index);
			if(column == null) {
				returnValue = false;
			} else {
				if (trackDeletions) {
					if (column.dbId > 0) {
						deletedColumnIds = getDeletedColumnIds();
						if (deletedColumnIds == null) {
							deletedColumnIds = new HashSet();
						}
						deletedColumnIds.add(column.dbId);
						column.clearCells();
					}
				}
				columnCount = columnCount - 1;
				if(columnCount > 0) {
					int height = column.getHeight();
					// Each later row gets its new index and moves up by the removed row's height,
					// e.g. a removed height of 50 moves a top of 120 to 70.
					for(int i = index; i < columnCount; i++) {
						TableRow row = (TableRow)columns.get(i);
						row.setIndex(i);
						row.setTop(row.top - height, true);
					}
				}
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * Draws all headers first, then each row's cells in header order.
	 */
	public void draw(Canvas canvas) {
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			((HeaderCell)rows.get(i)).draw(canvas);
		}
		int columnCount = columns.size();
		for (int i = 0; i < columnCount; i++) {
			ArrayList cells = ((TableRow)columns.get(i)).getCells();
			for (int j = 0; j < rowCount; j++) {
				((TableCell)cells.get(j)).draw(canvas);
			}
		}
	}
}
