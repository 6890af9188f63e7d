/*
 * Exercises the check-task screens. The list starts with four sample tasks, a tap opens a task's
 * calendar, and the input screen edits a task's period. Daily results live in chkcalrst as one row
 * per task and month, keyed by yyyymm, with a blob whose byte at index day-1 holds that day's
 * status. One test marks today done through the calendar's long-press list and checks the counters
 * and the stored byte. The other shortens a task's period and checks that months and days outside
 * it are cleared.
 */
package com.valdarex.controller.misc.checkcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.ListSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The check-task list, its calendar and the task editor, started as the main screen starts the list. */
@RunWith(RobolectricTestRunner.class)
public class AmznCheckTaskActivitiesTest {

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        // Both database singletons are released, so each test opens its helpers afresh instead of
        // reusing another test's instances.
        CheckTaskDbHelper.releaseInstance();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    private static ActivityController<com.valdarex.amznpro.controller.misc.checkcal.AmznCheckTaskListActivity> startList() {
        // The list class is built from the amznpro package; the tests hold it as
        // AmznCheckTaskListActivity, which it must extend for the assignment to compile.
        return Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.checkcal.AmznCheckTaskListActivity.class).setup();
    }

    @Test
    public void dayMarkedDoneCountsInMonthStatistics() {
        ActivityController<com.valdarex.amznpro.controller.misc.checkcal.AmznCheckTaskListActivity> list = startList();
        AmznCheckTaskListActivity tasks = list.get();
        assertEquals("four sample tasks on the first start", 4, tasks.tasks.size());
        ListView rows = tasks.findViewById(ViewIds.lstItems);
        // Tapping row 0 with a null view records the start of that task's calendar.
        rows.performItemClick(null, 0, 0);
        Intent started = shadowOf(tasks).getNextStartedActivity();
        ActivityController<AmznCheckTaskCalendarActivity> calendarController = Robolectric.buildActivity(AmznCheckTaskCalendarActivity.class, started).setup();
        AmznCheckTaskCalendarActivity calendar = calendarController.get();
        // Lets the calendar's posted work run before a day is long-pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // a long press on today opens the status list; its first row is "done"
        calendar.onDayCellLongClick(ProStatus.year, ProStatus.month, ProStatus.day);
        ListSelectDialog dialog = (ListSelectDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Row 0 of the status list is the done status.
        dialog.getListView().performItemClick(null, 0, 0);

        // statusCounts is indexed by status, so index 1 counts done days, and marking one day
        // gives 1.
        assertEquals(1, calendar.statusCounts[1]);
        // The day status array starts at index 0, so day 15 sits at index 14.
        assertEquals(1, calendar.getDayStatus()[ProStatus.day - 1]);
        int taskId = ((CheckTask) tasks.tasks.get(0)).id;
        Cursor record = CheckTaskDbHelper.getInstance(calendar).queryFirst(
                "SELECT checks FROM chkcalrst WHERE task_id = " + taskId + " AND yyyymm = " + (ProStatus.year * 100 + ProStatus.month));
        assertNotNull(record);
        assertEquals(1, record.getBlob(0)[ProStatus.day - 1]);
        record.close();
        calendarController.destroy();
        list.destroy();
    }

    @Test
    public void periodEditDropsResultsOutsideIt() {
        ActivityController<com.valdarex.amznpro.controller.misc.checkcal.AmznCheckTaskListActivity> list = startList();
        AmznCheckTaskListActivity tasks = list.get();
        // The period bounds are yyyymmdd ints, so the task spans months 202501 to 202503; the
        // seven-byte array is passed as given.
        CheckTask task = new CheckTask("Swim", 20250101, 20250331, new byte[]{1, 1, 1, 1, 1, 1, 1});
        assertTrue(task.save());
        CheckTaskDbHelper db = CheckTaskDbHelper.getInstance(tasks);
        // 31 bytes, one for every possible day of a month, all set to 1.
        byte[] allDone = new byte[31];
        java.util.Arrays.fill(allDone, (byte) 1);
        // Months 202501 and 202503 lie inside the period, while 202505 lies outside it.
        for (int yyyymm : new int[]{202501, 202503, 202505}) {
            ContentValues values = new ContentValues();
            values.put("task_id", task.id);
            values.put("yyyymm", yyyymm);
            values.put("checks", allDone);
            // insertRow returning a positive id shows each row was written.
            assertTrue(db.insertRow("chkcalrst", values) > 0);
        }

        AmznCheckTaskInputActivity.start(tasks, task);
        Intent started = shadowOf(tasks).getNextStartedActivity();
        ActivityController<AmznCheckTaskInputActivity> inputController = Robolectric.buildActivity(AmznCheckTaskInputActivity.class, started).setup();
        AmznCheckTaskInputActivity input = inputController.get();
        // Each click picks the field that the following onDateSet fills; the month argument counts
        // from 0, as in Android's date picker, so 0 with day 10 is day 10 of 202501.
        input.findViewById(ViewIds.txtDateStartValue).performClick();
        input.onDateSet(null, 2025, 0, 10);
        input.findViewById(ViewIds.txtDateEndValue).performClick();
        input.onDateSet(null, 2025, 2, 20);
        // a start after the end is refused, naming the end
        input.findViewById(ViewIds.txtDateStartValue).performClick();
        // Day 1 of 202504 lies after the end, so it is refused and the start stays on day 10.
        input.onDateSet(null, 2025, 3, 1);
        // The refusal names the end date as its field shows it.
        assertEquals("Choose a day on or before " + ((TextView) input.findViewById(ViewIds.txtDateEndValue)).getText() + ".",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // OK saves the edited period and finishes the screen.
        input.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(input.isFinishing());

        // The month wholly outside the period loses its row.
        assertNull(db.queryFirst("SELECT _id FROM chkcalrst WHERE task_id = " + task.id + " AND yyyymm = 202505"));
        byte[] january = checksOf(db, task.id, 202501);
        byte[] march = checksOf(db, task.id, 202503);
        // January keeps days 10 to 31 and March keeps days 1 to 20: January day 9 reads 0 and day
        // 10 reads 1, while March day 20 reads 1 and day 21 reads 0.
        for (int day = 1; day <= 31; day++) {
            assertEquals("January " + day, day >= 10 ? 1 : 0, january[day - 1]);
            assertEquals("March " + day, day <= 20 ? 1 : 0, march[day - 1]);
        }

        // The input screen's OK is handed to the list by hand before both screens are destroyed.
        tasks.onActivityResult(121, android.app.Activity.RESULT_OK, null);
        inputController.destroy();
        list.destroy();
    }

    private static byte[] checksOf(CheckTaskDbHelper db, int taskId, int yyyymm) {
        Cursor cursor = db.queryFirst("SELECT checks FROM chkcalrst WHERE task_id = " + taskId + " AND yyyymm = " + yyyymm);
        // A missing month row fails here instead of throwing on the read below.
        assertNotNull(cursor);
        byte[] checks = cursor.getBlob(0);
        cursor.close();
        return checks;
    }
}
