/*
 * Reads weather and emotion rows from an SQLite result by column name: _id, memo_dbid, weather,
 * emotion, flag and option, each from the current row.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class WeatherEmotionCursor extends SQLiteCursor {

    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    /**
     * weather and emotion are read with getShort and returned as short, so only 16-bit values come
     * back unchanged.
     */
    public short getWeather() {
        return getShort(getColumnIndexOrThrow("weather"));
    }

    public short getEmotion() {
    	return getShort(getColumnIndexOrThrow("emotion"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }

    /**
     * The constructor is protected and the class is final, so only code in this package can create
     * one directly.
     */
    protected WeatherEmotionCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }
}
