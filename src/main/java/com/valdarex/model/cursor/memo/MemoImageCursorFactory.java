/*
 * Makes SQLiteDatabase queries it is passed to return MemoImageCursor instances, so image rows can
 * be read through its getters.
 */
package com.valdarex.model.cursor.memo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class MemoImageCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new MemoImageCursor(db, driver, editTable, query);
	}
}
