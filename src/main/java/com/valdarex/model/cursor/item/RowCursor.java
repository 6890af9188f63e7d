/*
 * Wraps an Android SQLiteCursor so code reading a table row gets typed values by column name
 * instead of looking up indexes itself. Every getter finds its column index again on each call and
 * reads the row the cursor is on now, so the caller must move the cursor onto a row first.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for submm_tableln rows (one line of a table sub-memo).
 */
public final class RowCursor extends SQLiteCursor {

    public RowCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select a
        // column of this name, so a query feeding this cursor needs every column it reads.
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getTableId() {
        return getInt(getColumnIndexOrThrow("tableid"));
    }

    public int getRow() {
        return getInt(getColumnIndexOrThrow("row"));
    }

    public int getHeight() {
        return getInt(getColumnIndexOrThrow("height"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
        return getString(getColumnIndexOrThrow("option"));
    }
}
