/*
 * Reads submemo image rows from an SQLite result by column name (_id, memo_dbid, submemo_dbid,
 * submemo_kind, path, thumb, flag and option), each from the row the cursor points at.
 */
package com.valdarex.model.cursor.memo;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class SubmemoImageCursor extends SQLiteCursor {

    public SubmemoImageCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter looks its column up by name on every call and throws IllegalArgumentException
     * when the query did not select it.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public int getSubmemoDbid() {
        return getInt(getColumnIndexOrThrow("submemo_dbid"));
    }

    public int getSubmemoKind() {
        return getInt(getColumnIndexOrThrow("submemo_kind"));
    }

    public String getPath() {
    	return getString(getColumnIndexOrThrow("path"));
    }

    /**
     * Returns the thumb column as a byte array, while path comes back as a string.
     */
    public byte[] getThumb() {
    	return getBlob(getColumnIndexOrThrow("thumb"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }

}
