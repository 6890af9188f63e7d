/*
 * Reads rows that link a memo to an external content image, returning _id, memo_dbid,
 * extcontimg_dbid, flag and option by column name from the current row.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class ExtContentImageCursor extends SQLiteCursor {

    public ExtContentImageCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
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

    public int getExtcontimgDbid() {
        return getInt(getColumnIndexOrThrow("extcontimg_dbid"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
