/*
 * Checks CategoryManager's recent and monthly loaders against three memos that setUp saves with
 * fixed yyyymmdd dates. A is created 20240110 and updated 20240420, B 20240215 and 20240301, C
 * 20240220 on both. titles() maps the loaded list to titles in the loader's order, so each assert
 * checks both selection and ordering.
 */
package com.valdarex.model.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list and calendar loaders pick memos by their created and updated dates. */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {
    private Application app;
    private CategoryManager manager;

    @Before
    public void setUp() {
        app = DataTestSupport.start();
        Group group = GroupRepository.getInstance(app).ensureDefaultGroup();
        save(group, "A", 20240110, 20240420);
        save(group, "B", 20240215, 20240301);
        save(group, "C", 20240220, 20240220);
        // The manager is fetched after the saves; tearDown's reset nulls its static instance, so
        // each test gets a new one.
        manager = CategoryManager.getInstance(app);
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    private static void save(Group group, String title, int created, int updated) {
        MemoSession memo = new MemoSession(group, 0, created, 90000);
        memo.setUpdated(updated, 100000, false);
        memo.setTitle(title, false);
        assertTrue(memo.saveNew());
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (DayCellData memo : manager.getMemos()) {
            titles.add(memo.title);
        }
        return titles;
    }

    @Test
    public void recentListsFollowCreatedAndUpdatedDates() {
        manager.loadRecentlyCreated(2);
        // Newest created first: C (0220), then B (0215); A (0110) falls past the limit of 2.
        assertEquals(Arrays.asList("C", "B"), titles());

        manager.loadRecentlyUpdated(2);
        // Newest updated first: A (0420), then B (0301); C (0220) is cut off.
        assertEquals(Arrays.asList("A", "B"), titles());
    }

    @Test
    public void monthHoldsTheMemosCreatedInIt() {
        manager.loadCreatedInMonth(2024, 2);
        assertEquals(Arrays.asList("C", "B"), titles());
        // The first cell's marginTop carries C's created date, 20240220.
        assertEquals(20240220, manager.getMemos().get(0).marginTop);

        manager.loadCreatedInMonth(2024, 3);
        // B was updated in March but created in February, so an update date alone does not put a
        // memo in a month.
        assertEquals(0, manager.getCount());
    }
}
