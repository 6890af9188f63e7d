/*
 * Starts the launcher intro as a user would and follows it to the hand-off to the main screen: a
 * first run through the permission guide and the sample memos, the day rules of the startup
 * dialogs, and the passcode check. Each case, and each sub-case inside a test, starts from
 * freshProcess, which clears the default preferences and the static singletons, and then writes
 * only the settings it needs before launch. launch builds the intro and idles the main looper so
 * the intro's startup steps run before the checks.
 */
package com.valdarex.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** The launcher as a user starts it: the intro's steps up to the hand-off to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AmznIntroActivityTest {

    /**
     * The main screen is matched by class name in the amznpro package.
     */
    private static final String MAIN = "com.valdarex.amznpro.controller.main.AmznMainActivity";

    @Before
    public void setUp() {
        freshProcess();
        ShadowDialog.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device's storage is there
    }

    /** A fresh process on a device that holds only the settings the next case stores. */
    private static void freshProcess() {
        // commit is synchronous, so the clear is done before Preferences.init reads the store
        // again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        StartTestSupport.freshProcess();
        // Static, so a launch in the previous case would otherwise still count as active.
        AmznIntroActivity.isActive = false;
        // Dropping the group singleton makes the next launch build a new one on this case's data.
        com.valdarex.model.group.GroupRepository.releaseInstance();
    }

    private static com.valdarex.amznpro.controller.AmznIntroActivity launch(Intent intent) {
        com.valdarex.amznpro.controller.AmznIntroActivity intro =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.AmznIntroActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    /** A later start: the guide was shown, the app is installed, no passcode. */
    private static void installedBefore() {
        // The two settings that the first run itself writes, as the last two checks of
        // firstLaunchRunsIntroToHandOff confirm.
        Preferences.putBoolean("22337354982", true, true);
        Preferences.putInt("install_app_version", 1, true);
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void firstLaunchRunsIntroToHandOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The extras 2 and 7 are arbitrary; the check is that they reach the main screen's intent
        // unchanged.
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("launch_action", 2).putExtra("launch_load_memodbid", 7);
        com.valdarex.amznpro.controller.AmznIntroActivity intro = launch(start);

        // the permission guide shows first
        Intent guide = shadowOf(intro).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(AmznPermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        AmznPermissionGuideActivity shown = Robolectric.buildActivity(AmznPermissionGuideActivity.class, guide).setup().get();
        shown.onClickConfirmOrSettings(null);
        assertTrue(shown.isFinishing());
        // Feeds the guide's OK result back to the intro, as if the guide had returned.
        shadowOf(intro).receiveResult(guide, Activity.RESULT_OK, null);

        // then the sample memos are written and the main screen is started
        StartTestSupport.runUntilStartsOrFinishes(intro, Duration.ofSeconds(20));
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("launch_action", 0));
        assertEquals(7, main.getIntExtra("launch_load_memodbid", 0));
        assertTrue(intro.isFinishing());

        Cursor c = DatabaseHelper.getInstance(intro).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM memo", null);
        c.moveToFirst();
        // A first start leaves 8 rows in the memo table.
        assertEquals(8, c.getInt(0));
        c.close();
        assertTrue(Preferences.getInt("install_app_version", 0) != 0);
        assertTrue(Preferences.getBoolean("22337354982", false));
    }

    @Test
    public void startupDialogsFollowTheirDayRules() {
        // check-update notice: due once 16 days have passed since the stored day
        installedBefore();
        // 15 days is one short of due, so no dialog shows and the intro goes straight to the main
        // screen.
        Preferences.putInt("836315008", today() - 15, true);
        com.valdarex.amznpro.controller.AmznIntroActivity intro = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MAIN, shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        freshProcess();
        installedBefore();
        Preferences.putInt("836315008", today() - 16, true);
        intro = launch(new Intent(Intent.ACTION_MAIN));
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        // With the notice showing, the hand-off waits for an answer; peek leaves the queue
        // untouched.
        assertNull(shadowOf(intro).peekNextStartedActivity());
        notice.getActionButton(DialogAction.NEGATIVE).performClick(); // later
        shadowOf(Looper.getMainLooper()).idle();
        // Answering later stores ProStatus.dayOfYear as the new day, so the 16-day count starts
        // again.
        assertEquals(ProStatus.dayOfYear, Preferences.getInt("836315008", 0));
        assertEquals(MAIN, shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // backup reminder: more than 35 days since it was last answered; says how long since the last backup
        freshProcess();
        ShadowDialog.reset();
        installedBefore();
        // 35 days is not more than 35, so no reminder; 36 in the next sub-case is.
        Preferences.putInt("355711995", today() - 35, true);
        intro = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());

        freshProcess();
        installedBefore();
        Calendar lastBackup = Calendar.getInstance();
        lastBackup.add(Calendar.DAY_OF_MONTH, -50);
        // Stored as an int of the form year times 10000 plus month times 100 plus day, with
        // Calendar's 0-based month raised by 1.
        Preferences.putInt("backup_last_yyyymmdd", lastBackup.get(Calendar.YEAR) * 10000
                + (lastBackup.get(Calendar.MONTH) + 1) * 100 + lastBackup.get(Calendar.DAY_OF_MONTH), true);
        Preferences.putInt("355711995", today() - 36, true);
        intro = launch(new Intent(Intent.ACTION_MAIN));
        MaterialDialog reminder = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(reminder);
        // 50 days back from today, so the reminder text opens with "50 days".
        assertTrue(reminder.getContentView().getText().toString().startsWith("50 days"));

        // a newer version known from the server: offered once, Close goes on
        freshProcess();
        ShadowDialog.reset();
        installedBefore();
        // The update message joins the stored name and code as "1.1(2)".
        Preferences.putInt("151457582_2", 2, true);
        Preferences.putString("151457582_1", "1.1", true);
        intro = launch(new Intent(Intent.ACTION_MAIN));
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertTrue(update.getContentView().getText().toString().contains("1.1(2)"));
        update.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAIN, shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // rate: the pro edition never asks once a day is stored
        freshProcess();
        ShadowDialog.reset();
        installedBefore();
        // 41 days since the stored day, and still no dialog for this edition.
        Preferences.putInt("355711994", today() - 41, true);
        intro = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAIN, shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passcodeSetIsAskedAtStart() {
        installedBefore();
        com.valdarex.model.calendar2.PassCode.saveInstance(new int[]{1, 2, 3, 4});
        // 1 | 2 is 3: the lock bit and the ask-at-start bit together.
        Preferences.putIndexedInt(1, 1 | 2); // lock on, ask at start

        com.valdarex.amznpro.controller.AmznIntroActivity intro = launch(new Intent(Intent.ACTION_MAIN));
        Intent ask = shadowOf(intro).getNextStartedActivity();
        assertNotNull(ask);
        // The saved passcode is handed to the asking screen as an int array extra.
        assertArrayEquals(new int[]{1, 2, 3, 4}, ask.getIntArrayExtra("643228150184"));

        // passed: on to the main screen
        shadowOf(intro).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("643228150185", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAIN, shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // refused: the intro closes, nothing else opens
        intro = launch(new Intent(Intent.ACTION_MAIN));
        ask = shadowOf(intro).getNextStartedActivity();
        shadowOf(intro).receiveResult(ask, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
