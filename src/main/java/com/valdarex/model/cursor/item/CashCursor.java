/*
 * Reads cash rows from an SQLite result by column name (_id, cash_dbid, kind, name, count, price,
 * flag and option), each value taken from the row the cursor currently points at.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class CashCursor extends SQLiteCursor {

    public CashCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter resolves its column index by name on every call and throws
     * IllegalArgumentException if the query left that column out.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getCashDbid() {
        return getInt(getColumnIndexOrThrow("cash_dbid"));
    }

    public int getKind() {
        return getInt(getColumnIndexOrThrow("kind"));
    }

    public String getName() {
    	return getString(getColumnIndexOrThrow("name"));
    }

    /**
     * The quantity comes from the column named count, so a query must select count for this getter
     * to succeed.
     */
    public int getQuantity() {
        return getInt(getColumnIndexOrThrow("count"));
    }

    public int getPrice() {
        return getInt(getColumnIndexOrThrow("price"));
    }

    public int getFlag() {
        return getInt(getColumnIndexOrThrow("flag"));
    }

    public String getOption() {
    	return getString(getColumnIndexOrThrow("option"));
    }
}
