/*
 * Opens DatePickerDialog2 on a plain Robolectric activity and checks the values its listener
 * receives. The listener copies each callback into result, so every test compares one array: year,
 * month, day, lunar flag and leap flag, or the single word cancelled. Months are 1-based, as the
 * April case shows: month 4 is April.
 */
package com.valdarex.view.control.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ViewIds;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date a user sets in the stepper dialog reaches the screen's listener as that date. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialog2Test {

    private Activity activity;
    /**
     * Null until a callback fires; assertArrayEquals then fails, so a dialog that never calls back
     * fails the test.
     */
    private Object[] result;

    private final DatePickerListener listener = new DatePickerListener() {
        public void onDateSet(int year, int month, int day, boolean isLunarDate, boolean isLeapMonth) {
            result = new Object[] {year, month, day, isLunarDate, isLeapMonth};
        }

        public void onCancelled() {
            result = new Object[] {"cancelled"};
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.initResources(activity);
    }

    /**
     * Drains the looper so the dialog is up, sends a down and an up 50 ms apart at (1, 1), then
     * runs 300 ms of looper time so the click the view posts on ACTION_UP is handled.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void solarDateSteppedAndTyped() {
        // Starts at 15 March 2024 in solar mode: one step right on the year and a typed day of 20
        // give 20 March 2025.
        DatePickerDialog2 dialog = DatePickerDialog2.show2(activity, listener, new int[] {2024, 3, 15}, false, true);
        tap(dialog.findViewById(ViewIds.datepicker_year_right_button));
        ((EditText) dialog.findViewById(ViewIds.datepicker_day_edittext)).setText("20");
        dialog.findViewById(100).performClick();
        assertArrayEquals(new Object[] {2025, 3, 20, false, false}, result);
    }

    @Test
    public void lunarSwitchAndLeapMonth() {
        // The switch turns on lunar mode and the leap-month button sets the leap flag, so the date
        // stays 1 February 2023 with both flags true.
        DatePickerDialog2 dialog = DatePickerDialog2.show2(activity, listener, new int[] {2023, 2, 1}, false, true);
        tap(dialog.findViewById(ViewIds.datepicker_datetype_switch));
        dialog.findViewById(ViewIds.datepicker_leapmonth_button).performClick();
        dialog.findViewById(100).performClick();
        // 2023 has a leap second month in the Korean lunar calendar
        assertArrayEquals(new Object[] {2023, 2, 1, true, true}, result);
    }

    @Test
    public void cancelReportsNoDate() {
        DatePickerDialog2 dialog = DatePickerDialog2.show2(activity, listener, new int[] {2024, 1, 1}, true, true);
        dialog.findViewById(101).performClick();
        assertArrayEquals(new Object[] {"cancelled"}, result);
    }

    @Test
    public void dayPastTheMonthEndBecomesItsLastDay() {
        // January 31, the month typed as April: April 30 is reported
        DatePickerDialog2 dialog = DatePickerDialog2.show2(activity, listener, new int[] {2024, 1, 31}, false, true);
        ((EditText) dialog.findViewById(ViewIds.datepicker_month_edittext)).setText("4");
        // setText alone is enough for the dialog to use the typed month when the date is
        // confirmed.
        dialog.findViewById(100).performClick();
        assertArrayEquals(new Object[] {2024, 4, 30, false, false}, result);

        // February 29 of a leap year, the year stepped once: February 28 is shown and reported
        dialog = DatePickerDialog2.show2(activity, listener, new int[] {2024, 2, 29}, false, true);
        tap(dialog.findViewById(ViewIds.datepicker_year_right_button));
        // Checks the field as well as the callback: stepping to 2025 rewrites the day text to 28
        // at once, before any confirm.
        assertEquals("28", ((EditText) dialog.findViewById(ViewIds.datepicker_day_edittext)).getText().toString());
        dialog.findViewById(100).performClick();
        assertArrayEquals(new Object[] {2025, 2, 28, false, false}, result);
    }
}
