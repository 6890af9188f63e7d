/*
 * Tests the memo calendar screen with native graphics, starting it the way the app does, either
 * through start() from a plain activity or through the main screen's function grid, and reading
 * the selected day's list after tapping a day cell. Memos are saved directly through MemoSession
 * on days of the current month, so they show on the month the calendar opens to. The cases cover
 * PNG export, the widget together with a settings change, switching the calendar kind, hiding a
 * group with the filter, each memo kind's own calendar, and the go-date picker. Each test starts
 * from cleared static state with the data store started and the key set, and releases the D-Day
 * manager and data store afterwards.
 */
package com.valdarex.controller.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.amznpro.service.receiver.widget.AmznMemoCalendarWidget;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.config.AmznConfigCalendarActivity;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.kind.AmznMemoCalendarAllView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The memo calendar, started as the main screen starts it (the widget's or the menu's calendar). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmznMemoCalendarActivityTest {

    /**
     * The current year and 1-based month, taken in setup so day() refers to the month the calendar
     * opens to.
     */
    private int year, month;

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.start();
        Preferences.init(RuntimeEnvironment.getApplication());
        // Without the key the calendar would be finished and sent back to the intro, as
        // AmznBaseActivityTest checks.
        AmznApplication.getInstance().setKey();
        // Drops D-Days left over from an earlier test.
        DDayManager.destroyInstance();
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    @After
    public void release() {
        DDayManager.destroyInstance();
        DataTestSupport.reset();
    }

    private int day(int d) {
        // A yyyymmdd int with a 1-based month: day 5 of month 3 ends in 0305.
        return year * 10000 + month * 100 + d;
    }

    private static void save(Group group, String title, int created) {
        MemoSession memo = new MemoSession(group, 0, created, 90000);
        memo.setTitle(title, false);
        assertTrue(memo.saveNew());
    }

    private static ActivityController<AmznMemoCalendarActivity> startCalendar(int type) {
        // A plain activity stands in as the caller; start() only needs to issue the intent, which
        // is then built into the real calendar.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoCalendarActivity.start(main, type);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AmznMemoCalendarActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AmznMemoCalendarActivity> calendar = Robolectric.buildActivity(AmznMemoCalendarActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    /** A first start up to the main screen, with the sample memos. */
    static AmznMainActivity startMain() throws Exception {
        // The sample memos exist after this, so tests on these screens must tolerate extra titles.
        AmznMainActivityTest.firstStartState();
        return AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
    }

    /** The calendar that the main screen's grid function opens (35 to 41: kinds 0 to 6). */
    static ActivityController<AmznMemoCalendarActivity> openCalendar(AmznMainActivity main, int function) {
        // The functions 35 to 41 open the calendar kinds 0 to 6.
        main.launchFunction(function);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AmznMemoCalendarActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AmznMemoCalendarActivity> calendar = Robolectric.buildActivity(AmznMemoCalendarActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    /** The titles in the selected day's list. */
    static List<String> dayList(AmznMemoCalendarActivity calendar) {
        ListView rows = calendar.findViewById(ViewIds.lstSchedule);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) rows.getAdapter().getItem(i);
            // Only disabled rows are memo lines and are cast as such; enabled rows are skipped.
            if (!item.enabled) titles.add(((MemoLine) item).title);
        }
        return titles;
    }

    @Test
    public void tappingTheFifthListsItsMemoAndTheMonthExportsAsPng() throws Exception {
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        save(group, "Dentist", day(5));
        save(group, "Haircut", day(12));

        AmznMemoCalendarActivity calendar = startCalendar(0).get();
        calendar.onDayCellClick(year, month, 5);
        // Haircut is on the 12th, so day 5 lists Dentist alone.
        assertEquals(java.util.Arrays.asList("Dentist"), dayList(calendar));

        // the menu button's option sheet: export draws the header and the month grid into yyyymmdd.png
        calendar.findViewById(ViewIds.btnShowMenu).performClick();
        // The option sheet is the latest dialog after the menu button is clicked.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnCalendarOptionExportCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(calendar.exportPath);
        File png = new File(calendar.exportPath);
        // The file name ends with the selected day's yyyymmdd followed by .png.
        assertTrue(png.getName().endsWith(day(5) + ".png"));
        // a PNG: the signature, then the IHDR chunk with the width and the height
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(png.toPath()), 24);
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        // ByteBuffer reads big-endian by default, which matches PNG.
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.wrap(head, 16, 8);
        assertTrue("a picture of the month", ihdr.getInt() > 0 && ihdr.getInt() > 0);
    }

    /** The home-screen widget sets up the calendar's drawing too, and keeps it set up while the settings change. */
    @Test
    public void theCalendarOpensAfterTheMemoTextBackgroundIsSwitchedOnWithTheWidgetPlaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        save(GroupRepository.getInstance(app).ensureDefaultGroup(), "Dentist", day(5));
        Preferences.setInt(14, 1); // chosen earlier: memo titles without a background colour
        // With a widget placed, the widget's code also sets up the calendar's drawing, so opening
        // the calendar after the settings change exercises both together.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(
                AmznMemoCalendarWidget.class, LayoutResources.widget_calendar_layout);
        try {
            // settings > calendar > memo text colour: the first choice (background colour), then OK
            AmznConfigActivity hub = ConfigTestSupport.startHub();
            hub.findViewById(1003).performClick();
            AmznConfigCalendarActivity settings = ConfigTestSupport.startNext(hub, AmznConfigCalendarActivity.class);
            settings.findViewById(1001).performClick();
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choice).clickOnItem(0);
            choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking the first choice and OK stores 0 under setting 14.
            assertEquals(0, Preferences.getInt(14, 1));

            AmznMemoCalendarActivity calendar = startCalendar(0).get();
            calendar.onDayCellClick(year, month, 5);
            assertEquals(java.util.Arrays.asList("Dentist"), dayList(calendar));
        } finally {
            // Restores the static cell-background setting so later tests draw as usual, even when
            // an assertion fails.
            AmznMemoCalendarAllView.setCellTextBgColor(true);
        }
    }

    @Test
    public void theMenuButtonsSheetChangesTheCalendarKind() throws Exception {
        AmznMemoCalendarActivity calendar = openCalendar(startMain(), 35).get();
        calendar.findViewById(ViewIds.btnShowMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnCalendarOptionSelectCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog kinds = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = kinds.getListView();
        // Picking row 2 and confirming sets the calendar kind to 2.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        kinds.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, calendar.calendarType);
    }

    @Test
    public void filterHidesTheMemosOfAGroup() {
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        Group travel = new Group(1, 0);
        travel.setTitle("Travel");
        assertTrue(GroupRepository.getInstance(RuntimeEnvironment.getApplication()).addGroup(travel, true));
        save(group, "Dentist", day(5));
        save(travel, "Flight", day(5));
        // a D-Day this month as well (the hidden groups apply when the month has more than memos)
        DDayItem exam = new DDayItem(DDayManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentId(),
                new int[] { year, month, 20, 0 }, new int[] { year, month, 20, 0 }, false, false, "Exam", null, null);
        assertTrue(exam.save());

        AmznMemoCalendarActivity calendar = startCalendar(0).get();
        calendar.onDayCellClick(year, month, 5);
        // Before filtering, day 5 lists the memos of both groups.
        assertEquals(2, dayList(calendar).size());

        // the filter icon opens the dialog; the group's switch off, then OK
        calendar.findViewById(ViewIds.imgTitBarRightIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ViewGroup layout = filter.findViewById(com.valdarex.R.id.calendar_filter_dialog_layout);
        ListView items = (ListView) layout.getChildAt(1);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // A fresh row is built for each position and clicked only when its texts include the
            // group's title, which turns that group's switch off.
            View row = items.getAdapter().getView(i, null, items);
            if (texts(row).contains("Travel")) {
                items.performItemClick(row, i, i);
            }
        }
        filter.findViewById(com.valdarex.R.id.calendar_filter_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The day is tapped again so the list is rebuilt with the filter applied.
        calendar.onDayCellClick(year, month, 5);
        assertEquals(java.util.Arrays.asList("Dentist"), dayList(calendar));
    }

    @Test
    public void eachKindOpensWithAMemoOfItsKindOnItsDay() throws Exception {
        AmznMainActivity main = startMain();
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        // Kind k goes on day 3 + k, so the seven kinds use days 3 to 9; each memo holds only the
        // part at index k of the array.
        for (int kind = 0; kind <= 6; kind++) {
            MemoSession memo = new MemoSession(group, 0, day(3 + kind), 90000);
            memo.setTitle("Kind " + kind, false);
            SubmemoModel[] parts = { new Memo(memo), new DiarySubmemo(memo), new PairModel(memo),
                    new LocationSubmemo(memo), new VoiceNote(memo), new CashSubmemoModel(memo), new ShoppingMemo(memo) };
            // the photo and the place each take a picture
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kind" + kind + ".jpg").getPath();
            if (kind == 2) ((PairModel) parts[2]).getPhotoItem().setSourceImage(picture, path);
            if (kind == 3) ((LocationSubmemo) parts[3]).getImages().setSourceImage(picture, path);
            memo.addSubMemo(parts[kind]);
            assertTrue(memo.saveNew());
        }
        for (int kind = 0; kind <= 6; kind++) {
            ActivityController<AmznMemoCalendarActivity> opened = openCalendar(main, 35 + kind);
            AmznMemoCalendarActivity calendar = opened.get();
            calendar.onDayCellClick(year, month, 3 + kind);
            // Only titles starting with "Kind " are compared, since sample memos may share these
            // days.
            List<String> own = new ArrayList<>(); // the sample memos may fall on these days too
            for (String title : dayList(calendar)) if (title.startsWith("Kind ")) own.add(title);
            assertEquals("kind " + kind, java.util.Arrays.asList("Kind " + kind), own);
            // Each calendar is torn down before the next one opens, so only one is alive at a
            // time.
            opened.pause().stop().destroy();
        }
    }

    /**
     * Collects the text of the view and of all its descendants, depth first.
     */
    private static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /** The go-date button's picker, where the user picks the date {@code y-m-d}. */
    static void goDate(AmznMemoCalendarActivity calendar, int y, int m, int d) throws Exception {
        calendar.findViewById(ViewIds.imgGoDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.valdarex.view.control.dialog.LunarDatePickerDialog picker =
                (com.valdarex.view.control.dialog.LunarDatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the date picker shows", picker);
        // The picker's private date values are set by reflection instead of turning its wheels;
        // the positive button then applies them.
        java.lang.reflect.Field values = com.valdarex.view.control.dialog.LunarDatePickerDialog.class.getDeclaredField("dateValues");
        values.setAccessible(true);
        values.set(picker, new int[] { y, m, d, -1 });
        picker.findViewById(ViewIds.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGoDateButtonMovesTheCalendarToThePickedMonth() throws Exception {
        AmznMemoCalendarActivity calendar = startCalendar(0).get();
        // Success is read from the header's year text, which must contain the next year.
        goDate(calendar, year + 1, 3, 10); // the user picks March 10 of next year
        assertTrue(((android.widget.TextView) calendar.findViewById(ViewIds.txtHeaderYear)).getText().toString()
                .contains(String.valueOf(year + 1)));
    }
}
