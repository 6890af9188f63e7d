/*
 * Robolectric tests for the woman's-calendar screens, each built from an explicit intent after
 * shared singletons are cleared and the key is set. They edit the user info through its date
 * callback and single-choice dialog and read back the woman_user row, feed saved user info to the
 * calendar through onActivityResult and check the predicted date and the woman_item rows, load
 * past cycles into the cycle list and parse its average, and draw the calendar's footer view.
 * Stored dates are packed yyyymmdd integers built by packed.
 */
package com.valdarex.controller.misc.woman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.woman.WomanItem;
import com.valdarex.model.woman.WomanUser;
import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** The woman's calendar: its user info screen and its calendar screen, started by a plain intent (they have no starter). */
@RunWith(RobolectricTestRunner.class)
public class AmznWomanActivitiesTest {

    @Before
    public void freshProcess() {
        // Clearing the database and user singletons and re-reading preferences keeps a cached
        // helper or user from a previous test out of this one.
        AmznBaseActivity.restarting = false;
        DatabaseHelper.clearInstance();
        WomanUser.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        // the screens begin behind the intro's gates, as when the main screen is open
        AmznApplication.getInstance().setKey();
    }

    private static int packed(LocalDate date) {
        // Example: year 2026, month 3, day 5 gives 20260000 + 300 + 5 = 20260305, the form
        // compared with stored date columns.
        return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    @Test
    public void userInfoScreenSavesWhatItEdits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznWomanSetInfoActivity.class);
        ActivityController<AmznWomanSetInfoActivity> controller = Robolectric.buildActivity(AmznWomanSetInfoActivity.class, intent).setup();
        AmznWomanSetInfoActivity screen = controller.get();
        // Before any edit the cycle length reads 28 days.
        assertEquals("28일", ((TextView) screen.findViewById(ViewIds.menseperiod_value_textview)).getText().toString());

        // the date picker reports a 0-based month
        LocalDate recent = LocalDate.now().minusDays(10);
        screen.onDateSet(null, recent.getYear(), recent.getMonthValue() - 1, recent.getDayOfMonth());
        // cycle length: pick "30일" in the single-choice dialog and press OK
        screen.findViewById(ViewIds.menseperiod_value_textview).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 9 of the dialog's list is chosen; the positive button applies it, and the idle lets
        // the dialog's handlers run before the text is read.
        shadowOf(dialog).clickOnItem(9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30일", ((TextView) screen.findViewById(ViewIds.menseperiod_value_textview)).getText().toString());

        // Leaving with back both sets RESULT_OK and writes the user row; exactly one row is
        // expected, with the edited date, the cycle of 30 and the values the screen held for
        // period days and ovulation, 5 and 14.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        try (Cursor row = DatabaseHelper.getInstance(screen).getReadableDatabase().rawQuery(
                "SELECT mense_recentdate, mense_period, mense_days, ovulation_period FROM woman_user", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(packed(recent), row.getInt(0));
            assertEquals(30, row.getInt(1));
            assertEquals(5, row.getInt(2));
            assertEquals(14, row.getInt(3));
        }
    }

    @Test
    public void calendarRebuildsCyclesAndPredictsTheNextPeriod() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznWomanCalendarActivity.class);
        ActivityController<AmznWomanCalendarActivity> controller = Robolectric.buildActivity(AmznWomanCalendarActivity.class, intent).setup();
        AmznWomanCalendarActivity calendar = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the user info screen (request 150) saved a period 10 days ago and a 28-day cycle
        LocalDate recent = LocalDate.now().minusDays(10);
        // onActivityResult gets a null intent, so the calendar must read the saved values back
        // from the database to rebuild.
        DatabaseHelper.getInstance(calendar).saveWomanUser(packed(recent), 28, 5, 14);
        calendar.onActivityResult(AmznWomanCalendarActivity.ACTIVITY_EDIT, Activity.RESULT_OK, null);

        LocalDate next = recent.plusDays(28);
        // predictedDate holds year, 1-based month and day; with the last period 10 days ago, the
        // next one falls 28 days after it, 18 days from today.
        assertArrayEquals(new int[]{next.getYear(), next.getMonthValue(), next.getDayOfMonth()}, calendar.settings.predictedDate);
        try (Cursor row = DatabaseHelper.getInstance(calendar).getReadableDatabase().rawQuery(
                "SELECT mense_startdate, mense_enddate, ovulation_date FROM woman_item WHERE mense_startdate > ? ORDER BY mense_startdate",
                new String[]{String.valueOf(packed(LocalDate.now()))})) {
            assertTrue(row.moveToFirst());
            assertEquals(packed(next), row.getInt(0));
            assertEquals(packed(next.plusDays(4)), row.getInt(1));
            assertEquals(packed(next.plusDays(14)), row.getInt(2));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void savingTheUserInfoAgainAddsNoSecondSetOfCycles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznWomanCalendarActivity.class);
        ActivityController<AmznWomanCalendarActivity> controller = Robolectric.buildActivity(AmznWomanCalendarActivity.class, intent).setup();
        AmznWomanCalendarActivity calendar = controller.get();
        DatabaseHelper db = DatabaseHelper.getInstance(calendar);
        db.saveWomanUser(packed(LocalDate.now().minusDays(10)), 28, 5, 14);
        calendar.onActivityResult(AmznWomanCalendarActivity.ACTIVITY_EDIT, Activity.RESULT_OK, null);
        // The row count after the first rebuild is the baseline; a second result with the same
        // user info must leave it unchanged.
        int cycles = db.countWomanItems();
        assertTrue(cycles > 0);

        // the user opens the user info screen again and leaves it unchanged
        calendar.onActivityResult(AmznWomanCalendarActivity.ACTIVITY_EDIT, Activity.RESULT_OK, null);
        assertEquals(cycles, db.countWomanItems());
        controller.pause().stop().destroy();
    }

    @Test
    public void cycleListShowsThePastCyclesAndTheirAverage() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Starts 66, 38 and 10 days ago are 28 days apart, each lasting until 4 days after its
        // start; each insert must succeed before the list is built.
        for (int daysAgo : new int[]{66, 38, 10}) {
            WomanItem cycle = new WomanItem();
            cycle.mense = packed(LocalDate.now().minusDays(daysAgo));
            cycle.endMense = packed(LocalDate.now().minusDays(daysAgo - 4));
            assertTrue(db.insertWomanItem(cycle));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznWomanMenseListActivity.class);
        AmznWomanMenseListActivity list = Robolectric.buildActivity(AmznWomanMenseListActivity.class, intent).setup().get();

        ListView rows = list.listView;
        assertTrue(rows.isAttachedToWindow());
        assertEquals(3, rows.getAdapter().getCount());
        // cycles 28 days apart: a positive average cycle
        String summary = list.summaryView.getText().toString();
        // The regex keeps the first integer in the summary, a leading minus included, and drops
        // the text around it; the assert shows the whole summary if it fails.
        int average = Integer.parseInt(summary.replaceAll("^[^-\\d]*(-?\\d+).*$", "$1"));
        assertTrue(summary, average > 0);
    }

    @Test
    public void infoViewDrawsItsRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznWomanCalendarActivity.class);
        ActivityController<AmznWomanCalendarActivity> controller = Robolectric.buildActivity(AmznWomanCalendarActivity.class, intent).setup();
        View info = controller.get().footerView;
        // The footer is measured and laid out at exactly 480 by 150, so it has a size to draw at;
        // the test passes as long as drawing its rows throws nothing.
        info.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        info.layout(0, 0, 480, 150);
        info.draw(new Canvas(Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888)));
        controller.pause().stop().destroy();
    }
}
