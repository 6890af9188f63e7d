/*
 * Reads location rows from an SQLite result by column name: _id, memo_dbid, contimg_dbid,
 * latitude, longitude, address, flag and option, all from the current row.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class LocationCursor extends SQLiteCursor {

    public LocationCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter resolves its column index by name on every call and throws
     * IllegalArgumentException if the query did not select that column.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public int getContimgDbid() {
        return getInt(getColumnIndexOrThrow("contimg_dbid"));
    }

    /**
     * Latitude and longitude are both returned through getInt, so the caller only ever receives
     * whole-number values.
     */
    public int getLatitude() {
        return getInt(getColumnIndexOrThrow("latitude"));
    }

    public int getLongitude() {
    	return getInt(getColumnIndexOrThrow("longitude"));
    }

    public String getAddress() {
    	return getString(getColumnIndexOrThrow("address"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
