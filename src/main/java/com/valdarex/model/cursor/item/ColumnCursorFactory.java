/*
 * Passed to an SQLiteDatabase query so its rows come back as ColumnCursor; the caller still has to
 * cast the returned Cursor to reach the typed getters.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Lets a query return ColumnCursor.
 */
public class ColumnCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new ColumnCursor(db, driver, editTable, query);
	}
}
