/*
 * Checks that the mission list puts the newest mission first. Two missions, dated September and
 * December, are saved straight to the note database. The main screen's grid function 53 then
 * starts the list for a result, and the started intent is built into the list activity. The
 * adapter must hold the sample mission first, December second and September third.
 */
package com.valdarex.controller.misc.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The mission list (grid 53) shows the newest mission first. */
@RunWith(RobolectricTestRunner.class)
public class MissionOrderTest {

    /**
     * Kept as a field so tearDown can destroy it. It stays null if the test fails before the list
     * is built.
     */
    private ActivityController<? extends Activity> list;

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
        MissionNotifier.close();
    }

    @After
    public void tearDown() throws Exception {
        if (list != null) list.destroy();
        MissionNotifier.close();
        AmznMainActivityTest.releaseMain();
    }

    /** A mission as the edit screen stores it when it is added on that date. */
    private static void added(Activity context, String title, Date on) {
        Mission mission = new Mission();
        mission.setTitle(title);
        // The deprecated toLocaleString gives locale-dependent text, stored in both date fields.
        mission.setDateTime1(on.toLocaleString());
        mission.setDateTime2(on.toLocaleString());
        assertTrue(mission.save(EtcNoteDbHelper.getInstance(context), new ContentValues()));
    }

    @Test
    public void missionsAreListedNewestFirst() throws Exception {
        Activity main = AmznMainActivityTest.openFunction(53);
        // The deprecated Date constructor counts years from 1900 and months from 0, so 8 is
        // September and 11 is December.
        added(main, "September", new Date(2026 - 1900, 8, 30, 10, 0));
        added(main, "December", new Date(2026 - 1900, 11, 1, 10, 0));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The class is taken from the intent by name and checked with asSubclass, so whichever
        // list activity the main screen starts is the one built.
        list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup();
        MissionListAdapter adapter = ((AmznMissionListActivity) list.get()).adapter;
        // the sample mission, written when the list first opens, is the newest
        assertEquals(3, adapter.getCount());
        assertEquals("December", ((Mission) adapter.getItem(1)).title);
        assertEquals("September", ((Mission) adapter.getItem(2)).title);
    }
}
