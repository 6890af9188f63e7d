/*
 * Getters look up their column by name on each call and read the current row, so a query must
 * select _id, date and text for the getters that will be used.
 */
package com.valdarex.model.db.cursor.calendar;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for woman_memo rows (a note on one day of the woman calendar).
 */
public class NoteCursor extends SQLiteCursor {

    public NoteCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public long getId() {
        return getLong(getColumnIndexOrThrow("_id"));
    }

    public int getDate() {
        return getInt(getColumnIndexOrThrow("date"));
    }

    /**
     * NULL text comes back as null, while getDate gives 0 for NULL.
     */
    public String getText() {
        return getString(getColumnIndexOrThrow("text"));
    }
}
