/*
 * Makes SQLiteDatabase queries it is passed to return MemoContentCursor instances, so results must
 * be cast to MemoContentCursor.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class ReminderCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new MemoContentCursor(db, driver, editTable, query);
	}
}
