/*
 * Checks the main database's schema and one round trip through woman_item. QUERIED_TABLES lists
 * every table that must exist. The tests check a fresh file, a file reopened after two tables were
 * dropped, and a database emptied by deleteAll. setUp starts the data layer on fresh files, and
 * tearDown drops the helper so each test opens the database again.
 */
package com.valdarex.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.database.cursor.woman.CycleCursor;
import com.valdarex.model.woman.WomanItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main database (amzn_db) holds every table the jobs read and write. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * Every table the tests require; both the fresh-file test and the deleteAll test run through
     * this whole list.
     */
    private static final String[] QUERIED_TABLES = {
        "config", "alarm", "memogroup", "tags", "themas", "memo",
        "ctnt_txt", "ctnt_exttxt", "ctnt_img", "ctnt_extimg",
        "submm_txt", "submm_pair", "submm_diary", "submm_photo", "submm_todo", "submm_todoctg",
        "submm_task", "submm_taskitem", "submm_loc", "submm_voice", "submm_table", "submm_tablehdr",
        "submm_tableln", "submm_tablecl", "submm_cash", "submm_cashitem", "submm_shop", "submm_shopitem",
        "submm_attach", "submm_attachitem", "evernotes",
        "woman_item", "woman_sexday", "woman_memo", "woman_user", "geodata"
    };

    private Application app;

    @Before
    public void setUp() {
        app = DataTestSupport.start();
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    @Test
    public void freshDatabaseHasEveryQueriedTable() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        for (String table : QUERIED_TABLES) {
            assertTrue(table, db.tableExists(table));
        }
    }

    @Test
    public void fileWithoutTheLaterTablesGetsThemOnOpen() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.dropTable("woman_item");
        db.dropTable("geodata");
        // Dropping the instance makes the next getInstance open the file again, which must
        // re-create the two missing tables.
        DatabaseHelper.clearInstance();

        db = DatabaseHelper.getInstance(app);
        assertTrue(db.tableExists("woman_item"));
        assertTrue(db.tableExists("geodata"));
    }

    @Test
    public void cycleSavedIsReadBackAndResetEmptiesIt() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        WomanItem item = new WomanItem();
        item.setMense(20240301);
        item.endMense = 20240305;
        assertTrue(db.insertWomanItem(item));
        // insertWomanItem writes the new row id back into the item, so a positive dbId shows the
        // insert took place.
        assertTrue(item.dbId > 0);

        CycleCursor cycles = db.queryCycles("SELECT mense_startdate, mense_enddate FROM woman_item");
        // With the single saved row, getDate gives the start date and getDay gives the end date
        // from the selected columns.
        assertEquals(20240301, cycles.getDate());
        assertEquals(20240305, cycles.getDay());
        // The cursor is closed before deleteAll changes the table it reads.
        cycles.close();

        db.deleteAll();
        assertEquals(0, db.countRows("woman_item"));
        // deleteAll empties the rows but must leave the whole schema in place.
        for (String table : QUERIED_TABLES) {
            assertTrue(table, db.tableExists(table));
        }
    }
}
