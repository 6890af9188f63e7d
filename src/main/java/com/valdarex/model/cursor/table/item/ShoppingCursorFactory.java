/*
 * Builds a ShoppingCursor from the four arguments SQLite hands to a cursor factory, so a query run
 * through rawQueryWithFactory with this factory returns that type. It holds no state of its own.
 */
package com.valdarex.model.cursor.table.item;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import com.valdarex.model.cursor.item.ShoppingCursor;

/**
 * Lets a query return ShoppingCursor (submm_shopitem rows).
 */
public class ShoppingCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new ShoppingCursor(db, driver, editTable, query);
	}
}
