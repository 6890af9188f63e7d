/*
 * Robolectric tests for the D-Day list, item and category screens, built directly with activity
 * controllers. freshProcess clears the singletons (DDayManager, the category database, both
 * database helpers) and reloads preferences and the key, so each test starts from a fresh state in
 * which the list seeds its samples again. The first test adds a lunar item through the item screen
 * and checks its count and its list row; the second deletes a category and checks where its items
 * go. Screens of the amznpro classes are built and then used as the same-named types of this
 * package, their supertypes, to reach fields such as adapter and dayManager.
 */
package com.valdarex.controller.misc.dday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.dday.DDayCategory;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** The D-Day list, item and category screens, started as the main screen and the list start them. */
@RunWith(RobolectricTestRunner.class)
public class AmznDDayActivitiesTest {

    @Before
    public void freshProcess() {
        // Cleared before any screen starts, so no value left by an earlier test carries into the
        // screens built here.
        AmznBaseActivity.restarting = false;
        DDayManager.destroyInstance();
        com.valdarex.model.dday.DDayCategory.releaseDatabase();
        DDayDbHelper.clearInstance();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        // The manager is a process-wide singleton, so it is dropped after each test as well as
        // before.
        DDayManager.destroyInstance();
    }

    private static ActivityController<com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity> startList() {
        // An explicit intent to the amznpro list class, in the same way the main screen would
        // start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity.class);
        return Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity.class, intent).setup();
    }

    @Test
    public void lunarDdayShowsItsCountAndIsListed() {
        ActivityController<com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity> list = startList();
        AmznDDayListActivity listScreen = list.get();
        // The sample count is the baseline that the list's row count must exceed by one after the
        // save.
        int samples = listScreen.adapter.getCount();
        assertEquals("first start seeds the six samples", 6, samples);

        // the list's add button starts the item screen with request code 130 (new)
        listScreen.findViewById(ViewIds.imgTitBarRight).performClick();
        // The started intent is re-targeted with setClass to the amznpro item class; its extras
        // stay, so the item screen gets the same request the list sent.
        Intent started = shadowOf(listScreen).getNextStartedActivity();
        ActivityController<com.valdarex.amznpro.controller.misc.dday.AmznDDayItemActivity> item =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.dday.AmznDDayItemActivity.class,
                        started.setClass(RuntimeEnvironment.getApplication(), com.valdarex.amznpro.controller.misc.dday.AmznDDayItemActivity.class)).setup();
        AmznDDayItemActivity screen = item.get();
        ((TextView) screen.findViewById(ViewIds.edtTitle)).setText("Grandmother");
        // the date picker hands over lunar 2020-01-01 (normal month)
        screen.updateDate(new int[]{2020, 1, 1, 0}, true);
        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        // Idling lets any work posted by the OK click finish before isFinishing and the manager's
        // items are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // The expected count converts the lunar date with the same CalendarUtils and counts days
        // to today, so the assert holds on any run date.
        int[] solar = CalendarUtils.toSolar(2020, 1, 1, 0);
        long expected = ChronoUnit.DAYS.between(LocalDate.of(solar[0], solar[1], solar[2]), LocalDate.now());
        DDayItem saved = null;
        // Scans all items by comment; if several match, the last one wins.
        for (Object o : DDayManager.getInstance(screen).getItems()) {
            if ("Grandmother".equals(((DDayItem) o).getComment())) saved = (DDayItem) o;
        }
        assertNotNull(saved);
        assertTrue(saved.isLunar());
        assertEquals(expected, saved.getDday());

        // The item screen's result is delivered by calling onActivityResult directly with code 130
        // and no data, as the list would receive it.
        listScreen.onActivityResult(130, android.app.Activity.RESULT_OK, null);
        ListView rows = listScreen.findViewById(ViewIds.lstDdays);
        assertEquals(samples + 1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(indexOf(listScreen, saved), null, rows);
        // All characters but D, space, plus, digits and minus are stripped before comparing, so a
        // count of 2000 must read as "D +2000".
        assertEquals("D +" + expected, ((TextView) row.findViewById(ViewIds.txtDday)).getText().toString().replaceAll("[^D +0-9-]", "").trim());
        item.destroy();
        list.destroy();
    }

    private static int indexOf(AmznDDayListActivity list, DDayItem item) {
        // Compares by reference, so the item must be the very object the manager returned; -1 when
        // no adapter entry is that object.
        for (int i = 0; i < list.adapter.getCount(); i++) if (list.adapter.getItem(i) == item) return i;
        return -1;
    }

    @Test
    public void deletingCategoryMovesOnlyItsDdays() {
        ActivityController<com.valdarex.amznpro.controller.misc.dday.AmznDDayListActivity> list = startList();
        // The list's manager is the one the category screen acts on; all category objects below
        // are taken from it before the delete.
        DDayManager manager = ((AmznDDayListActivity) list.get()).dayManager;
        // The current category is where the asserts expect a deleted category's items to land.
        DDayCategory etc = manager.getCategory(manager.getCurrentId());
        // Positions 1 and 2 are taken as the birthday and event categories; the assert below
        // requires both to hold items, or the test would prove nothing.
        DDayCategory birthday = (DDayCategory) manager.getCategories().get(1);
        DDayCategory event = (DDayCategory) manager.getCategories().get(2);
        int birthdays = birthday.countDdays();
        int events = event.countDdays();
        int etcs = etc.countDdays();
        // The id is kept because the category is looked up by id after it has been deleted.
        int birthdayId = birthday.id;
        assertTrue(birthdays > 0 && events > 0);
        java.util.Map<DDayItem, Integer> before = new java.util.HashMap<>();
        // Each item's category id before the delete, keyed by item object, so every item can be
        // checked afterwards.
        for (Object o : manager.getItems()) before.put((DDayItem) o, ((DDayItem) o).getCategoryId());

        ActivityController<com.valdarex.amznpro.controller.misc.dday.AmznDDayCtgActivity> ctg =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.dday.AmznDDayCtgActivity.class).setup();
        AmznDDayCtgActivity ctgScreen = ctg.get();
        ListView rows = ctgScreen.findViewById(ViewIds.lstItems);
        int position = manager.getCategories().indexOf(birthday);
        // The long click marks the category at that position as pending; deletePendingCategory is
        // then called directly, as a confirmation would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        ctgScreen.deletePendingCategory();

        assertEquals(null, manager.getCategory(birthdayId));
        assertEquals(events, event.countDdays());
        assertEquals(etcs + birthdays, etc.countDdays());
        for (java.util.Map.Entry<DDayItem, Integer> e : before.entrySet()) {
            // Items of the deleted category must now carry the current category's id; all others
            // keep the id they had.
            int expected = (e.getValue() == birthdayId) ? etc.id : e.getValue();
            assertEquals(expected, e.getKey().getCategoryId());
        }

        // the current category cannot be deleted
        position = manager.getCategories().indexOf(etc);
        // The same steps on the current category: after the call it must still exist.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        ctgScreen.deletePendingCategory();
        assertNotNull(manager.getCategory(etc.id));
        ctg.destroy();
        list.destroy();
    }
}
