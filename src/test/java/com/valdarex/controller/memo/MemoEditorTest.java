/*
 * Drives the memo editor the way a user would. A plain activity stands in for the screen that
 * starts it, and follow builds the editor from the intent that screen started. The tests then
 * press buttons and fill sub-memo fields. They check the result in the memo table or in a freshly
 * loaded MemoSession. freshProcess clears the editor's static hand-off fields and other cached
 * statics before each test, so nothing from one test's editor reaches the next. Saving works off
 * the main thread, so waitUntilFinishing keeps running the main looper in short slices until the
 * editor finishes.
 */
package com.valdarex.controller.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.FocusEntry;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.HangulHanjaLookup;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The memo editor, started the way the other screens start it (request 20). */
@RunWith(RobolectricTestRunner.class)
public class MemoEditorTest {
    private Application app;
    /**
     * The activity that starts the editor; tests read its started intents. One test swaps in the
     * memo list as the caller.
     */
    private Activity caller;

    @Before
    public void freshProcess() throws Exception {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        ResourceHelper.initResources(app);
        AmznApplication.getInstance().setKey();
        AmznMemoActivity.launchEditor = null;
        AmznMemoActivity.pendingMemo = null;
        AmznMemoActivity.launchMode = 0;
        AmznMemoActivity.launchBounds = null;
        BaseMemoItem.releaseAll();
        ItemNavigator.stop();
        // Clears the lookup's cached resources, so they are taken again under this test's
        // application.
        Field res = HangulHanjaLookup.class.getDeclaredField("resources");
        res.setAccessible(true);
        res.set(null, null);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() throws Exception {
        AmznMainActivityTest.releaseMain();
        DataTestSupport.reset();
    }

    /** Builds the editor from the intent the caller started. */
    private AmznMemoActivity follow() {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the editor was started", next);
        // Every route into the editor uses request code 20. Another code or another screen fails
        // here, before the editor is built.
        assertEquals(20, next.requestCode);
        Intent started = next.intent;
        assertEquals(AmznMemoActivity.class.getName(), started.getComponent().getClassName());
        AmznMemoActivity editor = Robolectric.buildActivity(AmznMemoActivity.class, started).setup().get();
        // 600 ms of main-looper time lets work the editor posts or delays while opening run before
        // the test touches its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return editor;
    }

    /** Runs the main looper while the save thread works, until the editor has closed. */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Uses a 15-second wall-clock limit. Each round gives the main looper 100 ms and sleeps 20
        // ms of real time, so the background save can get to the point where the editor finishes.
        long end = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the editor closed", activity.isFinishing());
    }

    private static BaseMemoItem item(AmznMemoActivity editor, int kind) {
        // In these tests the kinds match the subflags bits: 1 text, 4 diary, 16 to-do, 512
        // shopping and 2048 tasks.
        BaseMemoItem found = editor.findSubmemo(kind);
        assertNotNull("a sub-memo of kind " + kind, found);
        return found;
    }

    private static EditText todoTitle(AmznMemoActivity editor) {
        return (EditText) item(editor, 16).getView().findViewById(ViewIds.edtTitle);
    }

