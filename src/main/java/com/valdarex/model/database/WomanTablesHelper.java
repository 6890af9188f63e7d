/*
 * Defines the schema of the four woman tables on a BaseDatabaseHelper. onCreate builds them on a
 * new database, and resetTables empties them by dropping and recreating each one, which deletes
 * every row. Every table keys on an AUTOINCREMENT _id, and all dates and periods are INTEGER
 * columns. The static instance is let go here only through clearInstance or its alias clear.
 */
package com.valdarex.model.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the woman_item, woman_sexday, woman_memo and woman_user tables whose names DatabaseHelper
 * queries and deletes from.
 */
public final class WomanTablesHelper extends BaseDatabaseHelper
{
    // static variable
    private static WomanTablesHelper instance = null;

    // clearInstance() method
    public static void clearInstance()
    {
        // Closes before dropping the reference.
        if(instance != null) {
            instance.close();
            // With the field nulled, a second clearInstance finds nothing and does nothing, so
            // repeated calls are harmless.
            instance = null;
        }
    }

    // constructor
    protected WomanTablesHelper()
    {
        super(null, null, null, 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // create database tables
        String query = "CREATE TABLE woman_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_startdate INTEGER, mense_enddate INTEGER, "
                + "fertile_startdate INTEGER, fertile_enddate INTEGER, ovulation_date INTEGER)";
        // These four statements are repeated in resetTables. A column change must be made in both
        // places, or a reset gives a different schema from a fresh create.
        execSql(db, query);

        // The woman_sexday and woman_memo tables have no uniqueness on their date column, so one
        // day may hold several rows.
        query = "CREATE TABLE woman_sexday (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, flags INTEGER)";
        execSql(db, query);

        query = "CREATE TABLE woman_memo (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, text TEXT)";
        execSql(db, query);

        query = "CREATE TABLE woman_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_recentdate INTEGER, mense_period INTEGER, mense_days INTEGER, "
                + "ovulation_period INTEGER, password BLOB)";
        execSql(db, query);
    }

    @Override
    public void resetTables()
    {
        // drop tables
        dropTable("woman_item");
        dropTable("woman_sexday");
        dropTable("woman_memo");
        // All four tables are dropped before any is recreated, since plain CREATE TABLE fails on a
        // table that still exists.
        dropTable("woman_user");

        // create database tables
        String query = null;
        SQLiteDatabase db = getWritableDatabase();

        // Same definitions as in onCreate; keep the two in step.
        query = "CREATE TABLE woman_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_startdate INTEGER, mense_enddate INTEGER, "
                + "fertile_startdate INTEGER, fertile_enddate INTEGER, ovulation_date INTEGER)";
        // Dropping a table also removes its sqlite_sequence row, so after a reset the
        // AUTOINCREMENT _id values begin again at 1, and an id kept from before can name a
        // different row.
        execSql(db, query);

        query = "CREATE TABLE woman_sexday (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, flags INTEGER)";
        execSql(db, query);

        query = "CREATE TABLE woman_memo (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, text TEXT)";
        execSql(db, query);

        query = "CREATE TABLE woman_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_recentdate INTEGER, mense_period INTEGER, mense_days INTEGER, "
                + "ovulation_period INTEGER, password BLOB)";
        execSql(db, query);
    }

    /** Same as clearInstance. */
    public static void clear() {
        // Does the same as clearInstance, under the name other stores use for closing, such as
        // MissionStmtStore.clear.
        clearInstance();
    }

}
