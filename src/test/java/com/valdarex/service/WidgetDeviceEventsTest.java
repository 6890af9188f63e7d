/*
 * Tests that the calendar widget marks days for events held in a device calendar, including
 * recurrence rules and the local time zone. Each test installs a device calendar, places the
 * widget, records its empty grid, adds events and refreshes, then lists which day cells of the
 * current month changed. The widget keeps a static initialized flag, so it is cleared by
 * reflection, together with the device calendar users, before and after every test.
 */
package com.valdarex.service;

import static com.valdarex.controller.calendar.DeviceCalendar.at;
import static com.valdarex.service.CalendarWidgetTest.grid;
import static com.valdarex.service.CalendarWidgetTest.refresh;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;

import com.valdarex.amznpro.service.receiver.widget.AmznMemoCalendarWidget;
import com.valdarex.controller.calendar.DeviceCalendar;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.resources.LayoutResources;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The calendar widget, placed on the home screen, with a device calendar shown that holds the events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CalendarWidgetTest.CopyingWidgetHost.class)
public class WidgetDeviceEventsTest {

    /**
     * Read when JUnit creates the instance for each test, before that test changes the default
     * zone; release puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        app = DataTestSupport.start();
        Preferences.init(app);
        DDayManager.destroyInstance();
        com.valdarex.model.dday.DDayCategory.releaseDatabase();
        shadowOf(app).grantPermissions("android.permission.READ_CALENDAR");
        // Same start-up as CalendarWidgetTest.freshWidgetProcess, followed by clearing the
        // widget's device-calendar setup.
        uninitialize();
    }

    /** The widget sets up the device calendars once per process. */
    private static void uninitialize() throws Exception {
        java.lang.reflect.Field initialized = AmznMemoCalendarWidget.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // A null target works because the field is static; a true left by an earlier test would
        // skip setup against the newly installed calendar.
        initialized.setBoolean(null, false);
        DeviceCalendar.resetUsers();
    }

    @After
    public void release() throws Exception {
        uninitialize();
        DDayManager.destroyInstance();
        DataTestSupport.reset();
        TimeZone.setDefault(zone);
    }

    /** Places the widget, adds the events to the device calendar and refreshes: the days whose cells changed. */
    private List<Integer> markedDays(Object[]... events) throws Exception {
        // Installed before the widget is placed, so the empty picture is taken with the calendar
        // present but holding no events.
        DeviceCalendar phone = DeviceCalendar.install();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AmznMemoCalendarWidget.class, LayoutResources.widget_calendar_layout);
        Bitmap empty = grid(widgets.getViewFor(id));
        // Each event array is title, start millis, end millis and recurrence rule, the rule null
        // for a single event.
        for (Object[] e : events) phone.add((String) e[0], (Long) e[1], (Long) e[2], (String) e[3]);
        refresh();
        Bitmap marked = grid(widgets.getViewFor(id));

        Calendar first = Calendar.getInstance();
        // Only the current month's days are checked.
        first.set(Calendar.DATE, 1);
        // Blank cells before the 1st with Sunday in column 0: if the 1st is a Tuesday (DAY_OF_WEEK
        // 3), lead is 2 and the 10th is cell 11, row 1, column 4.
        int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
        int width = AmznMemoCalendarView.sDayCellWidth, height = AmznMemoCalendarView.sRowHeight;
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= first.getActualMaximum(Calendar.DATE); d++) {
            int cell = lead + d - 1;
            // The label lets the first differing pixel end both loops, so a day is added once
            // however many of its pixels changed.
            search:
            for (int y = cell / 7 * height; y < (cell / 7 + 1) * height; y++) {
                for (int x = cell % 7 * width; x < (cell % 7 + 1) * width; x++) {
                    if (marked.getPixel(x, y) != empty.getPixel(x, y)) {
                        days.add(d);
                        break search;
                    }
                }
            }
        }
        return days;
    }

    @Test
    public void everySecondWeekOnMondayAndWednesday() throws Exception {
        int monday = DeviceCalendar.firstMonday();
        int last = Calendar.getInstance().getActualMaximum(Calendar.DATE);
        List<Integer> expected = new ArrayList<>();
        // Mondays every 14 days with the Wednesday two days later, kept inside the month: with
        // monday 3 and a 31-day month this gives 3, 5, 17, 19, 31, dropping Wednesday 33.
        for (int d = monday; d <= last; d += 14) {
            expected.add(d);
            if (d + 2 <= last) expected.add(d + 2);
        }
        assertEquals(expected, markedDays(new Object[] { "Class", at(0, 0, monday, 9, 0), at(0, 0, monday, 10, 0),
                "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" }));
    }

    @Test
    public void repeatsWithACountEndAfterThatManyOccurrences() throws Exception {
        // Of the four counted events only Gym on the 16th and Party on the 18th are expected this
        // month; Rent and Fair must have run out of occurrences.
        assertEquals(Arrays.asList(16, 18), markedDays(
                new Object[] { "Rent", at(0, 3, 15, 9, 0), at(0, 3, 15, 10, 0), "FREQ=MONTHLY;COUNT=3" },
                new Object[] { "Gym", at(0, 2, 16, 9, 0), at(0, 2, 16, 10, 0), "FREQ=MONTHLY;COUNT=3" },
                new Object[] { "Fair", at(2, 0, 17, 9, 0), at(2, 0, 17, 10, 0), "FREQ=YEARLY;COUNT=2" },
                new Object[] { "Party", at(2, 0, 18, 9, 0), at(2, 0, 18, 10, 0), "FREQ=YEARLY;COUNT=3" }));
    }

    @Test
    public void anEventEarlyOnTheFirstShowsEastOfUtc() throws Exception {
        // Seoul is nine hours ahead of UTC, so 08:00 on the 1st is 23:00 on the previous day in
        // UTC, yet the widget must mark the 1st.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        assertEquals(Arrays.asList(1), markedDays(new Object[] { "Breakfast", at(0, 0, 1, 8, 0), at(0, 0, 1, 8, 30), null }));
    }
}
