/*
 * Passed to an SQLiteDatabase query so shopping rows come back as MemoItemCursor; cast the
 * returned Cursor to use getPlace.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Lets a query return MemoItemCursor.
 */
public class MemoItemCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new MemoItemCursor(db, driver, editTable, query);
	}
}
