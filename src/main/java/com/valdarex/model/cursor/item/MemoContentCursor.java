/*
 * Reads columns of the current row by name, resolving each index on every call, so the query must
 * select every column a caller reads. The cursor must be positioned on a row before any getter is
 * used.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for submm_txt rows (a text sub-memo and the ctnt_txt row holding its text).
 * Built by ReminderCursorFactory; getters throw IllegalArgumentException when a column is absent.
 */
public final class MemoContentCursor extends SQLiteCursor {

    public MemoContentCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public int getContentDbid() {
        return getInt(getColumnIndexOrThrow("content_dbid"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
        // getString gives null for a NULL column, so option can be null when nothing was stored.
        return getString(getColumnIndexOrThrow("option"));
    }
}
