/*
 * Extends ItemListCursor with a place getter. A query building it through MemoItemCursorFactory
 * must select the place column, or getPlace throws.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for submm_shop rows: the item list columns plus the shopping place.
 */
public final class MemoItemCursor extends ItemListCursor {

    public MemoItemCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public String getPlace() {
        return getString(getColumnIndexOrThrow("place"));
    }
}
