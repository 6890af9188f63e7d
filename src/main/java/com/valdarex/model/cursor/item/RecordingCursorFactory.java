/*
 * Makes SQLiteDatabase queries it is passed to return RecordingCursor instances, whose getters
 * read recording columns by name.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class RecordingCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new RecordingCursor(db, driver, editTable, query);
	}
}
