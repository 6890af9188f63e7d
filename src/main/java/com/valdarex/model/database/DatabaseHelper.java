package com.valdarex.model.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.Pinpoint;
import com.valdarex.model.content.ContentRecord;
import com.valdarex.model.cursor.ValueCursor;
import com.valdarex.model.cursor.ValueCursorFactory;
import com.valdarex.model.database.cursor.woman.CycleCursor;
import com.valdarex.model.database.cursor.woman.MemoCursor;
import com.valdarex.model.db.cursor.calendar.MenstrualCycleCursor;
import com.valdarex.model.db.cursor.calendar.MenstrualCycleCursorFactory;
import com.valdarex.model.db.cursor.calendar.NoteCursor;
import com.valdarex.model.db.cursor.calendar.NoteCursorFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.schema.MemoGroupTable;
import com.valdarex.model.woman.WomanItem;

/**
 * Single shared helper for the main memo database. Row inserts and column updates go through the
 * inherited pendingValues container, so each caller fills it and submits it while holding the lock
 * on pendingValues.
 */
public final class DatabaseHelper extends BaseDatabaseHelper
{
    // static variable
    private static DatabaseHelper instance = null;

    // get instance
    public static DatabaseHelper getInstance(Context ctx)
    {
        // This check is not synchronized, so the first call should come from one thread. Only the
        // first call's context is kept; later contexts are ignored.
        if(instance == null) {
            instance = new DatabaseHelper(ctx);			// create new
            // ContentRecord and Pinpoint get the instance as soon as it exists, so they use the
            // same object getInstance returns. clearInstance undoes both.
            ContentRecord.setStore(instance);  			// set to ContentRecord
            Pinpoint.setDatabase(instance);  			// set to Pinpoint
        }
        return instance;
    }

    // clear instance
    public static void clearInstance()
    {
        // Closes before dropping the reference and detaches ContentRecord and Pinpoint so they
        // keep no closed helper. The next getInstance builds and registers a fresh one.
        if(instance != null) {
            instance.close();
            instance = null;
            ContentRecord.setStore(null);
            Pinpoint.setDatabase(null);
        }
    }

    // constructor
    protected DatabaseHelper(Context ctx)
    {
        // Database file name and schema version 2. Tables added to an existing file are created on
        // demand by countSubmemoItems, countVideoItems and ensureGeodataTable.
        super(ctx, "amzn_db", null, 2);
    }

