/*
 * Tests how repeating to-dos and a lunar D-day are drawn on the calendar widget in months other
 * than the current one. Each test places the widget, moves it with the previous and next buttons
 * to snapshot the empty grids of the months it checks, saves its data, then moves back so each
 * month is drawn again. markedDays compares a before and an after picture cell by cell and lists
 * the days that changed. The widget is placed inside each test rather than in a @Before method, so
 * a test can change the default locale first.
 */
package com.valdarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.valdarex.amznpro.service.receiver.widget.AmznMemoCalendarWidget;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Repeating to-dos on the home-screen calendar widget, moved to their month with its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CalendarWidgetTest.CopyingWidgetHost.class)
public class WidgetTodoRepeatsTest {

    private Application app;
    /**
     * The shadow manager and widget id set by placeWidget; show uses them to press buttons and
     * read pictures.
     */
    private ShadowAppWidgetManager widgets;
    private int id;

    @After
    public void release() {
        // There is no @Before here; placeWidget starts the process inside each test.
        DDayManager.destroyInstance();
        DataTestSupport.reset();
    }

    /** Presses the widget's previous or next button until it shows {@code y-m}; returns its picture. */
    private Bitmap show(int y, int m) {
        while (true) {
            // Months are counted as year × 12 + month, so December 2026 (24324) and January 2027
            // (24325) are neighbours and one comparison picks the direction.
            int shown = Preferences.getInt("YEAR_WIDGET_CAL", 0) * 12 + Preferences.getInt("MONTH_WIDGET_CAL", 0);
            // Returns the bitmap the host view holds; callers copy it when it must outlast later
            // updates.
            if (shown == y * 12 + m) return CalendarWidgetTest.grid(widgets.getViewFor(id));
            widgets.getViewFor(id).findViewById(shown > y * 12 + m ? ViewIds.btnPrevMonth : ViewIds.btnNextMonth).performClick();
            // Idling the main looper delivers the button's broadcast, so the provider stores the
            // new month before the loop reads it again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The days of {@code y-m} whose cells differ between the two pictures. */
    private static List<Integer> markedDays(Bitmap before, Bitmap after, int y, int m) {
        // getValue runs from 1 for Monday to 7 for Sunday, so % 7 makes Sunday 0.
        int dow = LocalDate.of(y, m, 1).getDayOfWeek().getValue() % 7; // Sunday 0
        // A month starting on Sunday begins in the second row at cell 7; otherwise the 1st sits in
        // column dow of the first row: March 2024 starts on a Friday, so offset is 5 and the 10th
        // is cell 14, column 0, row 2.
        int offset = dow == 0 ? 7 : dow; // as the grid places the 1st
        int width = AmznMemoCalendarView.sDayCellWidth, height = AmznMemoCalendarView.sRowHeight;
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= LocalDate.of(y, m, 1).lengthOfMonth(); d++) {
            int cell = offset + d - 1, left = cell % 7 * width, top = cell / 7 * height;
            boolean differs = false;
            // Both loops stop at the cell's first differing pixel.
            for (int py = top; py < top + height && !differs; py++) {
                for (int px = left; px < left + width && !differs; px++) {
                    differs = before.getPixel(px, py) != after.getPixel(px, py);
                }
            }
            if (differs) days.add(d);
        }
        return days;
    }

    /** A to-do memo (written on 1 January 2024) from {@code start} to {@code end} repeating by {@code rule}. */
    private void todo(String content, int start, int end, String rule) {
        // The memo itself is dated 1 January 2024 as yyyymmdd; the to-do carries its own start and
        // end dates.
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup(), 0, 20240101, 90000);
        memo.setTitle(content, false);
        TodoEditController todo = new TodoEditController(memo);
        todo.setContent(content);
        todo.setPeriod(true);
        todo.setAllDay(true);
        todo.setStartDate(new DateTimeValue(start, 0));
        todo.setEndDate(new DateTimeValue(end, 0));
        todo.setRepeat(new RepeatRule(rule));
        // Attached before saveNew so the to-do is stored with the memo.
        memo.addSubMemo(todo);
        assertTrue(memo.saveNew());
    }

    private void placeWidget() {
        // Starts the same fresh process as CalendarWidgetTest, so any locale change has to come
        // before this call.
        app = CalendarWidgetTest.freshWidgetProcess();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(AmznMemoCalendarWidget.class, LayoutResources.widget_calendar_layout);
    }

    @Test
    public void monthlyTodosAndALunarDDayOnTheFirstAreDrawnOnTheirDays() {
        placeWidget();
        // Snapshots are taken before any data is saved, and the copy keeps their pixels apart from
        // whatever bitmap the view holds next.
        Bitmap august = show(2027, 8).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap december = show(2026, 12).copy(Bitmap.Config.ARGB_8888, false);
        // Stepping five months from April 2025 gives September 2025, February, July and December
        // 2026, then May 2027, so December 2026 gets the 10th and August 2027 nothing.
        todo("Every5", 20250410, 20271231, "r1;mm5;dd10");   // every 5 months on the 10th
        // December 2026's day before month end is the 30th, after this to-do ends on the 15th, so
        // it draws nothing there.
        todo("EndMinus1", 20261201, 20261215, "r1;mm1;ed1"); // month end minus 1, ends on the 15th
        int[] lunar = CalendarUtils.toLunar(2027, 8, 1); // August 2027's lunar month starts on the 2nd
        DDayItem rite = new DDayItem(DDayManager.getInstance(app).getCurrentId(),
                new int[] { 2027, 8, 1, 0 }, lunar, true, true, "Rite", null, null);
        rite.addFlag(lunar[3] == 1 ? 8 : 4); // the lunar month's flag, as the D-day editor sets it
        assertTrue(rite.save());

        // each month is drawn anew when the buttons move to it
        assertEquals(Arrays.asList(1), markedDays(august, show(2027, 8), 2027, 8));
        // Only the 10th: the month-end to-do has ended and the D-day falls in August.
        assertEquals(Arrays.asList(10), markedDays(december, show(2026, 12), 2026, 12));
    }

    @Test
    public void aWeeklyTodoFromASundayIsDrawnOnItsSundays() {
        placeWidget();
        Bitmap april = show(2024, 4).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap march = show(2024, 3).copy(Bitmap.Config.ARGB_8888, false);

        // Two-week steps from 10 March give 24 March, then 7 and 21 April.
        todo("Sundays", 20240310, 20241231, "r1;wo2;dw1"); // from Sunday 10 March 2024, every 2 weeks on Sunday

        assertEquals(Arrays.asList(7, 21), markedDays(april, show(2024, 4), 2024, 4));
        assertEquals(Arrays.asList(10, 24), markedDays(march, show(2024, 3), 2024, 3));
    }

    @Test
    public void aFirstWeekTodoIsDrawnWhereTheLocalesFirstWeekIsShort() {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a first week needs 4 days: 1-3 January 2027 are week 0
        try {
            placeWidget();
            Bitmap january = show(2027, 1).copy(Bitmap.Config.ARGB_8888, false);
            // Leaves January so that returning after the save makes the widget draw it again.
            show(2026, 12);
            todo("FirstWeek", 20270101, 20270131, "r2;wo1"); // on the days of the month's first week

            // Only the short week's three days are marked, not the first full week from Monday 4
            // January.
            assertEquals(Arrays.asList(1, 2, 3), markedDays(january, show(2027, 1), 2027, 1));
        } finally {
            // Restored in finally so a failing assertion does not leave Germany as the default
            // locale for later tests.
            java.util.Locale.setDefault(locale);
        }
    }
}
