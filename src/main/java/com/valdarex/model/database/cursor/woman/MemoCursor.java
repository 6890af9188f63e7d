/*
 * Adds nothing to NoteCursor; it is the concrete type that NoteCursorFactory builds, and every row
 * read (_id, date, text) comes from the parent.
 */
package com.valdarex.model.database.cursor.woman;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.valdarex.model.db.cursor.calendar.NoteCursor;

/**
 * The woman_memo cursor under the name the note list uses (DatabaseHelper.queryMemos).
 */
public final class MemoCursor extends NoteCursor {

    public MemoCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }
}
