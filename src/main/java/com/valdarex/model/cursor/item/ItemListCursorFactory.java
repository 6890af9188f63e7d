/*
 * Makes SQLiteDatabase queries it is passed to return ItemListCursor instances, whose getters read
 * the item-list columns by name.
 */
package com.valdarex.model.cursor.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class ItemListCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new ItemListCursor(db, driver, editTable, query);
	}
}
