/*
 * Plugs into SQLiteDatabase query calls as a CursorFactory so every result comes back as a
 * ValueCursor, read through its named getters for _id, int_value, text_value and blob_value.
 */
package com.valdarex.model.cursor;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * <p>
 * Typical cursor factory of the single value.
 * </p>
 */
public class ValueCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new ValueCursor(db, driver, editTable, query);
	}
}
