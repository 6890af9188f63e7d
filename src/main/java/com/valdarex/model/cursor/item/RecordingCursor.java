/*
 * Reads recording rows from an SQLite result by column name (_id, memo_dbid, filepath,
 * rectime_sec, flag and option), each from the row the cursor points at.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class RecordingCursor extends SQLiteCursor {

    public RecordingCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter looks its column up by name on every call and throws IllegalArgumentException
     * when that column is absent.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public String getFilepath() {
    	return getString(getColumnIndexOrThrow("filepath"));
    }

    /**
     * rectime_sec comes back as a whole int.
     */
    public int getRectimeSec() {
        return getInt(getColumnIndexOrThrow("rectime_sec"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
