/*
 * Reads content rows from an SQLite result by column name: _id, memo_dbid, type, content_dbids,
 * flag and option, all taken from the current row.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class ContentCursor extends SQLiteCursor {

    public ContentCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    /**
     * Reads type with getShort and widens it to int, so only values that fit in a 16-bit short
     * come back unchanged.
     */
    public int getContentType() {
        return getShort(getColumnIndexOrThrow("type"));
    }

    /**
     * content_dbids is returned as the raw stored text; any splitting into separate ids is left to
     * the caller.
     */
    public String getContentDbids() {
    	return getString(getColumnIndexOrThrow("content_dbids"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
