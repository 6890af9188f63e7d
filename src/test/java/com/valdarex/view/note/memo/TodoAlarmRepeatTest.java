/*
 * Tests under Robolectric that a to-do added in the memo editor stores and schedules only its
 * alarm that is still to come, keeps it when only its title changes, and reopens its repeat screen
 * with the monthly choices it saved. Setup, teardown, opening the editor from the main screen and
 * saving all go through a SubmemoViewsTest helper. newTodo builds the to-do item, repeatScreen
 * turns the editor's started intent into a live screen, and alarmRows checks the alarm table
 * directly through DatabaseHelper.
 */
package com.valdarex.view.note.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.memo.submemo.AmznTodoRepeatActivity;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** A to-do's alarms and repeat, set in the editor opened from the main screen's "New memo". */
@RunWith(RobolectricTestRunner.class)
public class TodoAlarmRepeatTest {
    /**
     * JUnit 4 creates a new test-class instance for every test, so each test gets its own helper
     * and no state carries over between tests.
     */
    private final SubmemoViewsTest memos = new SubmemoViewsTest();

    /**
     * Runs before each test so every test starts from the helper's fresh process; release tears it
     * down after each test.
     */
    @Before
    public void freshProcess() throws Exception {
        memos.freshProcess();
    }

    @After
    public void release() throws Exception {
        memos.release();
    }

    /**
     * Adds a to-do through the submemo menu and titles it. It then takes the view of item 16 as
     * SubmemoViewsTest.item returns it and clicks imgSetPeriod, so callers work on that view's
     * start, alarm and repeat controls.
     */
    private static View newTodo(AmznMemoActivity editor, String title) {
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTodo);
        View todo = SubmemoViewsTest.item(editor, 16).getView();
        ((EditText) todo.findViewById(ViewIds.edtTitle)).setText(title);
        todo.findViewById(ViewIds.imgSetPeriod).performClick();
        return todo;
    }

    private static AmznMemoActivity editMode(AmznMemoActivity editor) {
        // The check keeps a call on an editor already in edit mode from clicking the title-bar
        // button again.
        if (!editor.isEditModeOn()) editor.findViewById(ViewIds.imgTitBarRight).performClick();
        return editor;
    }

    /** The repeat screen the editor started, built from its intent. */
    private static AmznTodoRepeatActivity repeatScreen(AmznMemoActivity editor) {
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // Fails unless the editor started the screen for a result with request code 545.
        assertEquals(545, next.requestCode);
        // Builds the screen from that same intent, so it reads whatever the editor passed in. It
        // then idles through ConfigTestSupport before returning.
        AmznTodoRepeatActivity screen = Robolectric.buildActivity(AmznTodoRepeatActivity.class, next.intent).setup().get();
        ConfigTestSupport.idle();
        return screen;
    }

    /** The number of alarm rows of the to-do titled title; each rings at trigger. */
    private static int alarmRows(String title, long trigger) {
        // SQLite divides integers with an integer result, so kind_notitype / 100 = 1 keeps values
        // 100 to 199: 150 gives 1, but 250 gives 2. The title is bound as a parameter and matched
        // against the to-do's content.
        Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT a.trigger_time FROM alarm a JOIN submm_todo t ON a.dbid = t._id WHERE a.kind_notitype / 100 = 1 AND t.content = ?",
                new String[] { title });
        int rows = c.getCount();
        while (c.moveToNext()) assertEquals(trigger / 1000, c.getLong(0) / 1000);
        c.close();
        return rows;
    }

    @Test
    public void onlyTheComingAlarmIsSetAndATextEditKeepsIt() throws Exception {
        AmznMemoActivity editor = memos.newMemoFromMain();
        View todo = newTodo(editor, "Water the plants");
        // Three hours ahead with seconds zeroed, because the pickers set only date, hour and
        // minute. Leftover milliseconds are removed later by alarmRows' division by 1000.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 3);
        start.set(Calendar.SECOND, 0);
        todo.findViewById(ViewIds.txtStartTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        todo.findViewById(ViewIds.txtStartDate).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.findViewById(ViewIds.btnPositive).performClick();
        // "Notification" at the time, and 1 day before (already past)
        ((Spinner) todo.findViewById(ViewIds.spnAlarmType1)).setSelection(1);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmTime1)).setSelection(0);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmType2)).setSelection(1);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmTime2)).setSelection(21);
        // Lets main-looper work due within 100 ms run before the memo is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AmznMemoActivity reopened = editMode(memos.saveAndReopen(editor));
        // Exactly one row must exist, at start.
        assertEquals(1, alarmRows("Water the plants", start.getTimeInMillis()));

        // only the to-do's text changes
        ((EditText) SubmemoViewsTest.item(reopened, 16).getView().findViewById(ViewIds.edtTitle)).setText("Water the ferns");
        memos.save(reopened);
        // After the title change, there is still one row at the same time, now found under the new
        // title.
        assertEquals(1, alarmRows("Water the ferns", start.getTimeInMillis()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Counts scheduled system alarms that ring at start to the second. A duplicate scheduled
        // on the second save would make this 2.
        int pending = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() / 1000 == start.getTimeInMillis() / 1000) pending++;
        }
        assertEquals(1, pending);
    }

    @Test
    public void theRepeatScreenReopensWithTheSavedMonthlyWeek() throws Exception {
        AmznMemoActivity editor = memos.newMemoFromMain();
        View todo = newTodo(editor, "Pay the rent");
        todo.findViewById(ViewIds.imgSetRepeat).performClick();
        AmznTodoRepeatActivity screen = repeatScreen(editor);
        // months: every month, 1st week, Monday
        screen.findViewById(ViewIds.lytRow3).performClick();
        ConfigTestSupport.chooseAndConfirm(0);
        ConfigTestSupport.chooseAndConfirm(2);
        ConfigTestSupport.chooseAndConfirm(1);
        // The summary is read before confirming, so the reopened screen can be compared against
        // it.
        String summary = ((TextView) screen.findViewById(ViewIds.txtRepeat)).getText().toString();
        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        // Robolectric does not deliver the result on its own. This hands RESULT_OK with null data
        // to the editor, matched to the request by the intent the screen was started with.
        shadowOf(editor).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);

        todo.findViewById(ViewIds.txtRepeat).performClick();
        AmznTodoRepeatActivity again = repeatScreen(editor);
        assertEquals(summary, ((TextView) again.findViewById(ViewIds.txtRepeat)).getText().toString());
        again.findViewById(ViewIds.lytRow3).performClick();
        ConfigTestSupport.chooseAndConfirm(0);
        // Choosing 0 again leads to the next list, whose selection must still be index 2, as
        // confirmed earlier.
        assertEquals("1st week is ticked", 2, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
    }
}
