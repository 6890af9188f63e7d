/*
 * Reads the same five columns as ItemCursor (_id, memo_dbid, item_dbids, flag, option), but this
 * class is not final, so it can be subclassed.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class ItemListCursor extends SQLiteCursor {

    public ItemListCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    /**
     * Returns item_dbids as raw text; no parsing happens here.
     */
    public String getItemDbids() {
    	return getString(getColumnIndexOrThrow("item_dbids"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
