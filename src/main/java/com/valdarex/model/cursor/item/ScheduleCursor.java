/*
 * Reads schedule rows from an SQLite result by column name: ids, category ids, content, state,
 * repeat and notify conditions, start and end datetimes, flag and option. Every condition, id list
 * and datetime is returned as stored text, so parsing them is the caller's job.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class ScheduleCursor extends SQLiteCursor {

    public ScheduleCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter resolves its column index by name on every call and throws
     * IllegalArgumentException if the query left that column out.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getMemoDbid() {
        return getInt(getColumnIndexOrThrow("memo_dbid"));
    }

    public String getCtgDbids() {
    	return getString(getColumnIndexOrThrow("ctg_dbids"));
    }

    public String getContent() {
    	return getString(getColumnIndexOrThrow("content"));
    }

    public String getStateConds() {
    	return getString(getColumnIndexOrThrow("state_conds"));
    }

    public String getRepeatConds() {
    	return getString(getColumnIndexOrThrow("repeat_conds"));
    }

    /**
     * The start and end datetimes come from the columns startdatetime and enddatetime, which have
     * no underscore, and are returned as strings.
     */
    public String getStartDatetime() {
    	return getString(getColumnIndexOrThrow("startdatetime"));
    }

    public String getEndDatetime() {
    	return getString(getColumnIndexOrThrow("enddatetime"));
    }

    /**
     * notify_conds is returned as raw text, like state_conds and repeat_conds.
     */
    public String getNotifyConds() {
    	return getString(getColumnIndexOrThrow("notify_conds"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }

}
