/*
 * Owns the chkcal_db database file, which holds the chkcaltsk and chkcalrst tables, through one
 * helper kept in a static field. A caller runs initInstance with a context first; getInstance then
 * gives that same helper until releaseInstance closes and forgets it. onCreate builds both tables
 * when the file is new, resetTables drops and rebuilds them, and all reads and writes go through
 * the methods inherited from BaseDatabaseHelper.
 */
package com.valdarex.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Interface to local database.
 */
public final class CheckTaskDbHelper extends BaseDatabaseHelper {

    /**
     * Stays null until initInstance is called, so getInstance returns null before that.
     */
    private static CheckTaskDbHelper instance;


  //***************************************************
  // PUBLIC STATIC METHODS
  //***************************************************


    /**
     * Get instance.
     * 
     * @return CheckTaskDbHelper
     */
    public static CheckTaskDbHelper getInstance() {
        // Also null again after releaseInstance, so callers must check before use.
        return instance;
    }


    /**
     * Initialize instance.
     * 
     * @param context the context
     * @return CheckTaskDbHelper
     */
    public static CheckTaskDbHelper initInstance(final Context context) {
        CheckTaskDbHelper csb;
        // The context is used only on the first call; later calls return the existing helper.
        if (instance == null) {
            // The constructor only records the name and version; the file is opened or created
            // later, on the first getReadableDatabase or getWritableDatabase call, which is when
            // onCreate may run.
            csb = new CheckTaskDbHelper(context);
            instance = csb;
        }
        else {
            csb = instance;
        }
        return csb;
    }


    /**
     * Release instance.
     */
    public static void releaseInstance() {
        if (instance != null) {
            // Closing the helper closes the database. A later initInstance opens a new helper.
            instance.close();
            // Dropping the reference after close keeps getInstance from handing out a closed
            // helper.
            instance = null;
        }
    }



  //***************************************************
  // CONSTRUCTORS
  //***************************************************


    /**
     * Constructor.
     * 
     * @param context the context
     */
    private CheckTaskDbHelper(Context context) {
        // Raising the version number calls the inherited onUpgrade, which does nothing, so schema
        // changes need their own handling.
        super(context, "chkcal_db", null, 1);
    }



  //***************************************************
  // PUBLIC METHODS
  //***************************************************


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, inside the helper's own transaction,
        // so each execSql below is nested within it.
        createTables(db);
    }


    @Override
    public void resetTables() {
        // Both tables are dropped first, because the CREATE statements have no IF NOT EXISTS and
        // would fail on existing tables. All stored rows are lost.
        dropTable("chkcaltsk");
        dropTable("chkcalrst");
        // createTables runs even if a drop failed; its CREATE then fails on the table still there
        // and is only logged, so that table keeps its old rows.
        createTables(getWritableDatabase());
    }



  //***************************************************
  // PRIVATE METHODS
  //***************************************************


    /**
     * Create tables in the database.
     * 
     * @param db the SQLiteDatabase to use
     */
    private void createTables(SQLiteDatabase db) {
        // for chk cal
        String qry =
            "CREATE TABLE chkcaltsk (" +
              "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
              "title TEXT, " +
              "start_date INTEGER, " +
              "end_date INTEGER, " +
              "apply_weekdays BLOB, " +
              "flag INTEGER, " +
              "option TEXT" +
            ")";
        // Each table is created in its own nested transaction, and a failure is only logged.
        execSql(db, qry);
        // task_id has no declared foreign key, so the database neither ties these rows to
        // chkcaltsk nor removes them with a task.
        qry =
            "CREATE TABLE chkcalrst (" +
              "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
              "task_id INTEGER, " +
              "yyyymm INTEGER, " +
              "checks BLOB, " +
              "flag INTEGER, " +
              "option TEXT"+
            ")";
        // Runs even when the first CREATE failed, because execSql logs instead of rethrowing.
        execSql(db, qry);
    }

    /** Same as initInstance. */
    public static CheckTaskDbHelper getInstance(final Context context) {
        // Unlike the no-argument getInstance, this builds the helper when none exists yet.
        return initInstance(context);
    }

    /** Same as releaseInstance. */
    public static void clear() {
        // After this, getInstance() returns null until initInstance runs again.
        releaseInstance();
    }

    /** Same as releaseInstance. */
    public static void resetCache() {
        releaseInstance();
    }

}
