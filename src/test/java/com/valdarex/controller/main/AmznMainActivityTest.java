/*
 * Drives the main screen through a full first start in Robolectric: the intro, the permission
 * guide it opens, and the sample memos it creates, up to the intent the intro hands to the main
 * screen. The tests then check the recent list's order and sort toggle, search, each grid function
 * and which screen it starts, D-day launch extras, the footer's new memo with sharing and saving,
 * and text shared in from another app. Several statics are exposed for other screens' tests.
 * firstStartState prepares the process. openFunction brings up the main screen and runs one
 * function. releaseMain must follow openFunction to give back the list-row statics that the main
 * screen's rows took. Editor and D-day statics are cleared explicitly because they outlive a
 * single test in one JVM.
 */
package com.valdarex.controller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.AmznIntroActivity;
import com.valdarex.controller.AmznPermissionGuideActivity;
import com.valdarex.controller.main.menu.MenuEntry;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.main.menu.MenuRegistry;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.dday.DDayCategory;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.list.line.AmznListContentLineView;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen as the intro hands off to it after a first start with the sample memos. */
@RunWith(RobolectricTestRunner.class)
public class AmznMainActivityTest {

    @Before
    public void setUp() {
        // Every test here starts from the same first-start state that other screens' tests call
        // directly.
        firstStartState();
    }

    /** A first start on a device with shared storage, the permissions granted; other screens' tests start from here too. */
    public static void firstStartState() {
        // commit() writes synchronously, so the cleared preferences are in place before
        // Preferences.init reads them below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznIntroActivity.isActive = false;
        // Without this reset, getLatestDialog could return a dialog left over from an earlier
        // test.
        ShadowDialog.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the permissions granted up front, the permission guide can confirm straight away
        // instead of sending the user to settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.RECORD_AUDIO);
    }

