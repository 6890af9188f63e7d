/*
 * An SQLiteCursor subclass whose getters read named columns of the current row, looking each
 * column index up by name on every call. It comes from passing ColumnCursorFactory to a query and
 * casting the result, and it must be moved to a row before any getter is used.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for submm_tablehdr rows (one column header of a table sub-memo).
 */
public final class ColumnCursor extends SQLiteCursor {

    public ColumnCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select the
        // column.
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getTableId() {
        return getInt(getColumnIndexOrThrow("tableid"));
    }

    public int getCol() {
        return getInt(getColumnIndexOrThrow("col"));
    }

    public String getTitle() {
        return getString(getColumnIndexOrThrow("title"));
    }

    public int getInputType() {
        return getInt(getColumnIndexOrThrow("inputtype"));
    }

    public int getWidth() {
        return getInt(getColumnIndexOrThrow("width"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
        return getString(getColumnIndexOrThrow("option"));
    }
}
