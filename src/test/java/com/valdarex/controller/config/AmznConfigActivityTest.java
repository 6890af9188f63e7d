/*
 * Checks settings screens reached from the hub: turning the lock on through the passcode screen,
 * opening calendar settings from the main screen, a data reset limited to D-days, the memo date
 * order, and the recording default row being enabled again after a delay. Each test starts from
 * ConfigTestSupport.freshProcess, which returns the application, and ends with
 * DataTestSupport.reset. Views are found by the numeric ids the screens assign. A screen started
 * by a tap is built from the intent the caller's shadow recorded, through startNext or shown, so
 * it receives the real intent. Dialog choices go through chooseAndConfirm and confirm.
 */
package com.valdarex.controller.config;

import static com.valdarex.controller.config.ConfigTestSupport.chooseAndConfirm;
import static com.valdarex.controller.config.ConfigTestSupport.confirm;
import static com.valdarex.controller.config.ConfigTestSupport.startHub;
import static com.valdarex.controller.config.ConfigTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.resources.ViewIds;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.submemo.Memo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The settings hub's rows: the lock, the data reset and the memo settings' date order. */
@RunWith(RobolectricTestRunner.class)
public class AmznConfigActivityTest {

    /**
     * Returned by freshProcess; used for the database helpers and resources.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ConfigTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    /**
     * Each keypad key is found by a tag that is its digit as a string, so 1 finds the view tagged
     * "1".
     */
    private static void press(Activity screen, int... keys) {
        for (int key : keys) {
            screen.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    @Test
    public void turningTheLockOnAsksForANewPasscodeAndSetsTheFlag() {
        AmznConfigActivity hub = startHub();
        RelativeLayout passcodeRow = (RelativeLayout) hub.findViewById(1101);
        // The row's text color while the lock is off, kept so it can be compared once the lock is
        // on.
        int dimmed = ((TextView) passcodeRow.getChildAt(0)).getCurrentTextColor();

        hub.findViewById(1100).performClick();

        // no passcode yet: the passcode screen opens to set one (request 15); nothing is on yet
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(AmznPasscodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(15, asked.requestCode);
        assertEquals(0, Preferences.getIndexedInt(1, 0));

        Activity setScreen = Robolectric.buildActivity(AmznPasscodeActivity.class, asked.intent).setup().get();
        // Eight presses: the passcode 1234, then 1234 again to confirm it.
        press(setScreen, 1, 2, 3, 4, 1, 2, 3, 4);
        Intent answer = shadowOf(setScreen).getResultIntent();
        // Hands the passcode screen's result to the hub as if that screen had finished, under the
        // request the hub used.
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, answer);

        // The flag is now 1 and indexed bytes 2 have been written, which only happens after the
        // result arrives.
        assertEquals(1, Preferences.getIndexedInt(1, 0));
        assertNotNull(Preferences.getIndexedBytes(2, null));
        // the rows that depend on the lock are no longer dimmed
        assertTrue(dimmed != ((TextView) passcodeRow.getChildAt(0)).getCurrentTextColor());

        // the notifications switch, drawn on, turns off at the first tap
        hub.findViewById(1200).performClick();
        // The default passed is true, so reading false proves the tap wrote the setting.
        assertFalse(Preferences.getBoolean("enable_alrm", true));
    }

    @Test
    public void calendarSettingsOpenFromTheMainScreen() throws Exception {
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem1).performClick(); // settings
        // Builds the screen the footer tap started, from the intent the main screen recorded.
        AmznConfigActivity hub = startNext(main, AmznConfigActivity.class);
        hub.findViewById(1003).performClick(); // calendar
        AmznConfigCalendarActivity calendar = startNext(hub, AmznConfigCalendarActivity.class);
        calendar.findViewById(2001).performClick(); // transparent widget
        // The default passed is false, so reading true proves the tap wrote setting 24.
        assertTrue(Preferences.getBoolean(24, false));
    }

    @Test
    public void aDataResetOfDdaysEmptiesOnlyTheDdayTables() {
        // One row goes into each of three databases: a D-day, a family-event person and a memo
        // with a text sub-memo.
        ContentValues dday = new ContentValues();
        dday.put("text", 1);
        dday.put("solardate", 20240101);
        DDayDbHelper.getInstance(app).getWritableDatabase().insert("dday", null, dday);
        ContentValues person = new ContentValues();
        person.put("name", "Aunt");
        FamilyEventDbHelper.getInstance(app).getWritableDatabase().insert("fmlyevt_person", null, person);
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle("kept", false);
        Memo text = new Memo(memo);
        text.setText("still here");
        memo.addSubMemo(text);
        assertTrue(memo.saveNew());

        AmznConfigActivity hub = startHub();
        hub.findViewById(1400).performClick();
        // Choice 3 of the reset list is D-Day; the following confirm answers the delete prompt.
        chooseAndConfirm(3);   // D-Day
        confirm();             // "delete all D-Day?"

        // Only the dday table is emptied; the person and memo tables each still hold their one
        // row.
        assertEquals(0, DDayDbHelper.getInstance(app).countRows("dday"));
        assertEquals(1, FamilyEventDbHelper.getInstance(app).countRows("fmlyevt_person"));
        assertEquals(1, DatabaseHelper.getInstance(app).countRows("memo"));
    }

    @Test
    public void theMemoSettingsDateOrderChangesHowAMemoDateIsShown() {
        MemoLine.initStatics(app); // the main screen's list holds the row statics meanwhile
        AmznConfigActivity hub = startHub();
        hub.findViewById(1001).performClick();
        AmznConfigNoteActivity settings = startNext(hub, AmznConfigNoteActivity.class);
        // With the default order, March 9 shows month first as "03.09".
        assertEquals("03.09", listDate());

        settings.findViewById(1000).performClick();
        // Choosing entry 1 stores 2, one more than the index, as the next assert checks.
        chooseAndConfirm(1);   // day / month / year

        assertEquals(2, Preferences.getInt("date_format_order", 1));
        assertEquals("09.03", listDate());
        // the row shows the choice
        assertEquals(app.getResources().getStringArray(com.valdarex.resources.ResourceIds.yyyymmdd_formats)[1],
                ((TextView) ((RelativeLayout) settings.findViewById(1000)).getChildAt(1)).getText().toString());
        MemoLine.freeStatics();
    }

    @Test
    public void recordingDefaultRowIsEnabledAgainOnTheUiThread() throws Exception {
        // Exceptions thrown on any thread are collected here instead of being lost, so a crash
        // from delayed work fails the test; the previous handler is restored in finally.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
            main.findViewById(ViewIds.lytFooterItem1).performClick(); // settings
            AmznConfigActivity hub = shown(main, AmznConfigActivity.class);
            hub.findViewById(1001).performClick(); // memo settings
            AmznConfigNoteActivity note = shown(hub, AmznConfigNoteActivity.class);
            note.findViewById(1004).performClick(); // recording options
            AmznRecordingOptionActivity options = shown(note, AmznRecordingOptionActivity.class);
            View row = options.findViewById(1000); // default (automatic)
            // The tap disables the row until the screen's reset delay has passed.
            row.performClick();
            assertFalse(row.isEnabled());

            // A real sleep past resetDelayMillis, with a 500 ms margin, so the delayed work is
            // due; idle then runs what was posted to the main looper.
            Thread.sleep(options.resetDelayMillis + 500);
            ConfigTestSupport.idle();
            assertTrue(row.isEnabled());
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** Shows the screen that caller started last, as on a device. */
    private static <T extends Activity> T shown(Activity caller, Class<T> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // visible() attaches the window as on a device, so taps on the new screen work.
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** The date a memo list row shows for a memo of March 9. */
    private String listDate() {
        MemoLine.initStatics(app);
        try {
            // A bare MemoLine with an empty DayCellData is enough for setDateWithLabel(3, 9,
            // null), which fills dateText according to the stored date order.
            MemoLine line = new MemoLine();
            line.item = new DayCellData();
            line.setDateWithLabel(3, 9, null);
            return line.dateText;
        } finally {
            // The statics are freed in finally, so a failing call does not leave them held for the
            // next test.
            MemoLine.freeStatics();
        }
    }
}
