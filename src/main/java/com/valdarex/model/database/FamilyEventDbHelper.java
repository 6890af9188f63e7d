/*
 * Owns the famlyevt_db database with the fmlyevt_person and fmlyevt_item tables, kept in one
 * static helper that getInstance builds on first use and clearInstance closes and forgets.
 * onCreate creates both tables for a new file and resetTables drops and rebuilds them; all reads
 * and writes use the BaseDatabaseHelper methods.
 */
package com.valdarex.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared helper for the famlyevt_db database of family event people and items. getInstance is not
 * synchronized and keeps only the first context.
 */
public final class FamilyEventDbHelper extends BaseDatabaseHelper
{
    // static variable
    private static FamilyEventDbHelper instance = null;

    // getInstance() method
    public static FamilyEventDbHelper getInstance(Context ctx)
    {
        if(instance == null) {
            // create new
            instance = new FamilyEventDbHelper(ctx);
        }

        return instance;
    }

    // clearInstance() method
    public static void clearInstance()
    {
        if(instance != null) {
            // Closes before dropping the reference, so the next getInstance opens a new helper.
            instance.close();
            instance = null;
        }
    }

    // constructor
    private FamilyEventDbHelper(Context ctx)
    {
        // Version 1 with the empty inherited onUpgrade, so raising it would run no migration.
        super(ctx, "famlyevt_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // create tables of database(db)
        createTables(db);
    }

    /**
     * Drops and rebuilds both tables, so all person and item rows are lost.
     */
    @Override
    public void resetTables()
    {
        // drop tables
        dropTable("fmlyevt_person");
        // Both tables are dropped before recreation, since plain CREATE TABLE fails on an existing
        // table.
        dropTable("fmlyevt_item");

        // create tables
        createTables(getWritableDatabase());
    }

    /**
     * create tables
     * @param db instance of SQLiteDatabase
     */
    private void createTables(SQLiteDatabase db)
    {
        // table fmlyevt_person : store family event person data
        String query = "CREATE TABLE fmlyevt_person (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, give INTEGER, take INTEGER, flag INTEGER, option TEXT)";
        // give and take on a person row are plain columns; nothing here keeps them in step with
        // that person's item rows.
        execSql(db, query);

        // table fmlyevt_item : store family event item data
        query = "CREATE TABLE fmlyevt_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "personid INTEGER, date INTEGER, content TEXT, give INTEGER, take INTEGER, flag INTEGER, option TEXT)";
        // personid refers to fmlyevt_person rows by id with no declared foreign key, so removing a
        // person leaves its items.
        execSql(db, query);
    }

    /** Same as getInstance. */
    public static FamilyEventDbHelper open(Context ctx) {
        // Returns the shared helper only; the database file itself opens on the first
        // getReadableDatabase or getWritableDatabase call.
        return getInstance(ctx);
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

}
