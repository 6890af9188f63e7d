package com.valdarex.model.cursor;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * <p>
 * Typical cursor of the single value's scheme as below
 * <ul>
 * <li>_id INTEGER
 * <li>int_value INTEGER
 * <li>text_value TEXT
 * <li>blob_value BLOB
 * </ul>
 * </p>
 */
public final class ValueCursor extends SQLiteCursor {

    /**
     * Built by ValueCursorFactory; the factory has to be passed to the query for this type to come
     * back.
     */
    public ValueCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter looks up its column by name on every call and throws IllegalArgumentException
     * when the query did not select it.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getIntValue() {
        return getInt(getColumnIndexOrThrow("int_value"));
    }

    public String getTextValue() {
        return getString(getColumnIndexOrThrow("text_value"));
    }

    /**
     * Gives null when the stored value is NULL.
     */
    public byte[] getBlobValue() {
    	return getBlob(getColumnIndexOrThrow("blob_value"));
    }
}
