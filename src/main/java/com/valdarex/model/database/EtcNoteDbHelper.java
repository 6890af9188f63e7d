/*
 * Owns the etcnote_db database with the etcnote and etcnoteitem tables, shared through one static
 * helper that getInstance builds on first use. clearInstance closes it and forgets it, so a later
 * getInstance starts over. onCreate builds both tables for a new file and resetTables drops and
 * rebuilds them; reads and writes use the BaseDatabaseHelper methods.
 */
package com.valdarex.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared helper for the etcnote_db database of notes and their items. getInstance is not
 * synchronized and keeps only the first context passed.
 */
public final class EtcNoteDbHelper extends BaseDatabaseHelper
{
    // static variable
    private static EtcNoteDbHelper instance = null;

    /**
     * get instance
     * @param ctx Context object
     */
    public static EtcNoteDbHelper getInstance(Context ctx)
    {
        if(instance == null) {
            // create new
            instance = new EtcNoteDbHelper(ctx);
        }
        return instance;
    }

    /**
     * clear instance
     */
    public static void clearInstance()
    {
        // Clears the field after closing so getInstance never returns the closed helper.
        if(instance != null) {
            instance.close();
            instance = null;
        }
    }

    // constructor
    private EtcNoteDbHelper(Context ctx)
    {
        // Version 1 together with the empty inherited onUpgrade means a higher number would change
        // no schema.
        super(ctx, "etcnote_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // create tables of database(db)
        createTables(db);
    }

    /**
     * Drops and rebuilds both tables, erasing every note and item.
     */
    @Override
    public void resetTables()
    {
        // drop tables
        dropTable("etcnote");
        // Both tables are dropped before recreation, since plain CREATE TABLE fails on a table
        // that still exists.
        dropTable("etcnoteitem");

        // create tables
        createTables(getWritableDatabase());
    }

    /**
     * create tables
     * @param db instance of SQLiteDatabase
     */
    private void createTables(SQLiteDatabase db)
    {

        // table etcnote : store various types of notes
        String query = "CREATE TABLE etcnote (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "kind INTEGER, datetime1 DATE, datetime2 DATE, title TEXT, "
                + "int_value INTEGER, txt_value TEXT, bin_value BLOB, flag INTEGER, option TEXT)";
        // The DATE columns get NUMERIC affinity in SQLite, so each value is stored as whatever
        // type the caller binds, converted to a number where it can be.
        execSql(db, query);

        // table etcnoteitem : store items of notes
        query = "CREATE TABLE etcnoteitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "kind INTEGER, notedbid INTEGER, datetime DATE, title TEXT, "
                + "int_value INTEGER, txt_value TEXT, bin_value BLOB, flag INTEGER, option TEXT)";
        // etcnoteitem refers to etcnote through notedbid with no declared foreign key, so deleting
        // a note leaves its items in place.
        execSql(db, query);
    }

    /** Same as clearInstance. */
    public static void clear() {
        // After this, getInstance builds a new helper on its next call.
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
