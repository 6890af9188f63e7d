/*
 * Base for the app's SQLite helpers. It wraps SQLiteOpenHelper with small insert, update, delete,
 * query and schema-check methods that catch errors, log them through ErrorLogger and report
 * failure as false, -1, 0 or null instead of throwing. Subclasses supply the schema by overriding
 * onCreate and resetTables, whose defaults here do nothing. resetValues hands out the one shared
 * pendingValues buffer emptied, and insertRow, updateById and updateWhere clear whatever buffer
 * they get once done, so the same buffer can be filled again for the next write. Cursors from
 * queryFirst and queryWithFactory belong to the caller; every other method closes its own.
 */
package com.valdarex.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;

/**
 * Database helper class.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    /**
     * One shared buffer per helper. insertRow, updateById and updateWhere clear whatever values
     * they are given once they finish.
     */
    protected final ContentValues pendingValues = new ContentValues();


  //***************************************************
  // CONSTRUCTORS
  //***************************************************

    public BaseDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
        // The factory becomes the default for queries on this helper's database; the subclasses
        // shown pass null and get plain cursors.
        super(context, name, factory, version);
    }


  //***************************************************
  // PUBLIC METHODS
  //***************************************************

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {}

    /**
     * SQLiteOpenHelper calls onCreate only when it creates the database file, so with this empty
     * default a new file would have no tables unless a subclass overrides it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * Clears the shared buffer before the underlying database is closed.
     */
    @Override
    public final synchronized void close() {
        if (pendingValues != null) {
            // The buffer is emptied before the database closes, so a caller still holding the
            // reference from resetValues finds it empty afterwards.
            pendingValues.clear();
        }
        // super.close closes the open database; a later getReadableDatabase or getWritableDatabase
        // call on this helper opens it again.
        super.close();
    }


    /**
     * Clear the pending values collection.
     * 
     * @return the pending values collection
     */
    public final ContentValues resetValues() {
        // Always returns the same buffer instance, emptied.
        if ((pendingValues != null) && (pendingValues.size() > 0)) {
            // No new buffer is made, so any reference an earlier caller kept is emptied too.
            pendingValues.clear();
        }
        return pendingValues;
    }


    /**
     * Reset tables.
     */
    public void resetTables() {}


    /**
     * Execute one or more non query SQL statements in a single transaction.
     * 
     * @param db the SQLiteDatabase to use
     * @param sqls one or more SQL statements
     */
    protected final void execAll(SQLiteDatabase db, String[] sqls) {
        // All statements share one transaction. If any one throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every statement. The exception is only logged, so
        // the caller cannot tell that it failed.
        db.beginTransaction();
        try {
            for (String sql : sqls) {
                // Statements run in array order. An empty array commits an empty transaction; a
                // null array throws NullPointerException inside the try, which is logged and
                // rolled back.
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * Execute single non-query SQL statements in a single transaction.
     * 
     * @param db the SQLiteDatabase to use
     * @param sql an SQL statement
     */
    public final void execSql(SQLiteDatabase db, String sql) {
        // A failing statement is rolled back and logged, not rethrown.
        db.beginTransaction();
        // When db is already inside a transaction, as in onCreate, this one nests in it, and a
        // failure here makes the whole outer transaction roll back when that one ends.
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * Execute a non-query SQL statement in a transaction on a writable database.
     * 
     * @param sql the SQL statement to execute
     * @return true if executed okay
     */
    public final boolean execSqlInTransaction(String sql) {
        // Returns false both when the database cannot be opened and when the statement fails. db
        // stays null in the first case, so endTransaction is skipped.
        SQLiteDatabase db = null;
        boolean success = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
            // success is set only after setTransactionSuccessful, so true means endTransaction
            // will commit the statement.
            success = true;
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            if (db != null) db.endTransaction();
        }
        return success;
    }


    /**
     * IF EXISTS makes a missing table a no-op. The name is pasted into the SQL text, not bound.
     */
    public final void dropTable(String tblNm) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Nothing is returned, so a caller such as resetTables goes on to its CREATE
            // statements even when the drop failed; the failure shows only in the log.
            db.execSQL("DROP TABLE IF EXISTS "+ tblNm);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            if (db != null) db.endTransaction();
        }
    }


    /**
     * Check if a table exists in the database.
     * 
     * @param tblNm the name of the table to look for
     * @return true if table exists in db
     */
    public final boolean tableExists(String tblNm) {
        Cursor cursor = null;
        boolean success = false;
        try {
            // The name is bound as an argument. Indexes and triggers also carry their table's name
            // in tbl_name, hence DISTINCT.
            String query = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?";
            // The match uses SQLite's default case-sensitive comparison, so "DDAY" does not find a
            // table created as "dday". A view also lists its own name in tbl_name and would count
            // as found.
            cursor = getReadableDatabase().rawQuery(query, new String[]{ tblNm });
            // getCount runs the query; one matching row is enough for true.
            success = ((cursor != null) && (cursor.getCount() > 0));
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            // Closing in finally releases the cursor whether the check succeeded or threw.
            DateUtils.closeCursor(cursor);
        }
        return success;
    }


    /**
     * The table name is pasted into the SQL unquoted, so a name that would need quoting makes the
     * query fail, which is logged and gives false.
     */
    public final boolean columnExists(String tblNm, String colNm) {
        Cursor cursor = null;
        boolean success = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names. A missing
            // table throws, which is logged and gives false.
            String query = "SELECT * FROM "+ tblNm +" LIMIT 0";
            cursor = getReadableDatabase().rawQuery(query, null);
            // getColumnIndex searches the cursor's column names and gives -1 when colNm is not
            // among them.
            success = ((cursor != null) && (! (cursor.getColumnIndex(colNm) == -1)));
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            DateUtils.closeCursor(cursor);
        }
        return success;
    }



    /**
     * Execute an sql statement.
     * 
     * @param sql the sql statement to execute
     * @return true if operation was successful
     */
    public final boolean executeSql(String sql) {
        // No transaction is used. Only SQLException is caught; other exceptions reach the caller.
        if (sql != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    db.execSQL(sql);
                }
                // true means no SQLException was thrown; it says nothing about how many rows the
                // statement touched.
                return true;
            }
            catch (SQLException sqle) {
                // SQLiteException, thrown both for bad SQL and for a database that cannot be
                // opened, extends SQLException, so both cases end here and give false.
                ErrorLogger.logException(sqle);
            }
        }
        return false;
    }


    /**
     * Query the database and return the first row.
     * Make sure the cursor is closed when you are done.
     * 
     * @param sql the sql query to execute
     * @param args values bound to the query's "?"s, if any
     * @return a cursor with the first row, or null if no results
     */
    public final Cursor queryFirst(String sql, String... args) {
        // The caller owns a returned cursor, which is already on its first row. On no rows or an
        // error the cursor is closed here and null is returned.
        if (sql != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getReadableDatabase();
                if (db != null) {
                    // A call without arguments passes an empty args array, which is fine for SQL
                    // with no "?".
                    cursor = db.rawQuery(sql, args);
                    if (cursor != null) {
                        // getCount makes the query run; moveToFirst then places the cursor so the
                        // caller can read columns at once without moving it.
                        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                            return cursor;
                        }
                        else {
                            DateUtils.closeCursor(cursor);
                        }
                    }
                }
            }
            catch (Exception e) {
                // cursor is still unassigned here if rawQuery itself threw.
                DateUtils.closeCursor(cursor);
                ErrorLogger.logException(e);
            }
        }
        return null;
    }


    /**
     * Query the database.
     * Make sure the cursor is closed when you are done.
     * 
     * @param factory the cursor factory to use
     * @param sql the query to execute
     * @return a cursor with the first row, or null if no results
     */
    public final SQLiteCursor queryWithFactory(CursorFactory factory, String sql) {
        // A null factory or null SQL returns null without opening the database.
        if ((factory != null) && (sql != null)) {
            SQLiteCursor cursor = null;
            try {
                // If the factory does not produce an SQLiteCursor, the cast fails, the failure is
                // logged and null is returned.
                cursor = (SQLiteCursor) getReadableDatabase().rawQueryWithFactory(factory, sql, null, null);
                if (cursor != null) {
                    if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                        return cursor;
                    }
                    else {
                        DateUtils.closeCursor(cursor);
                    }
                }
            }
            catch (Exception e) {
                DateUtils.closeCursor(cursor);
                ErrorLogger.logException(e);
            }
        }
        return null;
    }


    /**
     * Insert a row using the submitted table name and content values.
     * The content values are cleared afterwards.
     * 
     * @param tblNm the table to insert to
     * @param values the values to insert
     * @return the generated unique id, or -1 if operation was unsuccessful
     */
    public final long insertRow(String tblNm, ContentValues values) {
        // -1 is returned for null arguments, a failed insert or an exception.
        long rowId = -1;
        if ((tblNm != null) && (values != null)) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    // SQLiteDatabase.insert catches SQL errors such as a constraint failure itself
                    // and returns -1, which is passed straight through. Only SQLException is
                    // caught below; any other exception still clears values in finally and then
                    // reaches the caller.
                    rowId = db.insert(tblNm, null, values);
                }
            }
            catch (SQLException sqle) {
                ErrorLogger.logException(sqle);
            }
            finally {
                // Cleared even on failure, so pendingValues can be reused for the next call.
                values.clear();
            }
        }
        return rowId;
    }


    /**
     * Update a row in the database.
     * 
     * @param tblNm the table to update in
     * @param rowId the id of the row to update
     * @param values the values to update with
     * @return true if success
     */
    public final boolean updateById(String tblNm, long rowId, ContentValues values) {
        // A null values returns false at once and clears nothing. An empty values makes db.update
        // throw IllegalArgumentException, which is not an SQLException, so it reaches the caller
        // after finally has cleared values.
        if (values != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    // True only if at least one row changed. For example, rowId 42 becomes "_id=?"
                    // with the argument "42".
                    return (db.update(tblNm, //table
                                      values, //values to update
                                      BaseColumns._ID + "=?", //where clause
                                      new String[]{ Long.toString(rowId) } //args
                                     ) > 0);
                }
            }
            catch (SQLException sqle) {
                ErrorLogger.logException(sqle);
            }
            finally {
                // Values are cleared whether or not the update ran.
                values.clear();
            }
        }
        return false;
    }


    /**
     * Update one or more rows in the database.
     * 
     * @param tblNm the table to update in
     * @param whereCol the column to use in the where clause
     * @param whereVal the value to use in the where clause
     * @param values the values to update with
     * @return true if list is updated
     */
    public final boolean updateWhere(String tblNm, String whereCol, long whereVal, ContentValues values) {
        // Every row whose whereCol equals whereVal is changed. For example whereCol "tableid" and
        // whereVal 7 give "tableid=?" bound to "7", and true if at least one row matched.
        if (values != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    // whereCol is pasted into the clause; only whereVal is bound.
                    return (db.update(tblNm, //table
                                      values, //values to update
                                      whereCol + "=?", //where clause
                                      new String[]{ Long.toString(whereVal) } //args
                                     ) > 0);
                }
            }
            catch (SQLException sqle) {
                ErrorLogger.logException(sqle);
            }
            finally {
                // Cleared on every path so the shared buffer starts empty for the next write.
                values.clear();
            }
        }
        return false;
    }


    /**
     * Delete row(s) from a table.
     * 
     * @param tblNm the table to update in
     * @param whereCol the column to use in the where clause
     * @param whereVal the value to use in the where clause
     * @return true if success
     */
    public final boolean deleteWhere(String tblNm, String whereCol, long whereVal) {
        // whereCol is used as the whole WHERE clause and must contain one "?" for whereVal. A zero
        // or negative whereVal never deletes anything.
        if (whereVal > 0) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (db != null) {
                    String[] args = new String[]{ Long.toString(whereVal) };
                    // false is returned both when no row matched and when the delete failed; the
                    // two cannot be told apart.
                    return (db.delete(tblNm, whereCol, args) > 0);
                }
            }
            catch (SQLException sqle) {
                ErrorLogger.logException(sqle);
            }
        }
        return false;
    }


    /**
     * Delete a row from a table.
     * 
     * @param tblNm the table to update in
     * @param rowId the id of the row to delete
     * @return true if success
     */
    public final boolean deleteById(String tblNm, long rowId) {
        // Builds "_id=?" so rowId is bound; deleteWhere's guard makes a rowId of 0 or below return
        // false without running a query.
        return deleteWhere(tblNm, BaseColumns._ID + "=?", rowId);        
    }


    /**
     * Count the rows in a table.
     * 
     * @param tblnm the table to count
     * @return the row count
     */
    public final int countRows(String tblnm) {
        // The table name is pasted into the SQL, not bound.
        String sql = "SELECT count(*) FROM " + tblnm;
        // For example "dday" gives "SELECT count(*) FROM dday". A missing table makes queryCount
        // log the error and return 0.
        return queryCount(sql);
    }


    /**
     * Execute submitted query and return the first result as an integer (column 0.)
     * 
     * @param sql the query to execute
     * @return resulting count
     */
    public final int queryCount(String sql) {
        // Gives 0 for a null query, no rows or an error, which cannot be told apart from a real
        // count of 0.
        int result = 0;
        if (sql != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getReadableDatabase();
                if (db != null) {
                    cursor = db.rawQuery(sql, null);
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        // Only column 0 of the first row is read, so any query whose first column
                        // gives a single integer works, not just counts.
                        result = cursor.getInt(0);
                    }
                }
            }
            catch (Exception e) {
                ErrorLogger.logException(e);
            }
            finally {
                DateUtils.closeCursor(cursor);
            }
        }
        return result;
    }


    /**
     * The cursor must be non-null and already on a row.
     */
    public final String getStringOrDefault(Cursor cursor, int column, String deflt) {
        // A SQL NULL reads back as null and is swapped for deflt; any other stored value, even a
        // number, comes back as text.
        String result = cursor.getString(column);
        return (result != null) ? result : deflt;
    }


  //***************************************************
  // OTHER NAMES CALLERS USE FOR THE METHODS ABOVE
  //***************************************************

    /** Same as queryFirst: a cursor on its first row, or null. */
    public final Cursor query(String sql) { return queryFirst(sql); }

    /** Same as queryFirst. */
    public final Cursor rawQuery(String sql) { return queryFirst(sql); }

    /** Same as queryWithFactory. */
    public final SQLiteCursor query(CursorFactory factory, String sql) { return queryWithFactory(factory, sql); }

    /** Same as insertRow: the new row id, or -1. */
    public final long insert(String tblNm, ContentValues values) { return insertRow(tblNm, values); }

    /** Same as updateById. */
    public final boolean update(String tblNm, long rowId, ContentValues values) { return updateById(tblNm, rowId, values); }

    /** Same as deleteById. */
    public final boolean delete(String tblNm, long rowId) { return deleteById(tblNm, rowId); }

    /** Same as deleteById. */
    public final boolean deleteRow(String tblNm, long rowId) { return deleteById(tblNm, rowId); }

    /** Same as deleteWhere: whereClause holds one "?" for whereVal. */
    public final boolean delete(String tblNm, String whereClause, long whereVal) { return deleteWhere(tblNm, whereClause, whereVal); }

    /** Same as executeSql. */
    public final boolean execute(String sql) { return executeSql(sql); }

    /** Same as executeSql. */
    public final boolean execSQL(String sql) { return executeSql(sql); }

    /** Same as getStringOrDefault. */
    public final String getStringOr(Cursor cursor, int column, String deflt) { return getStringOrDefault(cursor, column, deflt); }

    /** Same as resetValues: the shared buffer, emptied. */
    public final ContentValues getContentValues() { return resetValues(); }

    /** Same as queryCount. */
    public final int queryInt(String sql) { return queryCount(sql); }

    /** Same as resetTables: drops and rebuilds every table of this helper. */
    public final void deleteAll() { resetTables(); }

    /** Same as columnExists. */
    public final boolean exists(String tblNm, String colNm) { return columnExists(tblNm, colNm); }

    /** The schema version of the database file. */
    public final int getInstalledVersion() { return getReadableDatabase().getVersion(); }

}
