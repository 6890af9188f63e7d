/*
 * Reads submemo value rows from an SQLite result by column name: _id, value, submemo_dbid,
 * memo_dbid, submemo_kind, flag and option, all from the current row.
 */
package com.valdarex.model.cursor.memo;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class SubmemoValueCursor extends SQLiteCursor {

    public SubmemoValueCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter resolves its column index by name on every call and throws
     * IllegalArgumentException if the query left that column out.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    /**
     * Returns the value column as a string whatever the submemo_kind, so any conversion is left to
     * the caller.
     */
    public String getValue() {
        return getString(getColumnIndexOrThrow("value"));
    }

    public int getSubmemoDbid() {
        return getInt(getColumnIndexOrThrow("submemo_dbid"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public int getSubmemoKind() {
        return getInt(getColumnIndexOrThrow("submemo_kind"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
