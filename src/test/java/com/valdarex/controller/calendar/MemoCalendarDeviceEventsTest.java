package com.valdarex.controller.calendar;

import static com.valdarex.controller.calendar.AmznMemoCalendarActivityTest.dayList;
import static com.valdarex.controller.calendar.AmznMemoCalendarActivityTest.openCalendar;
import static com.valdarex.controller.calendar.AmznMemoCalendarActivityTest.startMain;
import static com.valdarex.controller.calendar.DeviceCalendar.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The memo calendar (main screen → calendar) with a device calendar shown that holds the events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoCalendarDeviceEventsTest {

    /**
     * Captured when the test object is built, before a test changes the zone, so release can put
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<AmznMemoCalendarActivity> opened;
    /**
     * Filled by today(), which each test calls before it uses these fields.
     */
    private int year, month;

    @Before
    public void freshProcess() {
        DDayManager.destroyInstance();
    }

    @After
    public void release() {
        // opened stays null when a test fails before openCalendar returns, so there is nothing to
        // tear down.
        if (opened != null) opened.pause().stop().destroy();
        DDayManager.destroyInstance();
        DataTestSupport.reset();
        TimeZone.setDefault(zone);
    }

    /** The main screen, then the device calendar with its events, then the calendar (grid 35). */
    private AmznMemoCalendarActivity open(Object[]... events) throws Exception {
        AmznMainActivity main = startMain();
        DeviceCalendar phone = DeviceCalendar.install();
        // Each array holds title, start, end and rule. The casts need Long, which the autoboxed
        // results of at provide.
        for (Object[] e : events) phone.add((String) e[0], (Long) e[1], (Long) e[2], (String) e[3]);
        // The calendar opens after the events are in the provider, so its first load already sees
        // them.
        opened = openCalendar(main, 35);
        return opened.get();
    }

    private void today() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    /** The days of the month whose list (tap on the day) shows {@code title}. */
    private static List<Integer> daysListing(AmznMemoCalendarActivity calendar, int year, int month, String title) {
        List<Integer> days = new ArrayList<>();
        Calendar last = Calendar.getInstance();
        last.set(year, month - 1, 1);
        // The month's real length bounds the loop; for February in a non-leap year it stops at 28.
        for (int d = 1; d <= last.getActualMaximum(Calendar.DATE); d++) {
            calendar.onDayCellClick(year, month, d);
            // Matches the whole list entry, mark plus title, so a title that only contains the
            // text does not count.
            if (dayList(calendar).contains("\u24d6" + title)) days.add(d);
        }
        return days;
    }

    /** Taps the device event's row in the list of day {@code day}: the intent that opens the calendar app. */
    private static Intent tapEvent(AmznMemoCalendarActivity calendar, int year, int month, int day) {
        calendar.onDayCellClick(year, month, day);
        ListView rows = calendar.findViewById(ViewIds.lstSchedule);
        int row = 0;
        // Skips every row that is not a MemoLine, or whose title lacks the device-event mark, and
        // stops at the first device event of the day.
        while (!(rows.getAdapter().getItem(row) instanceof MemoLine)
                || !((MemoLine) rows.getAdapter().getItem(row)).title.startsWith("\u24d6")) row++;
        // The row's view comes from the adapter, so the list's item click listener runs as it
        // would on a real tap.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return shadowOf(calendar).getNextStartedActivity();
    }

    @Test
    public void aPlainDailyEventIsListedOnEachDayAndOpensAtThatDaysOccurrence() throws Exception {
        today();
        // A 10:00 to 10:30 walk repeating daily from the 3rd until 1 January of next year (UTC),
        // so it covers the rest of this month.
        AmznMemoCalendarActivity calendar = open(new Object[] { "Walk", at(0, 0, 3, 10, 0), at(0, 0, 3, 10, 30),
                "FREQ=DAILY;UNTIL=" + (year + 1) + "0101T000000Z" });
        List<Integer> expected = new ArrayList<>();
        // Every day from the 3rd to the month's last day, for example 3 to 30 in a 30-day month.
        for (int d = 3; d <= Calendar.getInstance().getActualMaximum(Calendar.DATE); d++) expected.add(d);
        assertEquals(expected, daysListing(calendar, year, month, "Walk"));

        // the 20th's row opens the calendar app at that day's walk
        Intent app = tapEvent(calendar, year, month, 20);
        // The extras carry the 20th's occurrence, not the series start on the 3rd.
        assertEquals(at(0, 0, 20, 10, 0), app.getLongExtra("beginTime", 0L));
        assertEquals(at(0, 0, 20, 10, 30), app.getLongExtra("endTime", 0L));
    }

    @Test
    public void everySecondWeekOnMondayAndWednesday() throws Exception {
        today();
        // Always between 1 and 7.
        int monday = DeviceCalendar.firstMonday();
        AmznMemoCalendarActivity calendar = open(new Object[] { "Class", at(0, 0, monday, 9, 0), at(0, 0, monday, 10, 0),
                "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" });
        List<Integer> expected = new ArrayList<>();
        int last = Calendar.getInstance().getActualMaximum(Calendar.DATE);
        // The active weeks are 14 days apart, and each also holds the Wednesday two days later.
        // For example, with the first Monday on the 2nd of a 31-day month: 2, 4, 16, 18 and 30 are
        // listed, and 32 falls outside the month.
        for (int d = monday; d <= last; d += 14) {
            expected.add(d);
            if (d + 2 <= last) expected.add(d + 2);
        }
        assertEquals(expected, daysListing(calendar, year, month, "Class"));
        // monday + 16 is the Wednesday of the second active week; at most 7 + 16 = 23, so it is
        // always inside the month.
        Intent app = tapEvent(calendar, year, month, monday + 16);
        assertEquals(at(0, 0, monday + 16, 9, 0), app.getLongExtra("beginTime", 0L));
        assertEquals(at(0, 0, monday + 16, 10, 0), app.getLongExtra("endTime", 0L));
    }

    @Test
    public void repeatsWithACountEndAfterThatManyOccurrences() throws Exception {
        today();
        // Counting occurrences from the start: Rent runs in months -3, -2 and -1, so none this
        // month, while Gym runs in -2, -1 and 0, so it shows on the 16th. Fair runs in years -2
        // and -1, so it does not show, while Party runs in -2, -1 and 0, so it shows on the 18th.
        AmznMemoCalendarActivity calendar = open(
                new Object[] { "Rent", at(0, 3, 15, 9, 0), at(0, 3, 15, 10, 0), "FREQ=MONTHLY;COUNT=3" },
                new Object[] { "Gym", at(0, 2, 16, 9, 0), at(0, 2, 16, 10, 0), "FREQ=MONTHLY;COUNT=3" },
                new Object[] { "Fair", at(2, 0, 17, 9, 0), at(2, 0, 17, 10, 0), "FREQ=YEARLY;COUNT=2" },
                new Object[] { "Party", at(2, 0, 18, 9, 0), at(2, 0, 18, 10, 0), "FREQ=YEARLY;COUNT=3" });
        calendar.onDayCellClick(year, month, 15);
        assertFalse(dayList(calendar).contains("\u24d6Rent"));
        calendar.onDayCellClick(year, month, 16);
        assertTrue(dayList(calendar).contains("\u24d6Gym"));
        calendar.onDayCellClick(year, month, 17);
        assertFalse(dayList(calendar).contains("\u24d6Fair"));
        calendar.onDayCellClick(year, month, 18);
        assertTrue(dayList(calendar).contains("\u24d6Party"));
    }

    @Test
    public void anEventEarlyOnTheFirstShowsEastOfUtc() throws Exception {
        // Seoul is UTC+9, so 08:00 on the 1st is 23:00 UTC on the previous month's last day. The
        // event must still be listed on the local 1st.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        today();
        // A null rule makes this a single event.
        AmznMemoCalendarActivity calendar = open(new Object[] { "Breakfast", at(0, 0, 1, 8, 0), at(0, 0, 1, 8, 30), null });
        calendar.onDayCellClick(year, month, 1);
        assertTrue(dayList(calendar).contains("\u24d6Breakfast"));
    }
}
