package com.valdarex.controller.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Repeating to-dos, lunar D-days and month moves in the memo calendar, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoCalendarTodoRepeatsTest {

    @After
    public void release() {
        DDayManager.destroyInstance();
        DataTestSupport.reset();
    }

    private static Group group() {
        return GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
    }

    /** A to-do memo from {@code start} to {@code end} (yyyymmdd) repeating by {@code rule}. */
    private static void todo(String content, int start, int end, String rule) {
        // start is a yyyymmdd date and also the memo's own day.
        MemoSession memo = new MemoSession(group(), 0, start, 90000);
        memo.setTitle("Memo " + content, false);
        TodoEditController todo = new TodoEditController(memo);
        todo.setContent(content);
        // The to-do covers the start to end days, and the tests expect repeats to fall only inside
        // that range.
        todo.setPeriod(true);
        todo.setAllDay(true);
        todo.setStartDate(new DateTimeValue(start, 0));
        todo.setEndDate(new DateTimeValue(end, 0));
        todo.setRepeat(new RepeatRule(rule));
        memo.addSubMemo(todo);
        assertTrue(memo.saveNew());
    }

    /** The days of the month whose list, after a tap on the day, holds the to-do. */
    private static List<Integer> todoDays(AmznMemoCalendarActivity calendar, int y, int m, String content) {
        List<Integer> days = new ArrayList<>();
        // The month's real length comes from YearMonth; for February 2027 that is 28.
        for (int d = 1; d <= YearMonth.of(y, m).lengthOfMonth(); d++) {
            calendar.onDayCellClick(y, m, d);
            if (AmznMemoCalendarActivityTest.dayList(calendar).contains("\u24e3" + content)) days.add(d);
        }
        return days;
    }

    private static AmznMemoCalendarActivity calendar(AmznMainActivity main) {
        return AmznMemoCalendarActivityTest.openCalendar(main, 35).get();
    }

    @Test
    public void monthlyEndAndWeeklyTodosFallOnTheirOwnDays() throws Exception {
        AmznMainActivity main = AmznMemoCalendarActivityTest.startMain();
        // Counting 5 months from April 2025 gives September 2025, February 2026, July 2026 and
        // December 2026, so December lists only the 10th and September 2026 lists nothing.
        todo("Every5", 20250410, 20271231, "r1;mm5;dd10");   // every 5 months on the 10th
        // December's last day minus 1 is the 30th, after the period's end on the 15th, so December
        // lists nothing.
        todo("EndMinus1", 20261201, 20261215, "r1;mm1;ed1"); // month end minus 1, ends on the 15th
        // 31 December 2026 is a Thursday and the first day, so December lists only the 31st.
        todo("Thursdays", 20261231, 20270331, "r1;wo1;dw5"); // weekly on Thursday from Thu 31 Dec
        AmznMemoCalendarActivity calendar = calendar(main);

        // The calendar is moved to the month before its days are tapped.
        AmznMemoCalendarActivityTest.goDate(calendar, 2026, 12, 1);
        assertEquals(Arrays.asList(10), todoDays(calendar, 2026, 12, "Every5"));
        assertEquals(Arrays.asList(), todoDays(calendar, 2026, 12, "EndMinus1"));
        assertEquals(Arrays.asList(31), todoDays(calendar, 2026, 12, "Thursdays"));
        AmznMemoCalendarActivityTest.goDate(calendar, 2026, 9, 1);
        assertEquals(Arrays.asList(), todoDays(calendar, 2026, 9, "Every5"));
    }

    @Test
    public void chosenDaysAndFirstWeekTodosFallOnTheirDays() throws Exception {
        AmznMainActivity main = AmznMemoCalendarActivityTest.startMain();
        // The 10th lies inside the 1st to 15th period, so January lists only the 10th.
        todo("On10th", 20270101, 20270115, "r2;dd10");      // on the 10th only, ends on the 15th
        todo("FirstWeek", 20270101, 20270131, "r2;wo1");    // on the days of the month's first week
        java.util.Locale locale = java.util.Locale.getDefault();
        // In the German locale a week starts on Monday. 1 January 2027 is a Friday, so 1 to 3
        // January are week 0. The locale is set before the calendar opens so that its calendars
        // use it, and it is restored in finally.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a first week needs 4 days: 1-3 January 2027 are week 0
        try {
            AmznMemoCalendarActivity calendar = calendar(main);
            AmznMemoCalendarActivityTest.goDate(calendar, 2027, 1, 1);
            assertEquals(Arrays.asList(10), todoDays(calendar, 2027, 1, "On10th"));
            assertEquals(Arrays.asList(1, 2, 3), todoDays(calendar, 2027, 1, "FirstWeek"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void aYearlyLunarDDayOnTheFirstShowsThere() throws Exception {
        AmznMainActivity main = AmznMemoCalendarActivityTest.startMain();
        int[] lunar = CalendarUtils.toLunar(2027, 8, 1); // August 2027's lunar month starts on the 2nd
        // The lunar month begins on the 2nd, so the 1st belongs to the previous lunar month; the
        // test checks that a D-day tied to that lunar day still shows on the solar 1st.
        assertEquals(1, CalendarUtils.toLunar(2027, 8, 2)[2]);
        DDayItem rite = new DDayItem(DDayManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentId(),
                new int[] { 2027, 8, 1, 0 }, lunar, true, true, "Rite", null, null);
        rite.addFlag(lunar[3] == 1 ? 8 : 4); // the lunar month's flag, as the D-day editor sets it
        assertTrue(rite.save());
        AmznMemoCalendarActivity calendar = calendar(main);

        // August is reached with the next-month button from July, so the month-move path loads the
        // D-day, not goDate.
        AmznMemoCalendarActivityTest.goDate(calendar, 2027, 7, 1);
        calendar.findViewById(ViewIds.imgNextMonth).performClick();
        // Runs the work the month change posted before the day is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        calendar.onDayCellClick(2027, 8, 1);
        assertTrue(AmznMemoCalendarActivityTest.dayList(calendar).toString(),
                AmznMemoCalendarActivityTest.dayList(calendar).stream().anyMatch(t -> t.contains("Rite")));
    }

    @Test
    public void nextThenPreviousMonthKeepsOneDayWithItsWeekday() throws Exception {
        AmznMainActivity main = AmznMemoCalendarActivityTest.startMain();
        // 28 January 2026, a Wednesday.
        MemoSession memo = new MemoSession(group(), 0, 20260128, 90000);
        memo.setTitle("Jan 28", false);
        assertTrue(memo.saveNew());
        AmznMemoCalendarActivity calendar = calendar(main);

        // Starting on the 31st: February 2026 has 28 days, so moving forward clamps the day to 28.
        // Moving back keeps 28 rather than returning to 31, and the header shows "28/" with
        // Wednesday.
        AmznMemoCalendarActivityTest.goDate(calendar, 2026, 1, 31);
        calendar.findViewById(ViewIds.imgNextMonth).performClick();
        // Lets the posted and delayed main-looper work of the move run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        calendar.findViewById(ViewIds.imgPrevMonth).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("28/" + ResourceHelper.shortDayOfWeekNames[Calendar.WEDNESDAY],
                ((TextView) calendar.findViewById(ViewIds.txtHeaderDay)).getText().toString());
        assertTrue(AmznMemoCalendarActivityTest.dayList(calendar).contains("Jan 28"));
        // once more from the 28th: the same day comes back with its weekday
        calendar.findViewById(ViewIds.imgNextMonth).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        calendar.findViewById(ViewIds.imgPrevMonth).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("28/" + ResourceHelper.shortDayOfWeekNames[Calendar.WEDNESDAY],
                ((TextView) calendar.findViewById(ViewIds.txtHeaderDay)).getText().toString());
    }
}
