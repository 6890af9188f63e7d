/*
 * Exercises DDayManager against the dday_db database under Robolectric. Each test opens the
 * manager through openManager. It reopens the manager after DDayManager.destroyInstance, so the
 * checked values must come from storage rather than from a list still held in memory. setUp loads
 * resources and the pro status before any manager exists. tearDown drops the singleton and
 * releases the category database, so every test starts with the first-run defaults.
 * countByCategory tallies the loaded items by category id.
 */
package com.valdarex.model.dday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** D-Days are kept in dday_db: one saved through the manager is listed again with its day count. */
@RunWith(RobolectricTestRunner.class)
public class DDayManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resources and the pro status are loaded before any manager is created, because
        // openManager relies on them being ready.
        ResourceHelper.initResources(app);
        ProStatus.refresh();
    }

    @After
    public void tearDown() {
        // Both releases are needed so that the next test gets a new manager and a new database
        // handle instead of this test's loaded state.
        DDayManager.destroyInstance();
        DDayCategory.releaseDatabase();
    }

    @Test
    public void savedDdayIsListedWithItsDayCount() {
        DDayManager manager = openManager();
        // the first run seeds the default categories and six sample D-Days
        assertEquals(4, manager.getCategories().size());
        assertEquals(6, manager.getItemCount());

        Calendar cal = Calendar.getInstance();
        // Ten days ahead. Calendar.add rolls the month and year over, so on 25 December this gives
        // 4 January of the next year.
        cal.add(Calendar.DATE, 10);
        // Calendar months run from 0, so 1 is added to store them as 1 to 12.
        int[] date = { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
        DDayItem item = new DDayItem(manager.getCurrentId(), date,
                CalendarUtils.solarToLunar(date[0], date[1], date[2]), false, false, "Exam", null, null);
        assertTrue(item.save());
        int id = item.getDbId();

        // Dropping the singleton first makes getItemCount and getItemById read the saved row back,
        // not the object just built.
        DDayManager.destroyInstance();
        manager = openManager();
        assertEquals(7, manager.getItemCount());
        DDayItem loaded = manager.getItemById(id);
        assertNotNull(loaded);
        assertEquals("Exam", loaded.getComment());
        // The count is negative before the day arrives: a date ten days ahead reads -10.
        assertEquals(-10, loaded.getDday());
        // The item was created with getCurrentId as its category, so its title must match the
        // current category's title.
        assertEquals(manager.getCurrentCategoryTitle(), manager.getCategoryTitle(loaded.getCategoryId()));
    }

    @Test
    public void yearlyDdaySavedLastYearShowsItsNextDate() {
        DDayManager manager = openManager();
        Calendar cal = Calendar.getInstance();
        // One year and ten days back, so the saved year lies behind the next occurrence of the
        // date.
        cal.add(Calendar.YEAR, -1);
        cal.add(Calendar.DATE, -10);
        int[] date = { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH) };
        DDayItem item = new DDayItem(manager.getCurrentId(), date,
                CalendarUtils.solarToLunar(date[0], date[1], date[2]), false, true, "Anniversary", null, null);
        item.updateDateText(); // the "[every year] ..." text, as it was saved last year
        assertTrue(item.save());

        DDayManager.destroyInstance();
        DDayItem loaded = openManager().getItemById(item.getDbId());
        int year = loaded.getSolarParts()[0];
        // Reloading must carry a yearly D-Day forward to a later year. The stored date text must
        // then name that new year rather than the year it was saved with.
        assertTrue(year > date[0]);
        assertTrue(loaded.getDateText(), loaded.getDateText().contains(String.valueOf(year)));
    }

    @Test
    public void removedCategoryMovesOnlyItsDdaysToTheCurrentCategory() {
        DDayManager manager = openManager();
        // Positions 1 and 2 of the seeded category list are read by index. Position 0 and the last
        // one are not touched.
        int birthday = ((DDayCategory) manager.getCategories().get(1)).id;
        int event = ((DDayCategory) manager.getCategories().get(2)).id;
        // Removing the current category is refused and reported as false.
        assertFalse(manager.removeCategory(manager.getCurrentId()));
        assertTrue(manager.removeCategory(birthday));
        // The counts are current, removed, event. {4, 0, 1} means the removed category is emptied,
        // its D-Days joined the current one, and the event category keeps its single item.
        assertArrayEquals(new int[] { 4, 0, 1 }, countByCategory(manager, birthday, event));

        DDayManager.destroyInstance();
        manager = openManager();
        // Four seeded categories minus the removed one leaves three, and the removal survives a
        // reload.
        assertEquals(3, manager.getCategories().size());
        assertArrayEquals(new int[] { 4, 0, 1 }, countByCategory(manager, birthday, event));
    }

    /** Items in the current category, the removed one and the event category. */
    private static int[] countByCategory(DDayManager manager, int removed, int event) {
        // Slot 0 counts the current category, slot 1 the removed one and slot 2 the event one.
        // Items in any other category are skipped, so the sum can be smaller than getItemCount.
        int[] counts = new int[3];
        for (Object obj : manager.getItems()) {
            int ctg = ((DDayItem) obj).getCategoryId();
            if (ctg == manager.getCurrentId()) counts[0]++;
            else if (ctg == removed) counts[1]++;
            else if (ctg == event) counts[2]++;
        }
        return counts;
    }

    private DDayManager openManager() {
        // The order matters: take the instance, then open the category database, then initialize.
        // initialize loads the categories and items and, on a first run, seeds them.
        DDayManager manager = DDayManager.getInstance(app);
        DDayCategory.initDatabase(app);
        manager.initialize();
        return manager;
    }
}