    /**
     * Tables the jobs query that the statements of createTables leave out: woman_item, woman_sexday,
     * woman_memo and woman_user (the woman calendar) and geodata (memo locations). createTables
     * builds them too, and onOpen adds any that a file made before them lacks.
     */
    private static final String[] ADDED_TABLES = {
        "CREATE TABLE IF NOT EXISTS woman_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_startdate INTEGER, mense_enddate INTEGER, "
                + "fertile_startdate INTEGER, fertile_enddate INTEGER, ovulation_date INTEGER)",

        "CREATE TABLE IF NOT EXISTS woman_sexday (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, flags INTEGER)",

        "CREATE TABLE IF NOT EXISTS woman_memo (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, text TEXT)",

        "CREATE TABLE IF NOT EXISTS woman_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "mense_recentdate INTEGER, mense_period INTEGER, mense_days INTEGER, "
                + "ovulation_period INTEGER, password BLOB)",

        "CREATE TABLE IF NOT EXISTS geodata (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                + "latitude INTEGER, longitude INTEGER, address TEXT, flag INTEGER, option TEXT)"
    };

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        if(!db.isReadOnly()) {
            execAll(db, ADDED_TABLES);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The database being created is passed on. Passing null would make createTables open the
        // writable database from inside onCreate.
        createTables(db);
    }

    /**
     * create tables
     * @param db an instance of SQLiteDatabase, or null to use the writable database
     */
    protected void createTables(SQLiteDatabase db)
    {
        // These are plain CREATE TABLE statements without IF NOT EXISTS, so each works only on a
        // database that lacks that table. ctnt_video and submm_video are not built here; geodata and
        // the woman tables come from ADDED_TABLES, run after these.
        String[] sqls = {
            "CREATE TABLE config (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_index INTEGER, int_value INTEGER, text_value TEXT, blob_value BLOB)",

            "CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, reqcode INTEGER, kind_notitype INTEGER, dbid INTEGER, trigger_time INTEGER, end_time INTEGER, repeat INTEGER, content TEXT, flag INTEGER, option TEXT)",

            MemoGroupTable.CREATE_TABLE,

            "CREATE TABLE tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, flags INTEGER, option TEXT)",

            "CREATE TABLE themas (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "textstyle INTEGER, fontname TEXT, textsize INTEGER, linespace DOUBLE, textcolor INTEGER, shadowcolor INTEGER, option TEXT)",

            "CREATE TABLE memo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "groupdbid INTEGER, flags INTEGER, level INTEGER, passwd BLOB, subflags INTEGER, "
                    + "subids TEXT, title TEXT, tags TEXT, geodbid INTEGER, thumnail BLOB, "
                    + "cyyyymmdd INTEGER, chhmmss INTEGER, uyyyymmdd INTEGER, uhhmmss INTEGER, option TEXT)",

            "CREATE TABLE ctnt_txt (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, memo_dbid INTEGER, "
                    + "submemo_dbid INTEGER, submemo_kind INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE ctnt_exttxt (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, "
                    + "memo_dbid INTEGER, submemo_dbid INTEGER, submemo_kind INTEGER, textcolor INTEGER, bgcolor INTEGER, txtsize INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE ctnt_img (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "submemo_dbid INTEGER, submemo_kind INTEGER, path TEXT, thumb BLOB, flag INTEGER, option TEXT)",

            "CREATE TABLE ctnt_extimg (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "submemo_dbid INTEGER, submemo_kind INTEGER, path TEXT, thumb BLOB, attr INTEGER, width INTEGER, height INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_txt (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "memo_dbid INTEGER, content_dbid INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_pair (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "memo_dbid INTEGER, type TEXT, content_dbids TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_diary (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "weather INTEGER, emotion INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "extcontimg_dbid INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_todo (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "ctg_dbids TEXT, content TEXT, state_conds TEXT, repeat_conds TEXT, startdatetime TEXT, enddatetime TEXT, "
                    + "notify_conds TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_todoctg (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "item_dbids TEXT, title TEXT, startdatetime TEXT, enddatetime TEXT, notify_conds TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_taskitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_dbid INTEGER, memo_dbid INTEGER, "
                    + "content TEXT, status INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_loc (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "contimg_dbid INTEGER, latitude INTEGER, longitude INTEGER, address TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_voice (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "filepath TEXT, rectime_sec INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, header_cy INTEGER, "
                    + "header_txtsize INTEGER, header_txtcolor INTEGER, cell_txtsize INTEGER, cell_txtcolor INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_tablehdr (_id INTEGER PRIMARY KEY AUTOINCREMENT, tableid INTEGER, col INTEGER, "
                    + "title TEXT, inputtype INTEGER, width INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_tableln (_id INTEGER PRIMARY KEY AUTOINCREMENT, tableid INTEGER, row INTEGER, "
                    + "height INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_tablecl (_id INTEGER PRIMARY KEY AUTOINCREMENT, tableid INTEGER, lineid INTEGER, "
                    + "col INTEGER, title TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_cash (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "memo_dbid INTEGER, item_dbids TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_cashitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER, "
                    + "cash_dbid INTEGER, name TEXT, count INTEGER, price INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_shop (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "item_dbids TEXT, place TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_shopitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, shopping_dbid INTEGER, "
                    + "name TEXT, count INTEGER, unit INTEGER, ctg INTEGER, price INTEGER, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_attach (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "item_dbids TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE submm_attachitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, attach_dbid INTEGER, "
                    + "filepath TEXT, flag INTEGER, option TEXT)",

            "CREATE TABLE evernotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER NOT NULL, "
                    + "guid TEXT NOT NULL, name INTEGER, up_date INTEGER, down_date INTEGER, flag INTEGER, option TEXT)"
        };

        // A null db means the call comes from outside onCreate, as from resetTables.
        execAll(db == null ? getWritableDatabase() : db, sqls);
        execAll(db == null ? getWritableDatabase() : db, ADDED_TABLES);
    }

    @Override
    public void resetTables()
    {
        // This list must name every table createTables builds, including the one from
        // MemoGroupTable.CREATE_TABLE. A table left in place makes its CREATE TABLE fail on
        // recreate. ctnt_video and submm_video are not listed, so they and their rows survive a
        // reset.
        String[] tables = new String[]{
            "woman_item", "woman_sexday", "woman_memo", "woman_user", "geodata",
            "config", "alarm", "memogroup", "tags", "themas", "memo",
            "ctnt_txt", "ctnt_exttxt", "ctnt_img", "ctnt_extimg",
            "submm_txt", "submm_pair",
            "submm_diary", "submm_photo", "submm_todo", "submm_todoctg", "submm_task", "submm_taskitem",
            "submm_loc", "submm_voice", "submm_table", "submm_tablehdr", "submm_tableln", "submm_tablecl",
            "submm_cash", "submm_cashitem", "submm_shop", "submm_shopitem", "submm_attach", "submm_attachitem",
            "evernotes"
        };

        for(String table:tables) {
            dropTable(table);
        }

        // Runs only after every drop above, on the writable database.
        createTables(null);
    }

    /**
     * insert a record with the pending ContentValues
     * @param table table name
     * @return return _id of newly added row, return -1 when error
     */
    public long insertThema(String table)
    {
        // Inserts whatever pendingValues holds into the named table. Despite the name, it also
        // writes woman_item and config rows. Call it while holding the pendingValues lock so no
        // other thread adds columns between filling and inserting.
        return super.insertRow(table, pendingValues);
    }

    /**
     * update to record with instance of ContentValues
     * @param table table name
     * @param rowId _id of content
     */
    public boolean updatePendingById(String table, long rowId)
    {
        // The row gets the current contents of pendingValues, so call this while holding the
        // pendingValues lock.
        return super.updateById(table, rowId, pendingValues);
    }

    /**
     * set int field
     * @param table table name
     * @param rowId _id of content
     * @param name column name
     * @param value integer value
     */
    public boolean updateIntField(String table, long rowId, String name, int value)
    {
        // The lock keeps another thread from adding its own columns between the put and the
        // update.
        synchronized(pendingValues) {
            // update content
            pendingValues.put(name, value);
            return super.updateById(table, rowId, pendingValues);
        }
    }

    /**
     * set text field
     * @param table table name
     * @param rowId _id of content
     * @param name column name
     * @param value String value
     */
    public boolean updateTextField(String table, long rowId, String name, String value)
    {
        // Same locking as updateIntField.
        synchronized(pendingValues) {
            // update content
            pendingValues.put(name, value);
            return super.updateById(table, rowId, pendingValues);
        }
    }

    /**
     * set blob(binary) field
     * @param table table name
     * @param rowId _id of content
     * @param name column name
     * @param value blob byte array
     */
    public boolean updateBlobField(String table, long rowId, String name, byte[] value)
    {
        // Same locking as updateIntField.
        synchronized(pendingValues) {
            // update content
            pendingValues.put(name, value);
            return super.updateById(table, rowId, pendingValues);
        }
    }

    /**
     * save MemoSettings object
     * @param mms object of MemoSettings
     * @return _id of object, return 0 when error
     */
    public int saveThema(MemoSettings mms)
    {
        final String TABLE_NAME = "themas";

        // Returns 0, not -1, when mms is null or the insert fails. mms.id changes only on success.
        if(mms != null) {
            synchronized(pendingValues) {
                // put each value to container
                pendingValues.put("textstyle", mms.styleFlags);
                // A null font name, a line spacing of zero or less, and null options are left out
                // of the insert. Those columns stay NULL, since themas declares no defaults.
                if(mms.name != null) {
                    pendingValues.put("fontname", mms.name);
                }
                pendingValues.put("textsize", mms.textSize);
                if(mms.lineSpacing > 0) {
                    pendingValues.put("linespace", mms.lineSpacing);
                }
                pendingValues.put("textcolor", mms.textColor);
                pendingValues.put("shadowcolor", mms.shadowColor);
                if(mms.options  != null) {
                    pendingValues.put("option", mms.options);
                }

                // record to database
                int new_id = (int)insertThema(TABLE_NAME);
                // insertRow reports failure as -1, and it is mapped to 0 below. The row id has
                // already been narrowed to int here.
                if(new_id != -1) {
                    mms.id = new_id;
                    return new_id;
                }
            }
        }
        return 0;
    }

    /**
     * update MemoSettings object
     * @param mms object of MemoSettings
     */
    public boolean updateThema(MemoSettings mms)
    {
        boolean result = false;
        // Only a saved object (id > 0) is written. A null or unsaved one returns false without
        // touching the database.
        if(mms != null && mms.id > 0) {
            synchronized(pendingValues) {
                // put each value to container
                pendingValues.put("textstyle", mms.styleFlags);
                // A null name or null options leaves the stored column unchanged, because its key
                // is not sent.
                if(mms.name != null) {
                    pendingValues.put("fontname", mms.name);
                }
                pendingValues.put("textsize", mms.textSize);
                // Unlike saveThema, line spacing is written even when it is zero or negative.
                pendingValues.put("linespace", mms.lineSpacing);
                pendingValues.put("textcolor", mms.textColor);
                pendingValues.put("shadowcolor", mms.shadowColor);
                if(mms.options != null) {
                    pendingValues.put("option", mms.options);
                }

                result = updatePendingById("themas", mms.id);
            }
        }
        return result;
    }

    /**
     * delete themas by _id
     * @param rowId _id of themas record
     */
    public boolean deleteThema(long rowId)
    {
        return super.deleteById("themas", rowId);
    }


    /**
     * run query and return MenstrualCycleCursor
     * @param query query string
     * @return cursor positioned at first row, or null when no row
     */
    public MenstrualCycleCursor rawThemaQuery(String query)
    {
        SQLiteDatabase db = getReadableDatabase();

        // MenstrualCycleCursorFactory builds the cursor, which the cast relies on. No selection
        // args are bound, so the query text carries all values. A non-null result sits on its
        // first row and the caller must close it.
        MenstrualCycleCursor cursor = (MenstrualCycleCursor)db.rawQueryWithFactory(new MenstrualCycleCursorFactory(), query, null, null);
        return (cursor.moveToFirst() == false) ? null:cursor;
    }

    /**
     * return row count of woman_item table
     */
    public int countWomanItems()
    {
        return countRows("woman_item");
    }

    /**
     * insert WomanItem object into woman_item table
     * @param item object of WomanItem
     * @return true when inserted
     */
    public boolean insertWomanItem(WomanItem item)
    {
        // Filling and inserting happen under one lock so the five date columns land in the same
        // row.
        synchronized(pendingValues) {
            // put each value to container
            pendingValues.put("mense_startdate", item.mense);
            pendingValues.put("mense_enddate", item.endMense);
            pendingValues.put("fertile_startdate", item.fertile);
            pendingValues.put("fertile_enddate", item.endFertile);
            pendingValues.put("ovulation_date", item.ovulation);

            boolean result;
            // item.dbId is assigned before the test. It holds -1 after a failed insert and the new
            // row id otherwise.
            if((item.dbId = insertThema("woman_item")) != -1L) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * delete woman_item records whose mense start date is after given date
     * @param date mense start date
     */
    public void deleteWomanItemsAfter(int date)
    {
        // The comparison is strict: a row whose mense_startdate equals date is kept. date is an
        // int, so the appended text is digits with an optional minus sign.
        String sql = "DELETE FROM woman_item WHERE mense_startdate > " + date;
        try {
            // A SQLException is swallowed, and the caller gets no sign that nothing was deleted.
            getWritableDatabase().execSQL(sql);
        } catch(SQLException e) {}
    }

    /**
     * delete all woman_item records
     */
    public void deleteAllWomanItems()
    {
        try {
            // Errors are swallowed here too, as in deleteWomanItemsAfter.
            getWritableDatabase().execSQL("DELETE FROM woman_item");
        } catch(SQLException e) {}
    }

    /**
     * run query and return NoteCursor
     * @param query query string
     * @return cursor positioned at first row, or null when no row
     */
    public NoteCursor rawNoteQuery(String query)
    {
        // Same contract as rawThemaQuery: null when there is no row; otherwise the cursor sits on
        // its first row and the caller closes it.
        NoteCursor cursor = (NoteCursor)getReadableDatabase().rawQueryWithFactory(new NoteCursorFactory(), query, null, null);
        return (cursor.moveToFirst() == false) ? null:cursor;
    }

    /**
     * delete all records of woman_item, woman_sexday and woman_memo
     */
    public void deleteAllWomanData()
    {
        try {
            // The three deletes run outside a transaction. If one throws, the earlier ones stay
            // applied and the later ones are skipped.
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM woman_item");
            db.execSQL("DELETE FROM woman_sexday");
            db.execSQL("DELETE FROM woman_memo");
        } catch(SQLException e) {}
    }

    /**
     * run query and return ValueCursor
     * @param query query string
     * @return cursor positioned at first row, or null when no row
     */
    public ValueCursor rawValueQuery(String query)
    {
        ValueCursor cursor = (ValueCursor)getReadableDatabase().rawQueryWithFactory(new ValueCursorFactory(), query, null, null);
        // Unlike rawThemaQuery and rawNoteQuery, an empty cursor is closed here before null is
        // returned. A returned cursor sits on its first row and the caller must close it.
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                return cursor;
            }
            DateUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * insert integer config value
     * @param key key index
     * @param value integer value
     * @return _id of new record, -1 when error
     */
    public int insertConfig(int key, int value)
    {
        synchronized(pendingValues) {
            // Each call sets only key_index and one value column. key_index is not unique in
            // config, so inserting the same key twice gives two rows; change a value with
            // updateConfig and the row id instead. Returns -1 on failure.
            pendingValues.put("key_index", key);
            pendingValues.put("int_value", value);
            return (int)insertThema("config");
        }
    }

    /**
     * insert text config value
     * @param key key index
     * @param value String value
     * @return _id of new record, -1 when error
     */
    public int insertConfig(int key, String value)
    {
        synchronized(pendingValues) {
            // Same as the int overload, but writes text_value.
            pendingValues.put("key_index", key);
            pendingValues.put("text_value", value);
            return (int)insertThema("config");
        }
    }

    /**
     * insert blob config value
     * @param key key index
     * @param value blob byte array
     * @return _id of new record, -1 when error
     */
    public int insertConfig(int key, byte[] value)
    {
        synchronized(pendingValues) {
            // Same as the int overload, but writes blob_value.
            pendingValues.put("key_index", key);
            pendingValues.put("blob_value", value);
            return (int)insertThema("config");
        }
    }

    /**
     * update integer config value
     * @param rowId _id of config record
     * @param value integer value
     */
    public boolean updateConfig(long rowId, int value)
    {
        // Returns true unless updatePendingById reports failure. Only int_value is sent, so other
        // columns keep their values.
        boolean result = true;
        synchronized(pendingValues) {
            pendingValues.put("int_value", value);
            if(!updatePendingById("config", rowId)) {
                result = false;
            }
            return result;
        }
    }

    /**
     * update text config value
     * @param rowId _id of config record
     * @param value String value
     */
    public boolean updateConfig(long rowId, String value)
    {
        boolean result = true;
        synchronized(pendingValues) {
            // Only text_value is sent.
            pendingValues.put("text_value", value);
            if(!updatePendingById("config", rowId)) {
                result = false;
            }
            return result;
        }
    }

    /**
     * update blob config value
     * @param rowId _id of config record
     * @param value blob byte array
     */
    public boolean updateConfig(long rowId, byte[] value)
    {
        boolean result = true;
        synchronized(pendingValues) {
            // Only blob_value is sent.
            pendingValues.put("blob_value", value);
            if(!updatePendingById("config", rowId)) {
                result = false;
            }
            return result;
        }
    }

    /**
     * ensure additional tables exist
     * @return count of additional tables present
     */
    public int countAllItems()
    {
        // All three calls run for their side effect of creating missing tables. The sum ranges
        // from 0 to 5; 5 means all exist: 2 task tables + 2 video tables + 1 geodata.
        int result = (countSubmemoItems() + countVideoItems());
        if(ensureGeodataTable()) {
            result += 1;
        }
        return result;
    }

    /**
     * After a restore: the restored database is kept as it is; only the tables an older backup
     * lacks are created (see countAllItems).
     */
    public void resetData()
    {
        countAllItems();
    }

    /**
     * ensure submm_task and submm_taskitem tables exist
     * @return count of those tables present
     */
    public int countSubmemoItems()
    {
        String sql = null;
        int result = 0;

        // ensure submm_task exists
        if(tableExists("submm_task") == false) {
            // Must match the submm_task definition in createTables, so a table made here has the
            // same columns as one made by onCreate.
            sql = "CREATE TABLE submm_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "item_dbids TEXT, title TEXT, startdatetime TEXT, enddatetime TEXT, notify_conds TEXT, flag INTEGER, option TEXT)";
            // An existing table counts as well as a newly created one. The result is how many of
            // the two tables are present afterwards, 0 to 2.
            if(execSqlInTransaction(sql)) {
                result++;
            }
        } else {
            result++;
        }

        // ensure submm_taskitem exists
        if(tableExists("submm_taskitem") == false) {
            // Must match the submm_taskitem definition in createTables.
            sql = "CREATE TABLE submm_taskitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_dbid INTEGER, memo_dbid INTEGER, "
                    + "content TEXT, status INTEGER, flag INTEGER, option TEXT)";
            if(execSqlInTransaction(sql)) {
                result++;
            }
        } else {
            result++;
        }
        return result;
    }

    /**
     * ensure ctnt_video and submm_video tables exist
     * @return count of those tables present
     */
    public int countVideoItems()
    {
        String sql = null;
        int videoItems = 0;

        // ensure ctnt_video table exists
        if(tableExists("ctnt_video") == false) {
            // createTables does not build ctnt_video or submm_video; they are created here when
            // absent.
            sql = "CREATE TABLE ctnt_video (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, submemo_dbid INTEGER, path TEXT, thumb BLOB, "
                    + "flag INTEGER, option TEXT)";
            if(execSqlInTransaction(sql)) {
                videoItems++;
            }
        } else {
            videoItems++;
        }

        // ensure submm_video table exists
        if(tableExists("submm_video") == false) {
            sql = "CREATE TABLE submm_video (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, contmov_dbid INTEGER, "
                    + "flag INTEGER, option TEXT)";
            if(execSqlInTransaction(sql)) {
                videoItems++;
            }
        } else {
            videoItems++;
        }
        // 0 to 2: how many of the two video tables are present after the call.
        return videoItems;
    }

    /**
     * ensure geodata table
     */
    public boolean ensureGeodataTable()
    {
        // Returns true when geodata already exists or was just created, and false only when
        // creation failed.
        if(tableExists("geodata") == false) {
            String sql = "CREATE TABLE geodata (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_dbid INTEGER, "
                    + "latitude INTEGER, longitude INTEGER, address TEXT, flag INTEGER, option TEXT)";
            return execSqlInTransaction(sql);
        }
        return true;
    }

    /** Same as clearInstance. */
    public static void clear()
    {
        clearInstance();
    }

    /** Same as updateIntField. */
    public boolean updateColumn(String table, long rowId, String name, int value)
    {
        return updateIntField(table, rowId, name, value);
    }

    /** Same as updateTextField. */
    public boolean updateColumn(String table, long rowId, String name, String value)
    {
        return updateTextField(table, rowId, name, value);
    }

    /** Same as updateBlobField. */
    public boolean updateColumn(String table, long rowId, String name, byte[] value)
    {
        return updateBlobField(table, rowId, name, value);
    }

    /** Same as updateBlobField. */
    public boolean updateBlobColumn(String table, long rowId, String name, byte[] value)
    {
        return updateBlobField(table, rowId, name, value);
    }

    /** Same as rawThemaQuery: woman_item rows, as the cycle list reads them. */
    public CycleCursor queryCycles(String query)
    {
        return (CycleCursor)rawThemaQuery(query);
    }

    /** Same as rawNoteQuery: woman_memo rows, as the note list reads them. */
    public MemoCursor queryMemos(String query)
    {
        return (MemoCursor)rawNoteQuery(query);
    }

    /** Same as insertWomanItem: the woman calendar writes each generated cycle through it. */
    public boolean addCycle(WomanItem item)
    {
        return insertWomanItem(item);
    }

    /** Number of stored cycle rows (woman_item): the woman calendar's "existing data". */
    public int getMemoCount()
    {
        return countWomanItems();
    }

    /** The woman calendar's "delete existing data?" answered yes: clears its stored data. */
    public void acceptPrediction()
    {
        deleteAllWomanData();
    }

    /** Sets the user's most recent period start (packed yyyymmdd) in woman_user. */
    public void setRecentMenseDate(int date)
    {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("mense_recentdate", date);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("woman_user", values, null, null) == 0) {
            db.insert("woman_user", null, values);
        }
        com.valdarex.model.woman.WomanUser.clearInstance();
    }

    /**
     * Saves the woman calendar's user info: updates the woman_user row, or inserts it when there
     * is none yet; the cached WomanUser is dropped so the next getInstance reads the saved row.
     */
    public void saveWomanUser(int recentDate, int mensePeriod, int menseDays, int ovulationPeriod)
    {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("mense_recentdate", recentDate);
        values.put("mense_period", mensePeriod);
        values.put("mense_days", menseDays);
        values.put("ovulation_period", ovulationPeriod);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("woman_user", values, null, null) == 0) {
            db.insert("woman_user", null, values);
        }
        com.valdarex.model.woman.WomanUser.clearInstance();
    }


    /** Same as updateTextField. */
    public boolean update(String table, long rowId, String name, String value)
    {
        return updateTextField(table, rowId, name, value);
    }
}
