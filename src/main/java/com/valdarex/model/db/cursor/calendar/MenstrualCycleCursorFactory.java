/*
 * Passed to SQLiteDatabase query calls, which ask it for each result cursor. It always builds a
 * CycleCursor without looking at the table queried, so callers may cast results to either cursor
 * type.
 */
package com.valdarex.model.db.cursor.calendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.valdarex.model.database.cursor.woman.CycleCursor;

/**
 * Lets a query on woman_item return a CycleCursor, which is also a MenstrualCycleCursor.
 */
public class MenstrualCycleCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new CycleCursor(db, driver, editTable, query);
	}
}
