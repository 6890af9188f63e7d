package com.valdarex.model.submemo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.valdarex.model.cursor.item.MemoStyleCursor;
import com.valdarex.model.cursor.item.MemoStyleCursorFactory;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.i.b.d.table.ColumnModel;
import com.valdarex.model.i.b.d.table.RowModel;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.view.note.memo.submemo.table.HeaderCell;
import com.valdarex.view.note.memo.submemo.table.TableCell;
import com.valdarex.view.note.memo.submemo.table.TableRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class MemoSettings extends SubmemoModel
{
	/**
	 * Sizes are converted from dp to pixels once, when the class loads. Header and row heights
	 * both default to 38dp.
	 */
	public static final int DEFAULT_HEADER_TXT_SIZE   = DisplayUtils.dpToPx(18f);
	public static final int DEFAULT_CELL_TXT_SIZE     = DisplayUtils.dpToPx(16f);
	public static final int DEFAULT_COLUMN_WIDTH      = DisplayUtils.dpToPx(140f);
	public static final int DEFAULT_HEADER_HEIGHT     = DisplayUtils.dpToPx(38f);
	public static final int DEFAULT_ROW_HEIGHT        = DisplayUtils.dpToPx(38f);
	/** The header row height a table view starts from (same as DEFAULT_HEADER_HEIGHT). */
	public static final int DEFAULT_HEIGHT            = DEFAULT_HEADER_HEIGHT;

	
	// Data Fields
	protected int headerHeight;
	protected int headerTextSize;
	protected int headerTextColor;
	protected int cellTextSize;
	protected int cellTextColor;
	
	// Database Rows Ids
	protected ArrayList headerRowIds;
	protected ArrayList cellRowIds;
	
	// Deleted Records
	protected TableDeletions deletions;
	
	// Pending Values
	protected ContentValues pendingValues;
	
	// Loaded Data
	private ArrayList headers;
	private ArrayList rows;
	
	
	
	
	/**
	 * Load from database.
	 * 
	 * @param memo
	 * @param dbId
	 * @return Loaded object, null otherwise.
	 */
	public static final MemoSettings loadById(final MemoSession memo, final int dbId)
	{
		MemoSettings memoTable = null;
		// Ids of 0 or less never query the database and return null.
		if (dbId > 0)
		{
			// Query.
			MemoStyleCursor cursor = (MemoStyleCursor)dbHelper.queryWithFactory(
					new MemoStyleCursorFactory(),
					"SELECT * FROM submm_table WHERE _id = " + dbId);
			
			if (cursor != null)
			{
				// Load data.
				memoTable = new MemoSettings(memo, cursor);
				// A row that loads but does not count as saved is discarded, so callers get null
				// instead of an unsaved object. The cursor is closed in both cases.
				memoTable = memoTable.isSaved() ? memoTable : null;
				DateUtils.closeCursor(cursor);
			}
		}
		return memoTable;
	}
	
	
	/**
	 * Constructor: new object.
	 * 
	 * @param memo
	 */
	public MemoSettings(final MemoSession memo)
	{
		super(memo, 32, 5);
		
		// Settings.
		headerHeight = DEFAULT_HEADER_HEIGHT;
		headerTextSize = DEFAULT_HEADER_TXT_SIZE;
		headerTextColor = Color.WHITE;
		cellTextSize = DEFAULT_CELL_TXT_SIZE;
		cellTextColor = Color.BLACK;
		
		// Initialize.
		initLists();
	}
	
	
	/**
	 * Constructor: load data from cursor.
	 * 
	 * @param memo
	 * @param cursor
	 */
	public MemoSettings(final MemoSession memo, final SQLiteCursor cursor)
	{
		// The settings fields are filled from the cursor, so the defaults set in the other
		// constructor do not apply here.
		super(memo, 32, 5, cursor);
		
		// Initialize.
		initLists();
	}
	
	
	/**
	 * Initialize lists.
	 */
	private void initLists()
	{
		// Init lists.
		headers = new ArrayList();
		rows = new ArrayList();
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public void release()
	{
		// A repeat call does nothing. After release, headers, rows, pendingValues and both id
		// lists are null, so the object must not be used again.
		if (!released)
		{
			// Base class release.
			super.release();
			
			// Track and release deletions.
			if (deletions != null)
			{
				deletions.release();
				deletions = null;
			}
			
			// Headers.
			HeaderCell header = null;
			final int hSize = headers.size();
			for (int i = 0; i < hSize; ++i)
			{
				header = (HeaderCell)headers.get(i);
				header.release();
				header = null;
			}
			headers.clear();
			headers = null;
			
			// Rows.
			TableRow row = null;
			final int rSize = rows.size();
			for (int i = 0; i < rSize; ++i)
			{
				row = (TableRow)rows.get(i);
				row.release();
				row = null;
			}
			rows.clear();
			rows = null;
			
			// Release pending values.
			if (pendingValues != null)
			{
				pendingValues.clear();
				pendingValues = null;
			}
			
			// Headers and Cell Ids.
			clearHeaderRowIds();
			clearCellRowIds();
		}
	}
	
	
	/**
	 * Set the table that tracks deleted records.
	 * 
	 * @param memoTable
	 */
	public void setDeletions(final TableDeletions memoTable)
	{
		this.deletions = memoTable;
	}
	
	
	/**
	 * Headers Ids
	 * 
	 * @return List of header ids.
	 */
	public ArrayList getHeaderRowIds()
	{
		return headerRowIds;
	}
	
	
	/**
	 * Clear header Ids
	 */
	public void clearHeaderRowIds()
	{
		if (headerRowIds != null)
		{
			headerRowIds.clear();
			headerRowIds = null;
		}
	}
	
	
	/**
	 * Cell Ids
	 * 
	 * @return List of cell row ids.
	 */
	public ArrayList getCellRowIds()
	{
		return cellRowIds;
	}
	
	
	/**
	 * Clear cell Ids
	 */
	public void clearCellRowIds()
	{
		if (cellRowIds != null)
		{
			cellRowIds.clear();
			cellRowIds = null;
		}
	}
	
	
	/**
	 * @return headers List
	 */
	public ArrayList getHeaders()
	{
		return headers;
	}
	
	
	/**
	 * @return table rows List
	 */
	public ArrayList getRows()
	{
		return rows;
	}
	
	
	/**
	 * @return headerCy
	 */
	public int getHeaderHeight()
	{
		return headerHeight;
	}
	
	
	/**
	 * Set headerCy
	 * 
	 * @param value
	 */
	public void setHeaderHeight(final int value)
	{
		// Equal values are ignored, so no pending update or change flag is set for them.
		if (headerHeight != value)
		{
			headerHeight = storeValue("header_cy", value);
		}
	}
	
	
	/**
	 * @return headerTextSize
	 */
	public int getHeaderTextSize()
	{
		return headerTextSize;
	}
	
	
	/**
	 * Set headerTextSize
	 * 
	 * @param value
	 */
	public void setHeaderTextSize(final int value)
	{
		if ((cellTextSize > 0) && (headerTextSize != value))
		{
			headerTextSize = storeValue("header_txtsize", value);
		}
	}
	
	
	/**
	 * @return headerTextColor
	 */
	public int getHeaderTextColor()
	{
		return headerTextColor;
	}
	
	
	/**
	 * Set headerTextColor
	 * 
	 * @param value ARGB color int value.
	 */
	public void setHeaderTextColor(final int value)
	{
		if (headerTextColor != value)
		{
			headerTextColor = storeValue("header_txtcolor", value);
		}
	}
	
	
	/**
	 * @return cellTextSize
	 */
	public int getCellTextSize()
	{
		return cellTextSize;
	}
	
	
	/**
	 * Set cellTextSize
	 * 
	 * @param value
	 */
	public void setCellTextSize(final int value)
	{
		// Sizes of 0 or less are ignored.
		if ((value > 0) && (cellTextSize != value))
		{
			cellTextSize = storeValue("cell_txtsize", value);
		}
	}
	
	
	/**
	 * @return cellTextColor
	 */
	public int getCellTextColor()
	{
		return cellTextColor;
	}
	
	
	/**
	 * Set cellText
	 * 
	 * @param value ARGB color int value.
	 */
	public void setCellTextColor(final int value)
	{
		if (cellTextColor != value)
		{
			cellTextColor = storeValue("cell_txtcolor", value);
		}
	}
	
	
	/**
	 * Store value for database updating.
	 * 
	 * @param key Column name of value
	 * @param value
	 * 
	 * @return Same value.
	 */
	private int storeValue(final String key, final int value)
	{
		// Only saved objects queue column updates. A new object writes every setting in the INSERT
		// of persist, so nothing needs to be pending. The value is returned so setters can assign
		// and store in one expression.
		if (dbId > 0)
		{
			// Prepare pending values.
			if (pendingValues == null)
			{
				pendingValues = new ContentValues();
			}
			pendingValues.put(key, Integer.valueOf(value));
			
			// Changed.
			setChanged(true);
		}
		return value;
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	//Unsupported
	@Override
	public void loadFrom(final Cursor cursor)
	{
		// Do nothing.
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public void loadFrom(SQLiteCursor cursor)
	{
		MemoStyleCursor submm_cursor = (MemoStyleCursor)cursor;
		
		// Load cursor values.
		dbId = submm_cursor.getId();
		// A memo id already set by the caller wins over the one stored in the row.
		if (memoDbId == 0)
		{
			memoDbId = submm_cursor.getMemoDbid();
		}
		headerHeight = submm_cursor.getHeaderCy();
		headerTextSize = submm_cursor.getHeaderTxtSize();
		headerTextColor = submm_cursor.getHeaderTxtColor();
		cellTextSize = submm_cursor.getCellTxtSize();
		cellTextColor = submm_cursor.getCellTxtColor();
		flags = submm_cursor.getFlag();
		option = submm_cursor.getOption();
		
		// Load headers & rows ids.
		dbHelper = DatabaseHelper.getInstance(appContext);
		headerRowIds = new ArrayList();
		// A null headerRowIds means the headers could not be loaded. cellRowIds is only loaded
		// after headers succeed and is null if loading fails or is never attempted.
		if (RowModel.loadHeaders(appContext, dbId, headerRowIds))
		{
			cellRowIds = new ArrayList();
			if (!ColumnModel.loadRows(appContext, dbId, cellRowIds, false))
			{
				cellRowIds = null;
			}
		} else {
			headerRowIds = null;
		}
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public boolean isEncrypted()
	{
		return deletions.isEmpty();
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public boolean isDirty()
	{
		return !changed && (dbId != 0) ? changed || pendingValues != null ||
				deletions.getDeletedCellIds() != null ||
				deletions.getDeletedColumnIds() != null ||
				deletions.getDeletedRowIds() != null
				:	(!changed && (dbId == 0) && isEncrypted() ? false : true);
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public boolean persist(final boolean flush)
	{
		boolean result = true;
		
		// Reuse values.
		values.clear();
		
		// New: insert memo table row.
		if (dbId <= 0)
		{
			// Put column values.
			values.put("memo_dbid", Integer.valueOf(memoDbId));
			values.put("header_cy", Integer.valueOf(headerHeight));
			values.put("header_txtsize", Integer.valueOf(headerTextSize));
			values.put("header_txtcolor", Integer.valueOf(headerTextColor));
			values.put("cell_txtsize", Integer.valueOf(cellTextSize));
			values.put("cell_txtcolor", Integer.valueOf(cellTextColor));
			buildContentValues();
			
			// Insert memo table row.
			dbId = (int)dbHelper.insertRow("submm_table", values);
			if (dbId <= 0)
			{
				result = false;
			} else {
				// Insert headers.
				HeaderCell header = null;
				final int hSize = headers.size();
				for (int i = 0; i < hSize; ++i)
				{
					// Header as row.
					header = (HeaderCell)headers.get(i);
					values.clear();
					values.put("tableid", Integer.valueOf(dbId));
					values.put("col", Integer.valueOf(header.getIndex()));
					values.put("title", header.getTitle());
					values.put("inputtype", Integer.valueOf(header.getInputType()));
					values.put("width", Integer.valueOf(header.getWidth()));
					// The insert result is stored unchecked. A failed insert leaves a dbId of 0 or
					// less, and the update branch of a later persist inserts that header again.
					header.setDbId((int)dbHelper.insertRow("submm_tablehdr", values));
				}
				
				// Insert rows.
				TableRow row = null;
				TableCell cell = null;
				final int rSize = rows.size();
				int lineid = 0;
				// Here "row" takes the position in the list (j), not row.getIndex() as in the
				// update branch. j advances even when a line insert fails, so saved rows keep
				// their list positions.
				for (int i = 0, j = 0; i < rSize; ++i)
				{
					// Row line.
					row = (TableRow)rows.get(i);
					values.clear();
					values.put("tableid", Integer.valueOf(dbId));
					values.put("row", Integer.valueOf(j++));
					values.put("height", Integer.valueOf(row.getHeight()));
					lineid = (int)dbHelper.insertRow("submm_tableln", values);
					
					// Skip on error.
					if (lineid <= 0)
					{
						continue;
					}
					row.setDbId(lineid);
					
					// Row cells.
					final ArrayList cells = row.getCells();
					final int cSize = cells.size();
					for (int k = 0; k < cSize; ++k)
					{
						cell = (TableCell)cells.get(k);
						
						// Cells are only written when their header has a database id. Otherwise
						// they stay unsaved until a later persist sees a positive header id.
						if (cell.getHeaderDbId() <= 0)
						{
							continue;
						}
						values.clear();
						values.put("tableid", Integer.valueOf(dbId));
						values.put("lineid", Integer.valueOf(lineid));
						values.put("col", Integer.valueOf(cell.getColIndex()));
						values.put("title", cell.getText());
						cell.setDbId((int)dbHelper.insertRow("submm_tablecl", values));
					}
				}
			}
			
		// Existent: update memo table row.
		} else {
			// Prepare pending values.
			if (buildContentValues())
			{
				if (pendingValues == null)
				{
					pendingValues = new ContentValues();
				}
				pendingValues.putAll(values);
			}
			
			// Apply pending values.
			if (pendingValues != null)
			{
				if (pendingValues.size() > 0)
				{
					// On update failure this returns early with pendingValues kept, so the next
					// persist retries them. Header, line, cell and deletion changes are not
					// applied in that case.
					if (!dbHelper.updateById("submm_table", dbId, pendingValues))
					{
						return false;
					}
					pendingValues.clear();
				}
				pendingValues = null;
			}
			
			// Update headers.
			HeaderCell header = null;
			int headerDbId = 0;
			final int hSize = headers.size();
			for (int i = 0; i < hSize; ++i)
			{
				// New: insert.
				header = (HeaderCell)headers.get(i);
				headerDbId = header.getDbId();
				// A header with no database id, including one whose earlier insert failed, is
				// inserted now. Saved ones are updated only if they have pending values.
				if (headerDbId <= 0)
				{
					values.clear();
					values.put("tableid", Integer.valueOf(dbId));
					values.put("col", Integer.valueOf(header.getIndex()));
					values.put("title", header.getTitle());
					values.put("inputtype", Integer.valueOf(header.getInputType()));
					values.put("width", Integer.valueOf(header.getWidth()));
					header.setDbId((int)dbHelper.insertRow("submm_tablehdr", values));
					
				// Pending values: update.
				} else if (header.hasPendingValues())
				{
					dbHelper.updateById("submm_tablehdr", headerDbId, header.getPendingValues());
				}
			}
			
			// Update rows.
			TableRow row = null;
			TableCell cell = null;
			final int rSize = rows.size();
			int lineid = 0;
			for (int i = 0; i < rSize; ++i)
			{
				// New: insert.
				row = (TableRow)rows.get(i);
				lineid = row.getDbId();
				if (lineid <= 0)
				{
					values.clear();
					values.put("tableid", Integer.valueOf(dbId));
					values.put("row", Integer.valueOf(row.getIndex()));
					values.put("height", Integer.valueOf(row.getHeight()));
					lineid = (int)dbHelper.insertRow("submm_tableln", values);
					row.setDbId(lineid);
					
				// Pending values: update.
				} else if (row.hasPendingValues())
				{
					dbHelper.updateById("submm_tableln", lineid, row.getPendingValues());
				}
				
				// Update cells.
				final ArrayList cells = row.getCells();
				final int cSize = cells.size();
				int cellid = 0;
				for (int k = 0; k < cSize; ++k)
				{
					// New: insert.
					cell = (TableCell)cells.get(k);
					cellid = cell.getDbId();
						if (cellid <= 0)
					{
						if (cell.getHeaderDbId() <= 0)
						{
							continue;
						}
						values.clear();
						values.put("tableid", Integer.valueOf(dbId));
						values.put("lineid", Integer.valueOf(lineid));
						values.put("col", Integer.valueOf(cell.getColIndex()));
						values.put("title", cell.getText());
						cell.setDbId((int)dbHelper.insertRow("submm_tablecl", values));
						
					// Pending values: update.
					} else if (cell.hasPendingValues())
					{
						dbHelper.updateById("submm_tablecl", cellid, cell.getPendingValues());
					}
				}
			}
			
			// Delete headers, rows & cells.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Each of the three id sets is deleted independently. A missing set or a failing
			// statement does not stop the others, and all tracking is cleared afterwards either
			// way.
			deleteRows(db, deletions.getDeletedRowIds(),
					"DELETE FROM submm_tablehdr WHERE _id = ");
			deleteRows(db, deletions.getDeletedColumnIds(),
					"DELETE FROM submm_tableln WHERE _id = ");
			deleteRows(db, deletions.getDeletedCellIds(),
					"DELETE FROM submm_tablecl WHERE _id = ");
			
			// Clear tracking.
			deletions.clearDeletedIds();
		}
		return result;
	}
	
	
	/**
	 * Delete each positive id with the given statement prefix.
	 * 
	 * @param db
	 * @param ids
	 * @param sqlPrefix
	 */
	private void deleteRows(final SQLiteDatabase db, final HashSet ids, final String sqlPrefix)
	{
		// Null or empty sets are allowed, and ids of 0 or less are skipped because they were never
		// stored. A failing statement is logged and the loop continues.
		if ((ids != null) && !ids.isEmpty())
		{
			int id = 0;
			for (Iterator it = ids.iterator(); it.hasNext();)
			{
				id = ((Integer)it.next()).intValue();
				if (id > 0)
				{
					try
					{
						db.execSQL(sqlPrefix + id);
					} catch (Exception e) {
						ErrorLogger.logException(e);
					}
				}
			}
		}
	}
	
	
	/**
	 * @see SubmemoModel
	 */
	@Override
	public boolean isValid()
	{
		boolean result = true;
		if (dbId != 0)
		{
			if (dbHelper.deleteById("submm_table", dbId))
			{
				final int tableId = dbId;
				dbId = 0;
			
				// Delete rows & cells.
				try
				{
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.execSQL(String.format(
							"DELETE FROM %s WHERE tableid = %d", "submm_tablehdr", tableId));
					db.execSQL(String.format(
							"DELETE FROM %s WHERE tableid = %d", "submm_tableln", tableId));
					db.execSQL(String.format(
							"DELETE FROM %s WHERE tableid = %d", "submm_tablecl", tableId));
					
				} catch (SQLException e) {
					ErrorLogger.logException(e);
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	
	/**
	 * Delete memo table by row id.
	 * 
	 * @param memoDbId
	 * @param dbId
	 * @return Always true.
	 */
	public static boolean deleteById(final int memoDbId, final int dbId)
	{
		// Never set to false, so callers always get true even when a delete fails.
		boolean result = true;
		if (dbId > 0)
		{
			if (dbHelper.deleteById("submm_table", dbId))
			{
				// Delete rows & cells.
				try
				{
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.execSQL("DELETE FROM submm_tablehdr WHERE tableid = " + dbId);
					db.execSQL("DELETE FROM submm_tableln WHERE tableid = " + dbId);
					db.execSQL("DELETE FROM submm_tablecl WHERE tableid = " + dbId);
					
				} catch (SQLException e) {
					ErrorLogger.logException(e);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Get text for Table.
	 * 
	 * @param dbId
	 * @return Converted text.
	 */
	public static String toText(final int dbId)
	{
		String result = null;
		// Returns null for a dbId of 0 or less. With no headers and no row summaries the result is
		// an empty string.
		if (dbId > 0)
		{
			StringBuilder text = new StringBuilder();
			ArrayList titles = new ArrayList();
			int count = RowModel.loadHeaderTitles(appContext, dbId, titles);
			if (count > 0)
			{
				String title = null;
				boolean start = false;
				for (final Iterator it = titles.iterator(); it.hasNext();)
				{
					title = (String)it.next();
					if (start)
					{
						text.append(',');
					} else {
						start = true;
					}
					// A null title is written as a single space, so the column count between
					// commas is kept.
					if (title != null)
					{
						text.append(title);
					} else {
						text.append(' ');
					}
				}
				titles.clear();
				titles = null;
				text.append('\n');
				// The dash line matches the header text length including its newline. For titles
				// "A" and "BC" the text is "A,BC\n" (5 chars), so 5 dashes follow.
				count = text.length();
				for (int i = 0; i < count; ++i)
				{
					text.append('-');
				}
				text.append('\n');
			}
			ArrayList valueList = new ArrayList();
			count = ColumnModel.loadRowSummaries(appContext, dbId, valueList);
			if (count > 0)
			{
				String value = null;
				for (final Iterator it = valueList.iterator(); it.hasNext();)
				{
					value = (String)it.next();
					if (value != null)
					{
						text.append(value);
						text.append('\n');
					}
				}
			}
			valueList.clear();
			valueList = null;
			result = text.toString();
		}
		return result;
	}

	// Names the table view (view/note/memo/submemo/table) uses for the members above.

	/** Same as getHeaders. */
	public ArrayList getColumns()
	{
		return getHeaders();
	}

	/** Same as getHeaderHeight. */
	public int getRowHeight()
	{
		return getHeaderHeight();
	}

	/** Same as setHeaderHeight. */
	public void setRowHeight(final int value)
	{
		setHeaderHeight(value);
	}

	/** Same as getCellTextSize. */
	public int getTextSize()
	{
		return getCellTextSize();
	}

	/** Same as getCellTextColor. */
	public int getTextColor()
	{
		return getCellTextColor();
	}

	/** Rows removed from a saved table must be deleted from the database on persist. */
	public boolean isTrackDeletions()
	{
		return isSaved();
	}

	/** Same as setChanged. */
	public void setDirty(final boolean dirty)
	{
		setChanged(dirty);
	}

	/** Same as setChanged. */
	public void setModified(final boolean modified)
	{
		setChanged(modified);
	}

	/** Same as setHeaderTextSize. */
	public void setBoldTextSize(final int value)
	{
		setHeaderTextSize(value);
	}

	/** Same as setHeaderTextColor. */
	public void setBoldTextColor(final int value)
	{
		setHeaderTextColor(value);
	}

	/** Same as setCellTextSize. */
	public void setTextSize(final int value)
	{
		setCellTextSize(value);
	}

	/** Same as setCellTextColor. */
	public void setTextColor(final int value)
	{
		setCellTextColor(value);
	}


	/** Same as toText. */
	public static String describe(final int dbId)
	{
		return toText(dbId);
	}
}
