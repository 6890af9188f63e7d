/*
 * Handed to SQLiteDatabase query calls, which ask it for each result cursor. It always returns a
 * MemoCursor whatever the query, so results can be cast to MemoCursor or NoteCursor.
 */
package com.valdarex.model.db.cursor.calendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.valdarex.model.database.cursor.woman.MemoCursor;

/**
 * Lets a query on woman_memo return a MemoCursor, which is also a NoteCursor.
 */
public class NoteCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new MemoCursor(db, driver, editTable, query);
	}
}
