/*
 * Drives a new to-do memo's category field in Robolectric. The main screen starts the memo editor
 * for result, the editor's to-do submemo starts the categories screen for result, and each screen
 * is built from the intent its starter recorded. Results travel back only by hand, through ok,
 * which presses OK and feeds the screen's result to the editor. Every test relies on setUp's
 * first-start state and cleared category cache. openTodo must run first, since it sets the editor
 * that the other helpers read.
 */
package com.valdarex.controller.memo.submemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The to-do memo (grid 13) and its categories screen. */
@RunWith(RobolectricTestRunner.class)
public class TodoCategoryTest {

    private AmznMemoActivity editor;

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
        // Cleared both here and in tearDown so categories cached by one test never show up in the
        // next.
        TodoCategory.clearCache();
        // the to-do's spinners style the row they get: Robolectric's own selection passes none
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared first so the real spinner selection does not carry over into other test classes
        // run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AmznMainActivityTest.releaseMain();
        TodoCategory.clearCache();
        DataTestSupport.reset();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by the given time and runs every task due
        // by then, so work the screens posted with a delay actually happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new to-do memo from the main screen. */
    private void openTodo() throws Exception {
        // Function 13 makes the main screen start the editor for result; that recorded intent is
        // what builds the editor below.
        Activity main = AmznMainActivityTest.openFunction(13);
        editor = Robolectric.buildActivity(AmznMemoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Lets tasks the editor posted within 600 ms run before any of its views are read.
        idle(600);
    }

    private View todo() {
        return editor.findSubmemo(16).getView();
    }

    /** The to-do's category field opens the categories screen. */
    private ShadowActivity.IntentForResult openCategories() {
        todo().findViewById(ViewIds.txtCtg).performClick();
        // Returns the request the click recorded; if the click started nothing this is null, and
        // build then fails on next.intent.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private static AmznTodoCtgActivity build(ShadowActivity.IntentForResult next) {
        AmznTodoCtgActivity screen = Robolectric.buildActivity(AmznTodoCtgActivity.class, next.intent).setup().get();
        idle(600);
        return screen;
    }

    /** OK on the categories screen, its answer back to the editor. */
    private void ok(AmznTodoCtgActivity screen, ShadowActivity.IntentForResult next) {
        screen.findViewById(ViewIds.imgTitBarRight).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the screen's
        // code and data are handed to the editor directly, together with the intent the screen was
        // started with.
        shadowOf(editor).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(300);
    }

    private static MotionEvent touch(int action, long down, View row) {
        // Touches 5 pixels inside the row's top-left corner, in the list's own frame because the
        // row is the list's child; a first row at 0,0 is touched at 5,5.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getLeft() + 5, row.getTop() + 5, 0);
    }

    /** A long press on a category asks; No, then OK, leaves the category unticked. */
    @Test
    public void longPressOnlyAsks() throws Exception {
        openTodo();
        String before = ((TextView) todo().findViewById(ViewIds.txtCtg)).getText().toString();
        ShadowActivity.IntentForResult next = openCategories();
        AmznTodoCtgActivity screen = build(next);
        View row = screen.listView.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        screen.listView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, down, row));
        // Waiting the tap timeout plus the long-press timeout plus 100 ms lets the list's
        // long-press check fire before the finger lifts, so the release ends a long press rather
        // than a tap.
        idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        screen.listView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, down, row));
        idle(300);
        // No on the question keeps the category's tick as it was.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnNegative).performClick();
        ok(screen, next);
        // The field's text from before the screen opened is the measure of "unticked".
        assertEquals(before, ((TextView) todo().findViewById(ViewIds.txtCtg)).getText().toString());
    }

    /** Deleted categories stay deleted when the screen opens again. */
    @Test
    public void deletedCategoriesStayDeleted() throws Exception {
        openTodo();
        ShadowActivity.IntentForResult next = openCategories();
        AmznTodoCtgActivity screen = build(next);
        // The first start must supply categories, or emptying the list below would prove nothing.
        assertTrue(screen.adapter.getCount() > 0);
        // Each pass long-presses row 0 and confirms, so the loop relies on every Yes removing that
        // row from the adapter.
        while (screen.adapter.getCount() > 0) {
            // The row view is made through the adapter, so it does not depend on the list having
            // laid out a child for position 0.
            View row = screen.adapter.getView(0, null, screen.listView);
            screen.listView.getOnItemLongClickListener().onItemLongClick(screen.listView, row, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        }
        ok(screen, next);
        // A second screen built from a fresh request shows no rows, so the deletions outlive the
        // screen that made them.
        assertEquals(0, build(openCategories()).adapter.getCount());
    }
}