    /** The editor's hand-off fields that a screen set in an earlier test. */
    private static void resetEditorHandOff() throws Exception {
        // These static fields hand a memo, an editor and bounds to the next editor instance.
        // Clearing them through reflection stops an earlier test's values from deciding what this
        // test's editor opens.
        for (String name : new String[] { "pendingMemo", "launchEditor", "launchBounds" }) {
            java.lang.reflect.Field f = AmznMemoActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field mode = AmznMemoActivity.class.getDeclaredField("launchMode");
        mode.setAccessible(true);
        // launchMode is a primitive int, so it is reset with setInt(0) rather than set(null,
        // null).
        mode.setInt(null, 0);
        BaseMemoItem.releaseAll();
    }

    @After
    public void tearDown() {
        // Drops the D-day singleton so that the next test builds a new one against its own reset
        // data.
        DDayManager.destroyInstance();
    }

    /** The first start: the intro, its guide and the sample memos, up to the main screen's intent. */
    private static Intent introHandOff(Intent start) throws Exception {
        // The pro subclass of the intro is built, so the hand-off below carries the pro build's
        // target class.
        AmznIntroActivity intro = Robolectric.buildActivity(
                com.valdarex.amznpro.controller.AmznIntroActivity.class, start).setup().get();
        // Running the looper lets the intro post its start of the permission guide.
        idle();
        Intent guide = shadowOf(intro).getNextStartedActivity();
        // The guide is confirmed with a null view, as a button tap would; the granted permissions
        // let this return success.
        Robolectric.buildActivity(AmznPermissionGuideActivity.class, guide).setup().get().onClickConfirmOrSettings(null);
        // The guide's result is delivered to the intro by hand because Robolectric does not return
        // results between activities on its own.
        shadowOf(intro).receiveResult(guide, Activity.RESULT_OK, null);
        // Polls for up to 20 s. Each pass advances the looper clock by 100 ms and sleeps 20 ms of
        // wall time, until the intro has started the main screen after preparing the sample memos.
        long end = System.currentTimeMillis() + 20000L;
        while (shadowOf(intro).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertNotNull(main);
        return main;
    }

    public static AmznMainActivity startMain(Intent start) throws Exception {
        Intent main = introHandOff(start);
        // The class comes from the intent's component rather than being named here, so whichever
        // subclass the intro targeted is the one built. The cast holds because that class extends
        // AmznMainActivity.
        AmznMainActivity activity = (AmznMainActivity) Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        // A second of looper time lets the list load and any delayed posts from startup run before
        // the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The memos the recent list shows, top to bottom. */
    private static List<DayCellData> listed(AmznMainActivity main) {
        // Only MemoLine rows that carry an item are kept. Header rows and empty lines are skipped,
        // so indices here are memo positions, not list positions.
        ListView list = main.findViewById(ViewIds.lstRecentMemos);
        List<DayCellData> memos = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MemoLine && ((MemoLine) item).item != null) memos.add(((MemoLine) item).item);
        }
        return memos;
    }

    private static long created(DayCellData m) {
        // Builds one sort key in which marginTop dominates and marginLeft breaks ties. For
        // example, marginTop 3 and marginLeft 7 give 3000007, which sorts above marginTop 2 with
        // marginLeft 999999 (2999999). This ordering holds while marginLeft stays between 0 and
        // 999999.
        return m.marginTop * 1000000L + m.marginLeft;
    }

    /** The list rows' shared statics are counted by their users: the counts before openFunction. */
    private static int[] rowUsers;

    /**
     * Reads a private static int counter by name. A renamed field shows up as
     * NoSuchFieldException.
     */
    private static int users(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field count = type.getDeclaredField(name);
        count.setAccessible(true);
        return count.getInt(null);
    }

    /**
     * For the tests of the screens the main screen opens: the first start (storage mounted and the
     * permissions granted, as in setUp) up to the main screen, which then runs grid function {@code function}.
     * Call releaseMain after.
     */
    public static AmznMainActivity openFunction(int function) throws Exception {
        // Sets the same device preconditions as firstStartState, adding CAMERA, but leaves
        // preferences and data as the caller prepared them.
        AmznIntroActivity.isActive = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The counts are taken before the main screen exists, so releaseMain knows how many uses
        // the main screen's rows added.
        rowUsers = new int[] { users(AmznListContentLineView.class, "submemoIcons"),
                users(MemoLine.class, "sRefCount"), users(DateHeaderItem.class, "sRefCount") };
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // Running the looper afterwards lets the function's start of a screen reach the main
        // screen's started-activity queue for the caller to pop.
        main.launchFunction(function);
        idle();
        return main;
    }

    /** After openFunction: the main screen, which is not destroyed here, gives up the list rows' statics it took. */
    public static void releaseMain() throws Exception {
        AmznIntroActivity.isActive = false;
        // A second call, or a call without openFunction, finds the field null and does nothing.
        if (rowUsers != null) {
            // Each release or free call gives back one use. The loops run until each counter is
            // back to its snapshot, leaving the counts that earlier users hold intact.
            while (users(AmznListContentLineView.class, "submemoIcons") > rowUsers[0]) {
                AmznListContentLineView.release();
            }
            while (users(MemoLine.class, "sRefCount") > rowUsers[1]) {
                MemoLine.freeStatics();
            }
            while (users(DateHeaderItem.class, "sRefCount") > rowUsers[2]) {
                DateHeaderItem.freeStatics();
            }
            // Clearing the snapshot makes any later releaseMain a no-op until the next
            // openFunction.
            rowUsers = null;
        }
    }

    @Test
    public void sampleMemosAreListedNewestFirstAndTheToggleSortsByModified() throws Exception {
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        List<DayCellData> memos = listed(main);
        // The first start creates eight sample memos, and all of them are listed.
        assertEquals(8, memos.size());
        for (int i = 1; i < memos.size(); i++) {
            // Neighbouring pairs must be non-increasing by the created key, which is the default
            // newest-first order.
            assertTrue(created(memos.get(i - 1)) >= created(memos.get(i)));
        }

        // the oldest memo is changed today: sorted by modified date it comes first
        DayCellData oldest = memos.get(memos.size() - 1);
        SQLiteDatabase db = DatabaseHelper.getInstance(main).getWritableDatabase();
        // Writing the largest modified date and time onto the oldest memo guarantees it is the
        // newest by modification, so a sort by modified must put it first.
        db.execSQL("UPDATE memo SET uyyyymmdd = 29991231, uhhmmss = 235959 WHERE _id = ?", new Object[] { oldest.rowId });
        // The side-menu button toggles the list's sort order. The default of 1 passed to getInt is
        // only a fallback; the stored value must now read 2.
        main.findViewById(ViewIds.btnSideMenu).performClick();
        idle();
        assertEquals(2, Preferences.getInt("main_list_sortorder", 1));
        assertEquals(oldest.rowId, listed(main).get(0).rowId);

        // a tap on a memo line opens that memo in the editor (the header row opens nothing)
        ListView list = main.findViewById(ViewIds.lstRecentMemos);
        // performItemClick takes a view, a position and an id; both taps go through the list's
        // item click listener.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        Intent editor = null;
        // Polls up to 100 times at 20 ms each, so the editor's start may take about 2 s of wall
        // time.
        for (int i = 0; i < 100 && editor == null; i++) {
            Thread.sleep(20);
            idle();
            editor = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(editor);
        AmznMemoActivity opened = (AmznMemoActivity) Robolectric.buildActivity(
                Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class), editor).setup().get();
        // The editor's database id proves that the tapped line carried the changed memo's row id.
        assertEquals(oldest.rowId, opened.getEditor().getDbId());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh")
    public void inAChineseLocaleTheSampleMemosAreListedByMonth() throws Exception {
        // the list rows' statics are built by their first user: here, under this locale
        while (users(DateHeaderItem.class, "sRefCount") > 0) DateHeaderItem.freeStatics();
        // The finally clause frees the statics that were built under this locale even if an
        // assertion fails, so later tests rebuild them under their own locale.
        try {
            AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
            assertEquals(8, listed(main).size());
        } finally {
            while (users(DateHeaderItem.class, "sRefCount") > 0) DateHeaderItem.freeStatics();
        }
    }

    @Test
    public void searchOpensTheListOrSaysNoResult() throws Exception {
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // The first listed title is sure to match at least one memo, so this search must find
        // something.
        String title = listed(main).get(0).title;
        EditText search = main.findViewById(ViewIds.edtSearch);

        search.setText(title);
        main.findViewById(ViewIds.imgSearchIcon).performClick();
        Intent list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            Thread.sleep(20);
            idle();
            list = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(list);
        // The package is stripped, so the check holds whichever subclass package the list is
        // started in.
        assertEquals("AmznMemoListActivity", list.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(3, list.getIntExtra("25215431560", 0)); // the search result list
        // A successful search is saved at the front of the recent-words preference.
        assertTrue(Preferences.getString("search_recent_words", "").startsWith(title));

        search.setText("no memo has this word");
        main.findViewById(ViewIds.imgSearchIcon).performClick();
        MaterialDialog said = null;
        // The empty result is reported in a dialog rather than by starting a screen, so the loop
        // polls for the latest dialog.
        for (int i = 0; i < 100 && said == null; i++) {
            Thread.sleep(20);
            idle();
            said = (MaterialDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(said);
        assertEquals(main.getString(ResourceIds3.msg_empty_search_result), said.getContentView().getText().toString());
        // Nothing is queued: the earlier list intent was already popped, so any intent here would
        // come from the failed search.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyGridFunctionOpensItsScreen() throws Exception {
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // Each row pairs space-separated function ids with the simple class name of the screen
        // they must start.
        String[][] expected = {
                { "0 10 11 12 13 14 15 16 17 54", "AmznMemoActivity" }, { "1", "AmznGroupListActivity" },
                { "2", "AmznTagListActivity" }, { "3", "AmznThemeListActivity" }, { "4", "AmznGroupListMgrActivity" },
                { "25 26 27 30 31 32 33 34", "AmznMemoListActivity" },
                { "35 36 37 38 39 40 41", "AmznMemoCalendarActivity" }, { "45", "AmznGalleryActivity" },
                { "46", "AmznCheckTaskListActivity" }, { "47", "AmznDDayListActivity" },
                { "48", "AmznFamilyEventListActivity" }, { "50 51", "AmznMemoSearchActivity" },
                { "52", "EverNoteDataExchangeActivity" }, { "53", "AmznMissionListActivity" },
                { "65", "AmznConfigActivity" } };
        ArrayList menus = MenuRegistry.getAllMenus(main);
        for (Object o : menus) {
            int id = ((MenuEntry) o).id;
            String screen = null;
            for (String[] row : expected) {
                // Padding both sides with spaces makes the match whole-word. For example, id 5
                // becomes " 5 ", which is not found in " 25 26 27 ... ", so it does not match the
                // list row. An id missing from the table leaves screen null, and the assertion
                // below fails.
                if ((" " + row[0] + " ").contains(" " + id + " ")) screen = row[1];
            }
            main.launchFunction(id);
            idle();
            // Popping each intent leaves the queue empty, so every function is checked against
            // only the screen it started itself.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull("function " + id, started);
            assertEquals("function " + id, screen, started.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void drawingOpensThePictureDrawingOnADeviceWithoutAnSPen() throws Exception {
        // The hand-off fields are cleared first because the editor reads them when it starts and
        // decides what to open from them.
        resetEditorHandOff();
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        // Function 54 starts the memo editor, and the editor then opens drawing on its own.
        main.launchFunction(54);
        idle();
        Intent memo = shadowOf(main).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(
                Class.forName(memo.getComponent().getClassName()).asSubclass(Activity.class), memo).setup().get();
        // The editor starts the drawing screen after a delay, so 600 ms of looper time is run
        // before its queue is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent drawing = shadowOf(editor).getNextStartedActivity();
        assertNotNull(drawing);
        assertEquals("AmznPictureDrawActivity", drawing.getComponent().getClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void launchActionThreeOpensThatDday() throws Exception {
        // The D-day tables and manager are set up only to learn a real item's id. The instance is
        // then destroyed so that the screens under test build their own.
        DDayCategory.initDatabase(RuntimeEnvironment.getApplication());
        DDayManager days = DDayManager.getInstance(RuntimeEnvironment.getApplication());
        days.initialize();
        int id = ((DDayItem) days.getItems().get(0)).getDbId();
        DDayManager.destroyInstance();

        // Launch action 3 with a D-day id makes the main screen forward the id without any tap.
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_action", 3).putExtra("launch_load_ddaydbid", id));
        // The intent is read right after startMain, so the main screen started it during its own
        // startup.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(id, list.getIntExtra("launch_load_ddaydbid", 0));
        Activity shown = Robolectric.buildActivity(
                Class.forName(list.getComponent().getClassName()).asSubclass(Activity.class), list).setup().get();
        // The D-day list then opens that item by itself from the forwarded id.
        Intent item = shadowOf(shown).getNextStartedActivity();
        assertNotNull(item);
        assertEquals("AmznDDayItemActivity", item.getComponent().getClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void newMemoFromTheFooterKeepsItsTitleAndSendOffersTheChooser() throws Exception {
        resetEditorHandOff();
        AmznMainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        AmznMemoActivity editor = (AmznMemoActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // The looper is run so that the editor's delayed setup finishes before its first text
        // sub-memo is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        editor.findSubmemo(1).getEditText().setText("take the binoculars");

        // a tap on the title bar asks for the title
        editor.findViewById(ViewIds.txtTitBarTitle).performClick();
        idle();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The typed title only takes effect when the positive button is clicked.
        ask.getInputEditText().setText("Birding");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // Share -> Send, with one app that takes text
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        editor.findViewById(ViewIds.btnFooterShare).performClick();
        // After the share button is tapped, the Send entry is chosen by calling the menu handler
        // directly with its id.
        editor.onShareMenuClick(ViewIds.btnMemoShareSend);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as EXTRA_INTENT, and its text must include
        // the memo body.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("take the binoculars"));

        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick(); // save
        // Saving finishes the editor only after its work completes, so the loop polls for up to 15
        // s.
        long end = System.currentTimeMillis() + 15000L;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Cursor c = DatabaseHelper.getInstance(editor).getReadableDatabase().rawQuery(
                "SELECT title FROM memo WHERE _id = ?", new String[] { String.valueOf(editor.getEditor().getDbId()) });
        assertTrue(c.moveToFirst());
        assertEquals("Birding", c.getString(0));
        c.close();
    }

    @Test
    public void sharedTextBecomesANewMemo() throws Exception {
        resetEditorHandOff();
        // Starting the data layer and setting the key puts the app in its running state, as after
        // the intro, which the share entry expects.
        DataTestSupport.start(); // the app runs: the intro has passed
        AmznApplication.getInstance().setKey();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Shared page").putExtra(Intent.EXTRA_TEXT, "https://example.org/a shared link");
        Activity share = Robolectric.buildActivity(
                com.valdarex.amznpro.controller.main.AmznShareActivity.class, send).setup().get();
        // The share activity only hands the text on to the editor and finishes during setup.
        assertTrue(share.isFinishing());
        Intent memo = shadowOf(share).getNextStartedActivity();
        assertNotNull(memo);

        AmznMemoActivity editor = (AmznMemoActivity) Robolectric.buildActivity(
                Class.forName(memo.getComponent().getClassName()).asSubclass(Activity.class), memo).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The editor may open in view mode, in which case edit mode is turned on first so that
        // save is offered.
        if (!editor.isEditModeOn()) {
            editor.findViewById(ViewIds.imgTitBarRight).performClick(); // edit
        }
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick(); // save
        long end = System.currentTimeMillis() + 15000L;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(editor.isFinishing());
        // A save that completes finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Cursor c = DatabaseHelper.getInstance(editor).getReadableDatabase().rawQuery(
                "SELECT m.title, t.value FROM memo m JOIN ctnt_txt t ON t.memo_dbid = m._id", null);
        assertTrue(c.moveToFirst());
        assertEquals("Shared page", c.getString(0));
        assertEquals("https://example.org/a shared link", c.getString(1));
        c.close();
    }
}
