/*
 * Tests the home-screen calendar widget under Robolectric with native graphics, so the widget's
 * grid is a real bitmap whose pixels can be compared. Each test starts a fresh process, places the
 * widget through the shadow widget manager, then adds data or presses a button and compares the
 * grid picture or the stored month. CopyingWidgetHost stands in for the system host, so every
 * update leaves a private copy of the grid bitmap in the host view. The static helpers
 * freshWidgetProcess, grid and refresh are shared with the other widget tests.
 */
package com.valdarex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.valdarex.amznpro.service.receiver.widget.AmznMemoCalendarWidget;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/** The home-screen calendar widget, placed and updated through Robolectric's widget manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CalendarWidgetTest.CopyingWidgetHost.class)
public class CalendarWidgetTest {

    /**
     * The system's widget host receives its own copy of the pictures (they cross a process); the
     * provider recycles its bitmaps right after updateAppWidget. This host keeps a copy likewise.
     */
    @Implements(AppWidgetManager.class)
    public static class CopyingWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // Applying the RemoteViews first fills the host view that getViewFor returns, which
            // the copy step then reads back.
            super.updateAppWidget(appWidgetId, views);
            ImageView grid = getViewFor(appWidgetId).findViewById(ViewIds.calendar_widget_content_imgview);
            if (grid.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) grid.getDrawable()).getBitmap();
                // An immutable ARGB_8888 copy keeps its pixels after the provider recycles the
                // original, so later getPixel reads in the tests still work.
                grid.setImageBitmap(shown.copy(Bitmap.Config.ARGB_8888, false));
            }
        }
    }

    private Application app;
    /**
     * The month shown when the test starts, counted 1 to 12.
     */
    private int year, month;

    /** A fresh process with the calendar permission granted; other widget tests start here too. */
    static Application freshWidgetProcess() {
        // Starts the data layer and preferences, then drops the D-day manager and category
        // database so no instance cached by an earlier test is reused.
        Application app = DataTestSupport.start();
        Preferences.init(app);
        DDayManager.destroyInstance();
        com.valdarex.model.dday.DDayCategory.releaseDatabase();
        // The calendar permission is granted up front so any code that checks it finds it held.
        shadowOf(app).grantPermissions("android.permission.READ_CALENDAR");
        return app;
    }

    @Before
    public void freshProcess() {
        app = freshWidgetProcess();
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and is stored as 3.
        month = now.get(Calendar.MONTH) + 1;
    }

    @After
    public void release() {
        DDayManager.destroyInstance();
        DataTestSupport.reset();
    }

    static Bitmap grid(View widget) {
        // The casts fail if the grid's picture is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widget.findViewById(ViewIds.calendar_widget_content_imgview)).getDrawable()).getBitmap();
        assertNotNull(bitmap);
        return bitmap;
    }

    /** Sends the widget's own refresh broadcast, past its five-second throttle. */
    static void refresh() {
        // Zeroing the stored last-update time makes the throttle see the previous update as long
        // past, so this refresh is not skipped.
        Preferences.putLong("calwidget_update_last_time", 0L, true);
        // Calling onReceive directly on a new provider runs the refresh at once, with no broadcast
        // to deliver.
        new AmznMemoCalendarWidget().onReceive(org.robolectric.RuntimeEnvironment.getApplication(),
                new Intent("com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE_REFRESH"));
    }

    @Test
    public void updateDrawsTheMonthWithTheMemosDayMarked() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AmznMemoCalendarWidget.class, LayoutResources.widget_calendar_layout);
        // Taken before any memo exists, so later differences come only from data added in this
        // test.
        Bitmap empty = grid(widgets.getViewFor(id));
        assertEquals(AmznMemoCalendarView.sCalendarHeight, empty.getHeight());

        Group group = GroupRepository.getInstance(app).ensureDefaultGroup();
        // The date is packed as yyyymmdd: with year 2025 and month 3 it is 20250312, the 12th of
        // the current month.
        MemoSession memo = new MemoSession(group, 0, year * 10000 + month * 100 + 12, 90000);
        memo.setTitle("Dentist", false);
        assertTrue(memo.saveNew());
        refresh();
        Bitmap marked = grid(widgets.getViewFor(id));

        // the pictures differ only inside the cell of the 12th
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1;
        // Builds the bounding box of every changed pixel; left and top start high and right and
        // bottom start at -1, so right stays -1 only when nothing changed.
        for (int y = 0; y < marked.getHeight(); y++) {
            for (int x = 0; x < marked.getWidth(); x++) {
                if (marked.getPixel(x, y) != empty.getPixel(x, y)) {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue("the memo is drawn", right >= 0);
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        // Cell index in a seven-column grid with Sunday in column 0: if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), the 12th is cell 3 + 11 = 14, column 0, row 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 12 - 1;
        int width = AmznMemoCalendarView.sDayCellWidth, height = AmznMemoCalendarView.sRowHeight;
        // Both edges of the box must fall in that cell's column and row, so no other day's cell
        // changed.
        assertEquals(cell % 7, left / width);
        assertEquals(cell % 7, right / width);
        assertEquals(cell / 7, top / height);
        assertEquals(cell / 7, bottom / height);
    }

    @Test
    public void nextButtonMovesTheMonthAndATapOpensTheAppThere() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AmznMemoCalendarWidget.class, LayoutResources.widget_calendar_layout);

        // the button's broadcast reaches the provider declared in the manifest
        widgets.getViewFor(id).findViewById(ViewIds.btnNextMonth).performClick();
        // Running the main looper's queued work delivers the click's broadcast before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // December rolls over to January of the next year.
        int nextYear = month == 12 ? year + 1 : year, nextMonth = month == 12 ? 1 : month + 1;
        assertEquals(nextMonth, Preferences.getInt("MONTH_WIDGET_CAL", 0));
        assertEquals(nextYear, Preferences.getInt("YEAR_WIDGET_CAL", 0));

        // Tapping the grid image starts an activity, which the shadow application records instead
        // of launching.
        widgets.getViewFor(id).findViewById(ViewIds.calendar_widget_content_imgview).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        // The launch intent carries the month and year the widget moved to, not the current ones.
        assertEquals(5, opened.getIntExtra("launch_action", 0));
        assertEquals(nextMonth, opened.getIntExtra("month_calendar_widget", 0));
        assertEquals(nextYear, opened.getIntExtra("year_calendar_widget", 0));
    }
}