    /** The rows of the memo table, as "id|title|subflags". */
    private ArrayList<String> memoRows() {
        ArrayList<String> rows = new ArrayList<>();
        // Rows are ordered by _id, so the highest id comes last.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT _id, title, subflags FROM memo ORDER BY _id", null);
        while (c.moveToNext()) {
            rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2));
        }
        c.close();
        return rows;
    }

    /** A memo with one text sub-memo, written straight to the database. */
    private int storedMemo(String title, String text, boolean locked) {
        // MemoSession.init runs before any session is built, and the memo goes into the default
        // group.
        MemoSession.init(app);
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle(title, false);
        Memo part = new Memo(memo);
        part.setText(text);
        memo.addSubMemo(part);
        if (locked) {
            // Stores 1234 as the passcode before the memo is marked locked.
            // lockedMemoAsksForThePasscodeFirst expects exactly these digits in the editor's
            // intent.
            PassCode.saveInstance(new int[] {1, 2, 3, 4});
            memo.setPassword(true, false);
        }
        assertTrue(memo.save());
        return memo.getDbId();
    }

    @Test
    public void newMemoWithTextTodoAndShoppingIsSavedAndReopened() throws Exception {
        AmznMemoActivity.start(caller);
        // A new memo opens in edit mode with a text sub-memo of kind 1 already there. The menu
        // clicks below add the to-do and shopping ones.
        AmznMemoActivity editor = follow();
        assertTrue(editor.isEditModeOn());

        // the add menu's to-do and shopping entries
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTodo);
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoShopping);
        item(editor, 1).getEditText().setText("pack the tent");
        todoTitle(editor).setText("book the ferry");
        item(editor, 512).getEditText().setText("camping store");

        // the title bar's check saves and closes
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();
        waitUntilFinishing(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        ArrayList<String> rows = memoRows();
        assertEquals(1, rows.size());
        String[] row = rows.get(0).split("\\|");
        int flags = Integer.parseInt(row[2]);
        // The mask keeps the three bits under test. 1|16|512 is 529, and flags & 529 equals 529
        // only when text, to-do and shopping are all set, whatever other bits the memo carries.
        assertEquals("text, todo and shopping are stored", 1 | 16 | 512, flags & (1 | 16 | 512));

        // the session the editor opens it with (MemoSession.load, as startForId does) holds the same content
        MemoSession loaded = MemoSession.load(app, Integer.parseInt(row[0]), true);
        String text = null, todo = null, shopping = null;
        // Each part is matched by its class. If a kind appeared twice, the later one would win.
        for (Object part : loaded.getSubmemos()) {
            if (part instanceof Memo) text = ((Memo) part).getText();
            if (part instanceof TodoEditController) todo = ((TodoEditController) part).getContent();
            if (part instanceof ShoppingMemo) shopping = ((ShoppingMemo) part).getContent();
        }
        assertEquals("pack the tent", text);
        assertEquals("book the ferry", todo);
        assertEquals("camping store", shopping);
    }

    @Test
    public void aTemperatureOfZeroInANewDiaryIsShownAndStored() throws Exception {
        AmznMemoActivity.start(caller);
        AmznMemoActivity editor = follow();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoDiary);

        // the diary's temperature and humidity row opens the input dialog; the user enters 0 degrees
        TextView shown = (TextView) item(editor, 4).getView().findViewById(R.id.txtTH);
        // Zero is entered as the temperature. The row must then show it with one decimal, as "T:
        // 0.0°".
        shown.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.memo_diarysubmemo_temper_edittext)).setText("0");
        input.findViewById(ViewIds.btnPositive).performClick();
        assertEquals("T: 0.0\u00b0", shown.getText().toString());

        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();
        waitUntilFinishing(editor);
        MemoSession loaded = MemoSession.load(app, Integer.parseInt(memoRows().get(0).split("\\|")[0]), true);
        DiarySubmemo diary = null;
        for (Object part : loaded.getSubmemos()) {
            if (part instanceof DiarySubmemo) diary = (DiarySubmemo) part;
        }
        assertNotNull(diary);
        // hasTemperature is checked on its own, so a stored zero is told apart from a missing
        // temperature.
        assertTrue("the temperature is stored", diary.hasTemperature());
        assertEquals(0.0, diary.getTemperature(), 0.0);
    }

    @Test
    public void lockedMemoAsksForThePasscodeFirst() {
        int id = storedMemo("Diary", "secret", true);
        MemoSession locked = MemoSession.load(app, id, true);
        assertTrue(locked.hasPassword());

        // startSession returns true for the locked memo. The editor's intent carries the stored
        // digits 1, 2, 3, 4 under this extra key.
        assertTrue(AmznMemoActivity.startSession(caller, locked));
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertArrayEquals4(new int[] {1, 2, 3, 4}, started.getIntArrayExtra("643228150184"));
        // Started intents are held in one queue for the app, so earlier ones are drained first.
        // The check below then sees only screens started while the editor is built.
        startedScreens();
        Robolectric.buildActivity(AmznMemoActivity.class, started).setup().get();
        assertTrue("the passcode screen was started", startedScreens().contains("AmznPasscodeActivity"));

        // an open memo starts no passcode screen
        int plain = storedMemo("Note", "open", false);
        // The open memo goes through startForId instead. follow builds its editor, and no passcode
        // screen may appear.
        assertTrue(AmznMemoActivity.startForId(caller, plain));
        startedScreens();
        follow();
        assertFalse(startedScreens().contains("AmznPasscodeActivity"));
    }

    /** The simple class names of the screens started since the last call (the list is the app's). */
    private ArrayList<String> startedScreens() {
        ArrayList<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(caller).getNextStartedActivity()) != null) {
            String name = next.getComponent() != null ? next.getComponent().getClassName() : "";
            // A null component gives an empty name. A name with no dot is kept whole, since
            // lastIndexOf returns -1 and substring(0) is the full string.
            names.add(name.substring(name.lastIndexOf('.') + 1));
        }
        return names;
    }

    private static void assertArrayEquals4(int[] expected, int[] actual) {
        assertTrue(Arrays.toString(actual), Arrays.equals(expected, actual));
    }

    @Test
    public void hanjaOfHanPutsEducationHanjaFirstAndReplacesTheSyllable() {
        AmznMemoActivity.start(caller);
        AmznMemoActivity editor = follow();

        ArrayList<String> candidates = HangulHanjaLookup.findHanjaCandidates('한', new ArrayList());
        assertTrue(candidates.contains("韓"));
        // the basic education hanja read 한, in code-point order, before all others
        assertEquals(Arrays.asList("寒", "恨", "旱", "汗", "漢", "閑", "限", "韓"), candidates.subList(0, 8));
        assertTrue(candidates.size() > 8);
        BaseMemoItem text = item(editor, 1);
        // Making the item active points the keyboard bar at this field. The cursor is then set to
        // 2, right after 한.
        text.setActive(true);
        EditText edit = text.getEditText();
        edit.setText("대한");
        edit.setSelection(2);

        // the keyboard bar's hanja key looks the syllable before the cursor up; a pick replaces it
        editor.onKeyboardBarClick(ViewIds.btnKbdHanja);
        // Header ids for candidates start at 100. 韓 is at index 7, so the pick is 107, and 한 in
        // "대한" becomes 韓.
        editor.onHeaderClick(100 + candidates.indexOf("韓"));
        assertEquals("대韓", edit.getText().toString());
    }

    @Test
    public void detailInfoShowsTheMemoAndReturnsThePriorityChange() {
        int id = storedMemo("Groceries", "milk", false);
        assertTrue(AmznMemoActivity.startForId(caller, id));
        AmznMemoActivity editor = follow();

        editor.onOptionMenuClick(ViewIds.btnMemoOptionDetailInfo);
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // Detail info is started for a result with request code 22 and is built here from that
        // intent.
        assertEquals(22, next.requestCode);
        AmznMemoInfoActivity info = Robolectric.buildActivity(AmznMemoInfoActivity.class, next.intent).setup().get();
        assertEquals("Groceries", ((TextView) info.findViewById(ViewIds.txtMemoTitle)).getText().toString());
        TextView stars = (TextView) info.findViewById(ViewIds.txtMemoPriority);
        // Five empty stars mean priority 0; each filled star is one step up.
        assertEquals("☆☆☆☆☆", stars.getText().toString());

        // in edit mode a tap raises the priority one step; closing reports the change
        stars.performClick();
        assertEquals("★☆☆☆☆", stars.getText().toString());
        info.onBackPressed();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The result's boolean extra reports the priority change, and the editor's memo now has
        // priority 1.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("4118431905", false));
        assertEquals(1, editor.getEditor().getPriority());
    }

    @Test
    public void searchInMemoMarksEachHitAndStepsThroughThem() {
        int id = storedMemo("Fruit", "apple, pear, apple", false);
        assertTrue(AmznMemoActivity.startForId(caller, id));
        AmznMemoActivity editor = follow();

        editor.onOptionMenuClick(ViewIds.btnMemoOptionSearch);
        editor.onSearchTextChanged("apple");
        // "apple" occurs twice in "apple, pear, apple", at offsets 0 and 13. Each hit gets one
        // navigator entry and one background span, and the first entry's selection is 0.
        assertEquals(2, ItemNavigator.getCount());
        Spanned shown = (Spanned) item(editor, 1).getEditText().getText();
        assertEquals(2, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length);
        assertEquals(0, ((FocusEntry) ItemNavigator.entries.get(0)).selection);

        // next moves to the second hit; closing the bar ends the search
        editor.onSearchBarClick(ViewIds.imgSearchNext);
        // order counts from 0, so 1 is the second hit.
        assertEquals(1, ItemNavigator.current.order);
        editor.onSearchBarClick(ViewIds.imgSearchClose);
        assertNull(ItemNavigator.searchText);
    }

    @Test
    public void nextGoesOnPastTheMemoOpenedFromTheList() throws Exception {
        AmznMainActivityTest.firstStartState();
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem3).performClick(); // "Detailed list" of the sample memos
        ActivityController<AmznMemoListActivity> list = Robolectric.buildActivity(
                AmznMemoListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView rows = list.get().findViewById(ViewIds.lstMemos);
        ArrayList<Integer> lines = new ArrayList<>();
        // Rows whose ListItem is not enabled are the ones taken as memo lines. At least three are
        // needed, to have a second line and a third.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (!((ListItem) rows.getAdapter().getItem(i)).enabled) lines.add(i);
        assertTrue(lines.size() >= 3);
        MemoLine second = (MemoLine) rows.getAdapter().getItem(lines.get(1));

        // the second row opens in the editor; next opens the third
        second.lineView = rows.getAdapter().getView(lines.get(1), null, rows);
        list.get().onItemClick(rows, second.lineView, lines.get(1), lines.get(1));
        // The list now starts the editor, so follow must read the list's intents instead of the
        // plain caller's.
        caller = list.get();
        AmznMemoActivity editor = follow();
        assertEquals(second.getMemoId(), editor.getEditor().getDbId());
        editor.findViewById(ViewIds.btnFooterNext).performClick();
        int third = ((MemoLine) rows.getAdapter().getItem(lines.get(2))).getMemoId();
        // The next memo comes in asynchronously. The loop runs up to 100 rounds of 20 ms sleep and
        // 100 ms looper time until the editor holds the third line's id.
        for (int i = 0; i < 100 && editor.getEditor().getDbId() != third; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(third, editor.getEditor().getDbId());
        list.destroy();
    }

    @Test
    public void deleteRemovesTheMemo() throws Exception {
        int id = storedMemo("Old", "to go", false);
        assertTrue(AmznMemoActivity.startForId(caller, id));
        AmznMemoActivity editor = follow();

        editor.onOptionMenuClick(ViewIds.btnMemoOptionDelete);
        shadowOf(Looper.getMainLooper()).idle();
        // Delete asks first. Only the confirmation's positive button removes the row.
        DialogHelper confirm = (DialogHelper) ShadowDialog.getLatestDialog();
        confirm.findViewById(ViewIds.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        assertTrue(memoRows().isEmpty());
        // Loading the deleted id gives null, not an empty session.
        assertNull(MemoSession.load(app, id, true));
    }

    @Test
    public void backAsksWithTheAskSettingAndSavesWithAutoSave() throws Exception {
        // finish action 1: ask
        Preferences.putInt(6, 1);
        AmznMemoActivity.start(caller);
        AmznMemoActivity asking = follow();
        item(asking, 1).getEditText().setText("keep me");
        asking.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogHelper question = (DialogHelper) ShadowDialog.getLatestDialog();
        assertNotNull(question);
        assertTrue(question.isShowing());
        // With the ask setting, back only shows the question. The editor stays open and nothing is
        // stored yet.
        assertFalse(asking.isFinishing());
        assertTrue(memoRows().isEmpty());
        // "yes" saves
        question.findViewById(ViewIds.btnPositive).performClick();
        waitUntilFinishing(asking);
        assertEquals(1, memoRows().size());

        // finish action 2: saves without asking
        Preferences.putInt(6, 2);
        AmznMemoActivity.start(caller);
        AmznMemoActivity saving = follow();
        item(saving, 1).getEditText().setText("saved on back");
        saving.onBackPressed();
        waitUntilFinishing(saving);
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());
        // The first run left one row, so the memo saved on back makes two.
        assertEquals(2, memoRows().size());
    }

    @Test
    public void saveEndsWithATaskBoxJustChecked() throws Exception {
        // grid 11, the diary memo: the diary comes first, so the preview is drawn from the views
        caller = AmznMainActivityTest.openFunction(11);
        AmznMemoActivity editor = follow();
        // Grid 11 opens the diary memo, and a task list of kind 2048 is added after it.
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTask);
        BaseMemoItem tasks = item(editor, 2048);
        tasks.getEditText().setText("water the plants");
        // The add button turns the typed text into a task row, and that row's box is then checked.
        tasks.getView().findViewById(R.id.imgTaskAdd).performClick();
        // the box is checked and saved before it is drawn again
        ((CheckBox) tasks.getView().findViewById(R.id.chkTaskItem)).performClick();
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();

        waitUntilFinishing(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ArrayList<String> rows = memoRows();
        // The row with the highest id is taken as the memo just saved.
        String[] saved = rows.get(rows.size() - 1).split("\\|");
        // 4|2048 is 2052. The mask checks both bits, whatever else is set.
        assertEquals("diary and task list are stored", 4 | 2048, Integer.parseInt(saved[2]) & (4 | 2048));
    }
}
