package com.valdarex.controller.memo.submemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.group.Group;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The todo repeat screen, opened the way the todo sub-memo opens it (request 545). */
@RunWith(RobolectricTestRunner.class)
public class AmznTodoRepeatActivityTest {
    /**
     * Source of string resources for building the expected summary text.
     */
    private Application app;
    /**
     * A blank host activity; its shadow records the intent the screen is started with, which
     * follow reads back.
     */
    private Activity caller;

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        AmznApplication.getInstance().setKey();
        // Drains any rule a previous test left in the static handover, so the null checks below
        // only ever see this test's result.
        AmznTodoRepeatActivity.takeResult();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AmznTodoRepeatActivity follow() {
        // Fails unless the caller started exactly one screen for a result with request code 545
        // and the repeat screen's class.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the repeat screen was started", next);
        assertEquals(545, next.requestCode);
        assertEquals(AmznTodoRepeatActivity.class.getName(), next.intent.getComponent().getClassName());
        // Builds the screen from the recorded intent, so it receives whatever extras open or
        // openForItem put there, then idles so work posted during setup has run.
        AmznTodoRepeatActivity screen = Robolectric.buildActivity(AmznTodoRepeatActivity.class, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Picks an item of the open single-choice dialog and confirms it. */
    private static void choose(int index) {
        // Reads whatever dialog opened last, so it must be called right after a dialog opens; a
        // second call picks up the dialog that the first confirm opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the confirm's handlers, so the next dialog or the updated summary is in
        // place before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weeklyRepeatIsSavedAndReadBack() {
        // The (Group) null cast only selects the MemoSession constructor; the session has no
        // group.
        AmznTodoRepeatActivity.openForItem(caller, new TodoEditController(new MemoSession((Group) null)));
        AmznTodoRepeatActivity screen = follow();

        // the "weeks" row: every 2 weeks, then Tuesday
        screen.findViewById(ViewIds.lytRow2).performClick();
        // Index 1 of the interval dialog gives the 2-week interval (wo2), and index 2 of the day
        // dialog that follows gives dw3.
        choose(1);
        choose(2);
        TextView summary = (TextView) screen.findViewById(ViewIds.txtRepeat);
        assertEquals(String.format(app.getString(ResourceIds3.word_per_week), 2) + "\n" + app.getString(ResourceIds3.word_dayofweek3),
                summary.getText().toString());

        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The second takeResult returning null shows the result is cleared as it is read.
        RepeatRule saved = AmznTodoRepeatActivity.takeResult();
        assertEquals("r1;wo2;dw3", saved.getRuleString());
        assertNull("the result is handed over once", AmznTodoRepeatActivity.takeResult());

        // Parsing the saved string again checks the round trip: r1 reads as weekly, wo2 as an
        // interval of 2, and dw3 as day 3.
        RepeatRule readBack = new RepeatRule(saved.getRuleString());
        assertTrue(readBack.isWeekly());
        assertEquals(2, readBack.getWeekInterval());
        assertEquals(3, readBack.getDayOfWeek());
    }

    @Test
    public void filterRepeatJoinsTheChosenMonthsAndCancelKeepsNothing() {
        RepeatRule rule = new RepeatRule();
        AmznTodoRepeatActivity.open(caller, rule);
        AmznTodoRepeatActivity screen = follow();

        // The second tab switches to the filter kind, which is why the rule string starts with r2
        // instead of r1.
        screen.findViewById(ViewIds.lytTabBar2).performClick();
        screen.findViewById(ViewIds.lytRow1).performClick();
        MaterialDialog months = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Indices are zero-based, but the rule stores months one-based: selecting 0 and 11 yields
        // mm1 and mm12, and the summary joins the two month names with a comma.
        months.setSelectedIndices(new Integer[] {0, 11});
        months.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("r2;mm1;mm12", screen.repeat.getRuleString());
        String[] names = app.getResources().getStringArray(ResourceIds.months);
        assertEquals(names[0] + "," + names[11], ((TextView) screen.findViewById(ViewIds.txtRepeat)).getText().toString());

        // Cancel finishes without storing a result, and the edits made on screen.repeat never
        // reach the rule the caller passed in.
        screen.findViewById(ViewIds.btnBottomNegative).performClick();
        assertTrue(screen.isFinishing());
        assertNull(AmznTodoRepeatActivity.takeResult());
        assertNull("the caller's rule is not touched", rule.getRuleString());
    }
}
