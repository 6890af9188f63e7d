/*
 * Each getter finds its column by name on every call and reads the current row, so the cursor must
 * first be moved onto a row. A column absent from the query throws IllegalArgumentException only
 * when its getter is used.
 */
package com.valdarex.model.db.cursor.calendar;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Typed row access for woman_item rows (one menstrual cycle). Getters read by column name, so a
 * query may select only the columns it needs.
 */
public class MenstrualCycleCursor extends SQLiteCursor {

    public MenstrualCycleCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public long getId() {
        return getLong(getColumnIndexOrThrow("_id"));
    }

    /**
     * A NULL date reads as 0 through getInt, the same as a stored zero.
     */
    public int getMenseStartDate() {
        return getInt(getColumnIndexOrThrow("mense_startdate"));
    }

    public int getMenseEndDate() {
        return getInt(getColumnIndexOrThrow("mense_enddate"));
    }

    public int getFertileStartDate() {
        return getInt(getColumnIndexOrThrow("fertile_startdate"));
    }

    public int getFertileEndDate() {
        return getInt(getColumnIndexOrThrow("fertile_enddate"));
    }

    public int getOvulationDate() {
        return getInt(getColumnIndexOrThrow("ovulation_date"));
    }
}
