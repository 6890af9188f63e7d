/*
 * Reads shopping rows from an SQLite result by column name (_id, shopping_dbid, name, count, unit,
 * ctg, price, flag and option), each taken from the row the cursor currently points at.
 */
package com.valdarex.model.cursor.item;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class ShoppingCursor extends SQLiteCursor {

    public ShoppingCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Each getter looks its column up by name on every call and throws IllegalArgumentException
     * when the query did not select it.
     */
    public int getId() {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public int getShoppingDbid() {
        return getInt(getColumnIndexOrThrow("shopping_dbid"));
    }

    public String getName() {
        return getString(getColumnIndexOrThrow("name"));
    }

    /**
     * The quantity is read from the column named count, so a query must include count for this
     * call to work.
     */
    public int getQuantity() {
        return getInt(getColumnIndexOrThrow("count"));
    }

    /**
     * unit and ctg are both returned as int codes, not text.
     */
    public int getUnit() {
        return getInt(getColumnIndexOrThrow("unit"));
    }

    public int getCtg() {
        return getInt(getColumnIndexOrThrow("ctg"));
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
