/*
 * Drives the mission list and edit screens through one full add. The list's first start writes a
 * sample mission, and the title bar's right button starts the editor. The editor's fields are then
 * filled and saved. The saved mission is checked in three places: its item rows in the note
 * database, its alarm row in the main database, and the repeating alarm handed to AlarmManager.
 * Last, the list is told the edit returned OK and must show both missions. Static state is reset
 * before each test because statics outlive a single test in the same JVM.
 */
package com.valdarex.controller.misc.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The mission list and editor, started as the main screen starts the list (request code 111). */
@RunWith(RobolectricTestRunner.class)
public class AmznMissionActivitiesTest {

    @Before
    public void freshProcess() {
        // The restart flag, the notifier and the database singleton would otherwise carry over
        // from an earlier test, so each is reset before the preferences and key are set up again.
        AmznBaseActivity.restarting = false;
        MissionNotifier.close();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        // Closed again after the test so that a later test, even in another class, does not find
        // it still open.
        MissionNotifier.close();
    }

    @Test
    public void missionWithTwoItemsAndDailyAlarmIsSavedAndScheduled() {
        ActivityController<com.valdarex.amznpro.controller.misc.mission.AmznMissionListActivity> list =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.mission.AmznMissionListActivity.class).setup();
        AmznMissionListActivity listScreen = list.get();
        assertEquals("the sample mission is written on the first start", 1, listScreen.adapter.getCount());

        list.get().findViewById(ViewIds.imgTitBarRight).performClick();
        Intent started = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AmznMissionEditActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AmznMissionEditActivity> edit = Robolectric.buildActivity(AmznMissionEditActivity.class, started).setup();
        AmznMissionEditActivity editor = edit.get();
        ((EditText) editor.findViewById(ViewIds.edtTitle)).setText("Morning");
        LinearLayout rows = editor.findViewById(ViewIds.lytMissions);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtMissionItem)).setText("Run");
        editor.findViewById(ViewIds.btnAdd).performClick();
        // The add click's work must run on the main looper before a second row exists for
        // getChildAt(1) to read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rows.getChildAt(1).findViewById(R.id.edtMissionItem)).setText("Read");
        ((Spinner) editor.findViewById(ViewIds.mission_alarmtype_spinner)).setSelection(1);
        ((Spinner) editor.findViewById(ViewIds.mission_alarmtime_spinner)).setSelection(7);
        ((Spinner) editor.findViewById(R.id.spnMissionRepeat)).setSelection(0);
        editor.findViewById(ViewIds.imgTitBarRight).performClick();
        // Saving through the title bar's right button finishes the editor, and that save is what
        // sets the mission's dbId read next.
        assertTrue(editor.isFinishing());

        int dbId = editor.mission.dbId;
        assertTrue(dbId > 0);
        EtcNoteDbHelper db = EtcNoteDbHelper.getInstance(editor);
        // The cursor is read without a move, so queryFirst must return it already on its first
        // row. ORDER BY _id keeps the items in the order they were typed.
        Cursor items = db.queryFirst("SELECT txt_value FROM etcnoteitem WHERE notedbid = " + dbId + " ORDER BY _id");
        assertNotNull(items);
        assertEquals("Run", items.getString(0));
        assertTrue(items.moveToNext());
        assertEquals("Read", items.getString(0));
        // Exactly two item rows: nothing follows "Read".
        assertTrue(!items.moveToNext());
        items.close();

        Cursor alarm = DatabaseHelper.getInstance(editor).queryFirst("SELECT kind_notitype, repeat FROM alarm WHERE dbid = " + dbId);
        assertNotNull(alarm);
        assertEquals(301, alarm.getInt(0));
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, is stored as the repeat.
        assertEquals(24L * 60 * 60 * 1000, alarm.getLong(1));
        alarm.close();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) editor.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        assertEquals(24L * 60 * 60 * 1000, next.getIntervalMs());
        // The trigger time is turned into an hour in the default time zone.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(7, at.get(java.util.Calendar.HOUR_OF_DAY));

        // Robolectric does not deliver the editor's result on its own, so it is passed by hand.
        // The list reloads and now counts the sample plus the new mission.
        listScreen.onActivityResult(AmznMissionListActivity.REQ_EDIT, android.app.Activity.RESULT_OK, null);
        assertEquals(2, listScreen.adapter.getCount());
        edit.destroy();
        list.destroy();
    }
}
