/*
 * Reads memo image rows from an SQLite result by column name: ids for the row, memo and submemo, a
 * thumbnail blob, a path, attr, width, height, flag and option, all from the current row.
 */
package com.valdarex.model.cursor.memo;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class MemoImageCursor extends SQLiteCursor {

    public MemoImageCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter resolves its column index by name on every call and throws
     * IllegalArgumentException if that column is absent.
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

    /**
     * Returns the thumb column as a byte array.
     */
    public byte[] getThumb() {
    	return getBlob(getColumnIndexOrThrow("thumb"));
    }

    public String getPath() {
    	return getString(getColumnIndexOrThrow("path"));
    }

    /**
     * attr, width and height are read with getShort and widened to int, so only values within the
     * 16-bit short range come back unchanged.
     */
    public int getAttr() {
        return getShort(getColumnIndexOrThrow("attr"));
    }

    public int getWidth() {
        return getShort(getColumnIndexOrThrow("width"));
    }

    public int getHeight() {
        return getShort(getColumnIndexOrThrow("height"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
