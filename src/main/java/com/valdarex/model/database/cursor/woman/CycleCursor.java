/*
 * Adds getDate and getDay as renamed reads of two MenstrualCycleCursor getters, so a cycle list
 * can treat a woman_item row like a dated entry. Both throw when the query left out their column.
 */
package com.valdarex.model.database.cursor.woman;

import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.valdarex.model.db.cursor.calendar.MenstrualCycleCursor;

/**
 * The woman_item cursor under the name the cycle list uses (DatabaseHelper.queryCycles): the date
 * of a cycle is its mense start date and its day the mense end date.
 */
public final class CycleCursor extends MenstrualCycleCursor {

    public CycleCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public int getDate() {
        return getMenseStartDate();
    }

    public int getDay() {
        return getMenseEndDate();
    }
}
