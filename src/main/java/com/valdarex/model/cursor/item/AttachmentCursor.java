/*
 * Wraps an SQLite query result so an attachment row's _id, attach_dbid, filepath, flag and option
 * columns can be read by name from whichever row the cursor is positioned on.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class AttachmentCursor extends SQLiteCursor {

    public AttachmentCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Like each getter here, looks up the column index by name on every call and throws
     * IllegalArgumentException when the query did not select that column.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getAttachDbid() {
        return getInt(getColumnIndexOrThrow("attach_dbid"));
    }

    public String getFilepath() {
    	return getString(getColumnIndexOrThrow("filepath"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
