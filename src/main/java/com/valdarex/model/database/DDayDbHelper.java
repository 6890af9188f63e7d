/*
 * Owns the dday_db database with the dday and ddayctg tables, shared through one static helper
 * that getInstance builds on first use. clearInstance closes it and drops the reference, so the
 * next getInstance builds a new one. onCreate creates both tables for a new file and resetTables
 * drops and rebuilds them; other queries and writes come from BaseDatabaseHelper.
 */
package com.valdarex.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared helper for the dday_db database of d-day items and their categories. getInstance is not
 * synchronized and keeps only the first context passed.
 */
public final class DDayDbHelper extends BaseDatabaseHelper
{
    // static variable
    private static DDayDbHelper instance = null;

    /**
     * get instance
     * @param ctx instance of context
     * @return return instance of DDayDbHelper
     */
    public static DDayDbHelper getInstance(Context ctx)
    {
        if(instance == null) {
            // create new
            instance = new DDayDbHelper(ctx);
        }

        return instance;
    }

    /**
     * clear instance
     */
    public static void clearInstance()
    {
        if(instance != null) {
            // Closes before dropping the reference; the next getInstance opens a new helper.
            instance.close();
            // Without clearing the field, the next getInstance would return the closed helper
            // instead of building a new one.
            instance = null;
        }
    }

    // constructor
    private DDayDbHelper(Context ctx)
    {
        // Version 1 with the empty inherited onUpgrade: raising the number would run no migration
        // on existing files.
        super(ctx, "dday_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // create tables of database(db)
        createTables(db);
    }

    /**
     * Drops and recreates both tables, so every stored d-day and category row is lost.
     */
    @Override
    public void resetTables()
    {
        // drop tables
        dropTable("dday");
        // Both tables are dropped before createTables runs, because its plain CREATE TABLE
        // statements fail on a table that still exists.
        dropTable("ddayctg");

        // create tables
        createTables(getWritableDatabase());
    }

    /**
     * create tables
     * @param db instance of SQLiteDatabase
     */
    private void createTables(SQLiteDatabase db)
    {
        // table dday : store d-day items
        String query = "CREATE TABLE dday (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ctg_id INTEGER, solardate INTEGER, lunardate INTEGER, "
                + "date_flag INTEGER, notify INTEGER, text INTEGER, displaydate TEXT, "
                + "image BLOB, flag INTEGER, option TEXT)";
        // ctg_id has no declared foreign key to ddayctg, so deleting a category leaves its dday
        // rows in place.
        execSql(db, query);

        // table ddayctg : store categories of d-day items
        query = "CREATE TABLE ddayctg (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "icon INTEGER, title TEXT, flag INTEGER, option TEXT)";
        // Runs even if the dday CREATE failed, since execSql only logs the error.
        execSql(db, query);
    }

    /** Same as getInstance. */
    public static DDayDbHelper initInstance(Context ctx) {
        // Builds the helper when none exists; otherwise ctx is ignored and the existing one is
        // returned.
        return getInstance(ctx);
    }

    /** Same as clearInstance. */
    public static void clear() {
        clearInstance();
    }

    /** Same as clearInstance. */
    public static void resetCache() {
        clearInstance();
    }

    /** Same as clearInstance. */
    public static void release() {
        clearInstance();
    }

}
