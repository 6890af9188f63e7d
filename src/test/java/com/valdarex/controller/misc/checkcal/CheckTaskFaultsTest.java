/*
 * Robolectric tests that open the check-task list from the main screen with one freshly saved
 * task, then drive its calendar and editor screens by clicks, dialogs and recreation, checking
 * drawn pixels, header texts and date fields. Each screen is reached through follow, which builds
 * the activity from the last started intent and records its controller in started, so tearDown can
 * destroy them. openList must run first in any test that uses row, list or task, since it sets all
 * three and the date ProStatus reports.
 */
package com.valdarex.controller.misc.checkcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The check-task list (grid 46) and the screens it opens, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckTaskFaultsTest {

    private Activity list;
    private CheckTask task;
    /**
     * Controllers of every activity built by follow, in start order; tearDown walks them from the
     * last one back, so a screen is destroyed before the one that started it.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).destroy();
        AmznMainActivityTest.releaseMain();
        // ProStatus is refreshed only after every screen and the main screen are released;
        // openList writes its year, month, day and dateValue fields directly.
        ProStatus.refresh();
    }

    /** The main screen opens the check-task list, which then holds this task; today is 2026-12-14. */
    private ListView openList(String title, int start, int end, byte[] weekdays) throws Exception {
        // Grid function 46 only records the list's launch intent, so the list is built later by
        // follow, after the task is saved and exists for it to load.
        Activity main = AmznMainActivityTest.openFunction(46);
        CheckTask.initialize(main);
        task = new CheckTask(title, start, end, weekdays);
        task.save();
        list = follow(main);
        // The date fields are written after the list is built and before any calendar is opened,
        // so the calendar screens see 2026-12-14 as today; dateValue packs year and month as
        // 202612.
        ProStatus.year = 2026;
        ProStatus.month = 12;
        ProStatus.day = 14;
        ProStatus.dateValue = 202612;
        return list.findViewById(ViewIds.lstItems);
    }

    /** The task's row in the list. */
    private int row() {
        // The loop stops only when a row's id matches the saved task, so the task must be among
        // the list's tasks; the index found is the position passed to performItemClick and the
        // long-click listener.
        for (int i = 0; ; i++) if (((CheckTask) ((AmznCheckTaskListActivity) list).tasks.get(i)).id == task.id) return i;
    }

    private Activity follow(Activity from) throws Exception {
        // Robolectric records started activities instead of launching them; this takes the latest
        // intent that from started and builds the class its component names, passing the intent so
        // its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        started.add(next);
        // Idling the main looper for 300 ms runs work the new screen posted with a delay of up to
        // that long before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next.get();
    }

    /** A Wednesday-only task's marks on Dec 23 and Dec 30 are both drawn, though Nov 30 (a Monday) is greyed. */
    @Test
    public void checkDayAtTheMonthEndIsDrawnWithItsMark() throws Exception {
        ListView rows = openList("Wednesdays", 0, 0, new byte[] { 0, 0, 0, 1, 0, 0, 0 });
        // One byte per day of December at index day minus one, so index 22 is Dec 23 and index 29
        // is Dec 30; the row is keyed by task id and yyyymm 202612 in table chkcalrst.
        byte[] checks = new byte[31];
        checks[22] = checks[29] = 1; // done on Dec 23 and Dec 30
        ContentValues values = new ContentValues();
        values.put("task_id", task.id);
        values.put("yyyymm", 202612);
        values.put("checks", checks);
        CheckTaskDbHelper.getInstance(list).insertRow("chkcalrst", values);

        // Tapping the row opens the calendar; its current month view is drawn into an offscreen
        // bitmap one screen wide and six cell rows high, each cell screenWidth / 7 pixels square.
        rows.performItemClick(null, row(), 0);
        AmznCheckTaskCalendarActivity calendar = (AmznCheckTaskCalendarActivity) follow(list);
        AmznMemoCalendarView view = calendar.calendarController.getCurrentCalendar();
        int cell = DisplayUtils.screenWidth / 7;
        Bitmap shot = Bitmap.createBitmap(DisplayUtils.screenWidth, cell * 6, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Dec 1 is a Tuesday (cell 2): Wednesdays Dec 9, 23 and 30 are in column 3 of rows 1, 3 and 4
        assertFalse("Dec 23 shows its mark", lowerHalf(shot, cell, 1).equals(lowerHalf(shot, cell, 3)));
        assertEquals("Dec 30 shows its mark as Dec 23 does", lowerHalf(shot, cell, 3), lowerHalf(shot, cell, 4));
    }

    /** The pixels of the lower half of the Wednesday cell in {@code row}, where the check mark is drawn. */
    private static String lowerHalf(Bitmap shot, int cell, int row) {
        StringBuilder pixels = new StringBuilder();
        // Pixel rows from the middle of the cell to its bottom edge, Wednesday column only: with
        // cell 100 and row 3 that is y 350 to 399 and x 300 to 399, each pixel written as hex plus
        // a space, so equal strings mean identical pixels.
        for (int y = row * cell + cell / 2; y < (row + 1) * cell; y++) {
            for (int x = 3 * cell; x < 4 * cell; x++) pixels.append(Integer.toHexString(shot.getPixel(x, y))).append(' ');
        }
        return pixels.toString();
    }

    /** A task from 2026-03-01 to 2026-05-31 opens on 2026-12-14 at the period's nearer end, May 2026. */
    @Test
    public void calendarOpensAtThePeriodsNearerEnd() throws Exception {
        // May is the period month nearest to the 2026-12-14 set by openList; the header's year and
        // month texts are compared as shown, the month with no leading zero.
        ListView rows = openList("Spring", 20260301, 20260531, new byte[] { 1, 1, 1, 1, 1, 1, 1 });
        rows.performItemClick(null, row(), 0);
        Activity calendar = follow(list);
        assertEquals("2026", ((TextView) calendar.findViewById(ViewIds.txtHeaderYear)).getText().toString());
        assertEquals("5", ((TextView) calendar.findViewById(ViewIds.txtHeaderMonth)).getText().toString());
    }

    /** Modify → untick the period box → tick it again: the dates are shown again. */
    @Test
    public void periodBoxTickedAgainShowsTheDates() throws Exception {
        ListView rows = openList("Spring", 20260301, 20260531, new byte[] { 1, 1, 1, 1, 1, 1, 1 });
        // The long-click goes straight through the listener with a null view; the latest dialog is
        // the MaterialDialog of row options, and its first entry is clicked with a view its
        // adapter builds for position 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(), 0);
        ListView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // Modify
        AmznCheckTaskInputActivity input = (AmznCheckTaskInputActivity) follow(list);
        TextView start = input.findViewById(ViewIds.txtDateStartValue);
        TextView end = input.findViewById(ViewIds.txtDateEndValue);
        String shownStart = start.getText().toString();
        String shownEnd = end.getText().toString();
        CheckBox period = input.findViewById(ViewIds.chkSetPeriod);
        // Two clicks untick and tick the period box; the texts read before are compared with those
        // after, and the non-empty check keeps two blank texts from passing.
        period.performClick();
        period.performClick();
        assertEquals(shownStart, start.getText().toString());
        assertEquals(shownEnd, end.getText().toString());
        assertFalse(shownStart.isEmpty());
    }

    /** The calendar recreated on rotation still shows its task. */
    @Test
    public void calendarRecreatedOnRotationKeepsItsTask() throws Exception {
        ListView rows = openList("Spring", 20260301, 20260531, new byte[] { 1, 1, 1, 1, 1, 1, 1 });
        rows.performItemClick(null, row(), 0);
        follow(list);
        // recreate rebuilds the last started screen, the calendar, through saved state; its
        // controller stays in started and now holds the new instance, whose title joins the task
        // title and both dates as yyyy.MM.dd with " ~ ".
        Activity calendar = started.get(started.size() - 1).recreate().get();
        assertEquals("Spring\n2026.03.01 ~ 2026.05.31", ((TextView) calendar.findViewById(ViewIds.txtTitBarTitle)).getText().toString());
        assertEquals("5", ((TextView) calendar.findViewById(ViewIds.txtHeaderMonth)).getText().toString());
    }

    /** Modify → the editor recreated on rotation still edits the task, with its changed end date. */
    @Test
    public void editorRecreatedOnRotationKeepsTheTask() throws Exception {
        ListView rows = openList("Spring", 20260301, 20260531, new byte[] { 1, 1, 1, 1, 1, 1, 1 });
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(), 0);
        ListView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0); // Modify
        AmznCheckTaskInputActivity input = (AmznCheckTaskInputActivity) follow(list);
        // Month 3 is 0-based, as a date picker reports it; the end text is read after this change,
        // so the recreated editor must keep an edited, unsaved date, not only the stored one.
        input.onDateSet(null, 2026, 3, 30); // the end date: April 30
        String shownEnd = ((TextView) input.findViewById(ViewIds.txtDateEndValue)).getText().toString();
        input = (AmznCheckTaskInputActivity) started.get(started.size() - 1).recreate().get();
        assertEquals("Spring", ((TextView) input.findViewById(ViewIds.edtTitle)).getText().toString());
        assertEquals(shownEnd, ((TextView) input.findViewById(ViewIds.txtDateEndValue)).getText().toString());
    }

    /** The calendar restored in a new process, before the intro ran, closes without a crash. */
    @Test
    public void calendarRestoredInANewProcessCloses() {
        // Built without an intent, the calendar gets no task; right after setup it must already be
        // finishing, and its controller is destroyed here because it is not in started.
        ActivityController<AmznCheckTaskCalendarActivity> calendar =
                Robolectric.buildActivity(AmznCheckTaskCalendarActivity.class).setup();
        assertTrue(calendar.get().isFinishing());
        calendar.destroy();
    }
}
