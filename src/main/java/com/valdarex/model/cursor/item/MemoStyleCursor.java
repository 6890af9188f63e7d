/*
 * Typed reader over the current row: each getter looks its column up by name and reads it, so a
 * getter throws IllegalArgumentException when the query left its column out. It comes from
 * MemoStyleCursorFactory and must be moved to a row before reading.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for submm_table rows (the style of a table sub-memo).
 */
public final class MemoStyleCursor extends SQLiteCursor {

    public MemoStyleCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public int getHeaderCy() {
        return getInt(getColumnIndexOrThrow("header_cy"));
    }

    public int getHeaderTxtSize() {
        return getInt(getColumnIndexOrThrow("header_txtsize"));
    }

    public int getHeaderTxtColor() {
        return getInt(getColumnIndexOrThrow("header_txtcolor"));
    }

    public int getCellTxtSize() {
        return getInt(getColumnIndexOrThrow("cell_txtsize"));
    }

    public int getCellTxtColor() {
        return getInt(getColumnIndexOrThrow("cell_txtcolor"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
        // getString gives null for a NULL column, so option can be null.
        return getString(getColumnIndexOrThrow("option"));
    }
}
