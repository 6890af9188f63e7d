/*
 * Checks that a launch aimed at a locked group or a locked mission first sends the main screen to
 * the passcode screen, and that entering the right code lets it go on to the group list or the
 * mission view. Each test stores the locked item and builds an intent with a launch action and an
 * id. openedAfterThePasscode then plays the passcode screen by hand and returns the simple name of
 * the next screen started. setUp stores 1234 so the four key taps match it, and tearDown clears
 * the pending hand-offs the two target screens keep in statics.
 */
package com.valdarex.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.h.missionstmt.Mission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** A locked group's shortcut and a locked mission's notification: the passcode, then what they open. */
@RunWith(RobolectricTestRunner.class)
public class LockedLaunchTest {

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
        PassCode.saveInstance(new int[] {1, 2, 3, 4});
    }

    @After
    public void tearDown() throws Exception {
        // Both target screens keep the launched item in a static field. Nulling them by
        // reflection, whatever their access, stops one test's pending group or mission from
        // reaching the next test.
        for (String[] hand : new String[][] { { "com.valdarex.controller.list.AmznMemoListActivity", "pendingGroup" },
                { "com.valdarex.controller.misc.mission.AmznMissionViewActivity", "pendingMission" } }) {
            Field field = Class.forName(hand[0]).getDeclaredField(hand[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the app as the launcher item does, enters 1234 on the passcode screen and returns what the main screen opens next. */
    private static String openedAfterThePasscode(Intent launch) throws Exception {
        AmznMainActivity main = AmznMainActivityTest.startMain(launch);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AmznPasscodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The passcode screen is started for a result with request code 17. Its result goes back
        // under the same intent below.
        assertEquals(17, asked.requestCode);
        Activity passcode = Robolectric.buildActivity(AmznPasscodeActivity.class, asked.intent).setup().get();
        for (int key : new int[] { 1, 2, 3, 4 }) {
            // Each key view carries its digit as a string tag, so the tags "1" to "4" press 1234,
            // the code saved in setUp.
            passcode.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
        }
        // The passcode screen's result code and intent are handed to the main screen by hand.
        // Without this step the main screen never learns the passcode was entered.
        shadowOf(main).receiveResult(asked.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
        // Runs what the main screen posted while handling the result, before the next started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the main screen opens what was launched", next);
        // The greedy pattern drops everything up to the last dot, so ".list.AmznMemoListActivity"
        // and a full class name both become "AmznMemoListActivity".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void lockedGroupShortcutOpensTheGroupAfterThePasscode() throws Exception {
        GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup().setLock(PassCode.getInstance(), true);
        int group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup().getDbId();

        // Launch action 6 carries the locked group's database id, which the second
        // ensureDefaultGroup call returned.
        assertEquals("AmznMemoListActivity", openedAfterThePasscode(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_action", 6).putExtra("launch_load_groupdbid", group)));
    }

    @Test
    public void lockedMissionNotificationOpensTheMissionAfterThePasscode() throws Exception {
        Mission mission = new Mission();
        mission.setTitle("Morning");
        mission.setLocked(true);
        // Saving gives the mission the database id the launch intent carries.
        mission.save(EtcNoteDbHelper.getInstance(RuntimeEnvironment.getApplication()), new ContentValues());

        assertEquals("AmznMissionViewActivity", openedAfterThePasscode(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_action", 4).putExtra("launch_load_missiondbid", mission.dbId)));
    }
}
