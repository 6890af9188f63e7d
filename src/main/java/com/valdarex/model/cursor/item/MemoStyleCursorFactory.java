/*
 * Passed to an SQLiteDatabase query so table style rows come back as MemoStyleCursor; the caller
 * casts the returned Cursor to use its getters.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Lets a query return MemoStyleCursor.
 */
public class MemoStyleCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new MemoStyleCursor(db, driver, editTable, query);
	}
}
