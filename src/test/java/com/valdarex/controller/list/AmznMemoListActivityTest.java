/*
 * Drives the memo list screen with memos saved through MemoSession into a test database. It opens
 * the list for a group and sorts it both ways, and uses select mode to deselect, move and delete
 * memos. It also reaches the list from the main screen to lock a memo, pin a shortcut and follow a
 * search. Every list is built from the intent its caller started, with the main looper idled. Rows
 * are read by building each view through the adapter, and items whose enabled flag is false are
 * taken as memo rows. Worker-thread deletes and searches are awaited by polling with sleeps and
 * looper idles. DataTestSupport is started before and reset after each test, so memos never carry
 * over.
 */
package com.valdarex.controller.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.AmznIntroActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.list.line.AmznListContentLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The memo list, started as the group list and the main screen start it. */
@RunWith(RobolectricTestRunner.class)
public class AmznMemoListActivityTest {

    /**
     * The default group, created if needed in setUp; most tests save their memos into it.
     */
    private Group group;

    @Before
    public void freshProcess() {
        // Like CustomTestSupport.freshProcess, but the database is started here and reset in
        // release. ensureDefaultGroup runs last, once the database and preferences are up.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.start();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
        group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
    }

    @After
    public void release() {
        DataTestSupport.reset();
    }

    /**
     * Creates a memo in the group with creation date created at time 90000, then sets its changed
     * date to updated at time 100000 and gives it the title. saveNew must report success, so a
     * failed insert stops the test here; the new row id is returned.
     */
    static int save(Group group, String title, int created, int updated) {
        MemoSession memo = new MemoSession(group, 0, created, 90000);
        memo.setUpdated(updated, 100000, false);
        memo.setTitle(title, false);
        assertTrue(memo.saveNew());
        return memo.getDbId();
    }

    /** Follows the intent the caller started to the list screen. */
    static ActivityController<AmznMemoListActivity> follow(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the list was started", started);
        assertEquals(AmznMemoListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AmznMemoListActivity> list = Robolectric.buildActivity(AmznMemoListActivity.class, started).setup();
        // Unlike CustomTestSupport.follow, idles the main looper after setup, so work the list
        // posts during start-up has run before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The titles of the memo rows, as the rows show them. */
    static List<String> shownTitles(AmznMemoListActivity list) {
        ListView rows = list.findViewById(ViewIds.lstMemos);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items whose enabled flag is true are skipped as non-memo rows.
            if (((ListItem) rows.getAdapter().getItem(i)).enabled) continue;
            View row = rows.getAdapter().getView(i, null, rows);
            // The title view depends on the view mode: txtDetailTitle in mode 2, txtSimpleTitle
            // otherwise.
            TextView title = row.findViewById(list.getViewMode() == 2 ? ViewIds.txtDetailTitle : ViewIds.txtSimpleTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void groupListShowsItsMemosSortedByDateBothWays() {
        // A second group holds Elsewhere, which has the latest changed date of all. It must still
        // not appear, which shows that the list filters by group.
        Group other = new Group(1, 0);
        other.setTitle("Travel");
        assertTrue(GroupRepository.getInstance(RuntimeEnvironment.getApplication()).addGroup(other, true));
        save(group, "Older change", 20240110, 20240301);
        save(group, "Newer change", 20240215, 20240420);
        save(other, "Elsewhere", 20240120, 20240501);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoListActivity.openGroup(caller, group, 2);
        ActivityController<AmznMemoListActivity> controller = follow(caller);
        AmznMemoListActivity list = controller.get();

        // the group's own memos only, the last changed first (sort 2 = changed date, direction 1 = descending)
        assertEquals(Arrays.asList("Newer change", "Older change"), shownTitles(list));
        // The title bar shows the group's title followed by its memo count in brackets, here (2).
        assertEquals(group.getTitle() + "(2)", ((TextView) list.findViewById(ViewIds.txtTitBarTitle)).getText().toString());

        list.setSortMode(2, 0);
        list.refreshList();
        assertEquals(Arrays.asList("Older change", "Newer change"), shownTitles(list));
        // Direction 0 reverses the order. The preference's default of 1 would fail this check if
        // the new direction were not stored under group_list_sortdir.
        assertEquals(0, Preferences.getInt("group_list_sortdir", 1));
        controller.destroy();
    }

    @Test
    public void selectModeDeletesTheTwoSelectedMemos() throws Exception {
        // Three memos; keep is the one left unselected.
        int keep = save(group, "Keep", 20240110, 20240110);
        save(group, "First", 20240111, 20240111);
        save(group, "Second", 20240112, 20240112);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoListActivity.openList(caller, 1);
        ActivityController<AmznMemoListActivity> controller = follow(caller);
        AmznMemoListActivity list = controller.get();
        assertEquals(3, shownTitles(list).size());

        // the right toolbar button turns select mode on; a tap on a row selects it
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        ListView rows = list.findViewById(ViewIds.lstMemos);
        // Only MemoLine items for the other two memos are clicked. Each gets lineView set to a
        // freshly built row before its click, as a shown row would have.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MemoLine && ((MemoLine) item).memo.rowId != keep) {
                ((MemoLine) item).lineView = rows.getAdapter().getView(i, null, rows);
                list.onItemClick(rows, ((MemoLine) item).lineView, i, i);
            }
        }
        // The selection bar counts the two selected memos.
        assertEquals(2, list.selectionBar.getCount());

        // delete asks first; yes deletes both on a worker thread and tells how many
        list.selectionBar.onClick(deleteButton(list));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button was fed straight to the selection bar's onClick. The confirmation it
        // shows is the latest dialog, and its positive button starts the delete.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits until scrollPosition is at least 2 and the selection is empty, which this test
        // takes to mean the worker has finished; it fails after ten seconds.
        while (list.scrollPosition < 2 || !list.selectedMemos.isEmpty()) {
            assertTrue("deleted in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // A short sleep and an idle let the worker's final posts, the toast and the list refresh,
        // run on the main looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        // The toast is the delete word, a space and the number deleted: 2.
        assertEquals(ResourceHelper.getString(ResourceIds3.word_delete) + " 2", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Keep"), shownTitles(list));
        // The database itself holds one memo, so the rows were deleted, not only hidden.
        assertEquals(1, DatabaseHelper.getInstance(list).queryCount("SELECT COUNT(*) FROM memo"));
        assertEquals(0, list.selectionBar.getCount());
        controller.destroy();
    }

    private static View deleteButton(AmznMemoListActivity list) {
        // the bar is the last child of the screen's root: the count, then delete, then options
        android.widget.LinearLayout root = list.findViewById(ViewIds.lytMainRoot);
        // Relies on the layout: the bar must be the root's last child, visible, with the count
        // text 2 in its first child. The second child is returned as the delete button.
        android.widget.LinearLayout bar = (android.widget.LinearLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2", ((TextView) bar.getChildAt(0)).getText().toString());
        return bar.getChildAt(1);
    }

    /** One memo saved, its list of kind {@code kind} (1 detailed, 3 thumbnails) in select mode. */
    private AmznMemoListActivity selectModeListOfOneMemo(int kind) {
        save(group, "Only", 20240110, 20240110);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoListActivity.openList(caller, kind);
        AmznMemoListActivity list = follow(caller).get();
        // Select mode is switched on directly instead of through the toolbar button.
        list.toggleSelectMode();
        return list;
    }

    /** Program start -> main screen -> footer "Detailed list". */
    private static AmznMemoListActivity detailedListFromTheStart() throws Exception {
        // firstStartState and startMain come from the main screen's tests; the footer tap then
        // starts the list from the main activity.
        AmznMainActivityTest.firstStartState();
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem3).performClick(); // "Detailed list"
        return follow(main).get();
    }

    private static int lastMemoRow(ListView rows) {
        int row = -1;
        // Keeps the index of the last item whose enabled flag is false, taken as the last memo
        // row; -1 when there is none.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (!((ListItem) rows.getAdapter().getItem(i)).enabled) row = i;
        return row;
    }

    /** The selection moved to the group, as the group list answers request 69. */
    private void moveToGroup(AmznMemoListActivity list) {
        list.chooseGroup();
        // chooseGroup starts the group list, and the result for that same intent is delivered by
        // hand with OK and the group's id under the group list's extra key.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("3171652821", group.getId()));
    }

    @Test
    public void secondTapDeselectsTheRow() {
        AmznMemoListActivity list = selectModeListOfOneMemo(1);
        ListView rows = list.findViewById(ViewIds.lstMemos);
        int row = lastMemoRow(rows);
        MemoLine line = (MemoLine) rows.getAdapter().getItem(row);
        line.lineView = rows.getAdapter().getView(row, null, rows);
        // Two taps on the same row: the first selects it and the second must undo that.
        list.onItemClick(rows, line.lineView, row, row);
        list.onItemClick(rows, line.lineView, row, row);
        // a second tap deselects the row
        assertEquals(0, list.selectionBar.getCount());
        assertFalse(line.selected);
        // selected again and moved to a group: the row is no longer marked
        list.onItemClick(rows, line.lineView, row, row);
        // The row is selected once more before the move, so the next check shows the move itself
        // clears the row's selected flag.
        moveToGroup(list);
        assertFalse(line.selected);
    }

    @Test
    public void thumbnailCellIsUnmarkedAfterAMove() {
        AmznMemoListActivity list = selectModeListOfOneMemo(3);
        ListView rows = list.findViewById(ViewIds.lstMemos);
        int row = lastMemoRow(rows);
        MemoLine line = (MemoLine) rows.getAdapter().getItem(row);
        // A thumbnail line carries several memos. The click is reported for cell 0 with the line's
        // first memo, which marks flags[0] on lineView2.
        list.onLineClick((AmznListContentLineView) rows.getAdapter().getView(row, null, rows), line.memos[0], 0);
        assertTrue(line.lineView2.flags[0]);
        moveToGroup(list);
        assertFalse(line.lineView2.flags[0]);
    }

    @Test
    public void memoLockedFromTheListAsksToBeUnlockedFirst() throws Exception {
        AmznMemoListActivity list = detailedListFromTheStart();
        ListView rows = list.findViewById(ViewIds.lstMemos);
        int row = lastMemoRow(rows);
        ((ListItem) rows.getAdapter().getItem(row)).lineView = rows.getAdapter().getView(row, null, rows);

        // long-press, Lock: with no passcode yet the lock screen takes one (4712 twice)
        list.onItemLongClick(rows, null, row, row);
        // The long-press popup's item 2 is Lock. With no passcode stored yet, choosing it starts
        // the passcode screen, whose intent is taken next.
        pick(2);
        Intent lock = shadowOf(list).getNextStartedActivity();
        Activity passcode = Robolectric.buildActivity(com.valdarex.controller.custom.AmznPasscodeActivity.class, lock).setup().get();
        // 4712 entered twice, pressed through the digit tags as in the passcode screen's own test.
        for (int key : new int[] { 4, 7, 1, 2, 4, 7, 1, 2 }) passcode.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
        // The passcode screen's own result code and intent are delivered to the list for the lock
        // intent.
        shadowOf(list).receiveResult(lock, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());

        // the popup now offers Unlock, and Information asks for the unlock first
        list.onItemLongClick(rows, null, row, row);
        // The same popup slot 2 now reads Unlock. pick(0) taps the first item, which starts no
        // screen and instead shows the unlock-first message.
        assertEquals("Unlock", pick(0).getListView().getAdapter().getItem(2).toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals(ResourceHelper.getString(ResourceIds3.msg_memo_plz_unlock),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void memoShortcutIsPinnedAndOpensTheMemo() throws Exception {
        AmznMemoListActivity list = detailedListFromTheStart();
        ListView rows = list.findViewById(ViewIds.lstMemos);
        int row = lastMemoRow(rows);
        MemoLine line = (MemoLine) rows.getAdapter().getItem(row);
        line.lineView = rows.getAdapter().getView(row, null, rows);

        // long-press, "Shortcut on the home screen": the launcher is asked to pin it
        list.onItemLongClick(rows, null, row, row);
        // Item 6 of the popup asks the launcher to pin a shortcut, and a toast confirms it.
        pick(6);
        assertEquals(ResourceHelper.getString(ResourceIds3.msg_create_shortcut_done), ShadowToast.getTextOfLatestToast());
        // The pinned shortcuts are read back from ShortcutManager: exactly one, labelled with the
        // memo's title.
        List<ShortcutInfo> pinned = list.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(line.memo.title, pinned.get(0).getShortLabel().toString());
        Intent launch = pinned.get(0).getIntent();
        // launch_action 2 and the memo's row id are what the intro and the main screen receive
        // when the shortcut is launched below.
        assertEquals(2, launch.getIntExtra("launch_action", 0));
        assertEquals(line.memo.rowId, launch.getIntExtra("launch_load_memodbid", 0));

        // the launcher starts it: the intro hands it to the main screen, which opens the memo in the editor
        AmznIntroActivity.isActive = false;
        Activity intro = started(launch);
        // The intro forwards the launch to the next screen, built from the intent the intro
        // started.
        Activity opened = started(shadowOf(intro).getNextStartedActivity());
        // The sleep and one second of looper time let the next screen's posted and timed work run
        // before the editor intent it started is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AmznMemoActivity editor = (AmznMemoActivity) started(shadowOf(opened).getNextStartedActivity());
        // The editor opened on the memo the shortcut names.
        assertEquals(line.memo.rowId, editor.getEditor().getDbId());
    }

    @Test
    public void searchListShowsTheMemoAsTheEditorSavedIt() throws Exception {
        AmznMainActivityTest.firstStartState();
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        int id = save(GroupRepository.getInstance(main).ensureDefaultGroup(), "Trip plan", 20240110, 20240110);
        ((EditText) main.findViewById(ViewIds.edtSearch)).setText("Trip");
        // The search runs after the icon tap; the loop polls up to 100 times at 20 ms until the
        // main screen has started something. peek leaves the intent for follow to take.
        main.findViewById(ViewIds.imgSearchIcon).performClick();
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AmznMemoListActivity list = follow(main).get();
        assertEquals(Arrays.asList("Trip plan"), shownTitles(list));

        // the memo opens in the editor, which saves a new title and answers OK
        ListView rows = list.findViewById(ViewIds.lstMemos);
        int row = lastMemoRow(rows);
        MemoLine line = (MemoLine) rows.getAdapter().getItem(row);
        line.lineView = rows.getAdapter().getView(row, null, rows);
        list.onItemClick(rows, line.lineView, row, row);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertNotNull(editor);
        // The editor screen is not built here. The new title is written straight to the memo row,
        // and an OK result with no data is then delivered, after which the list must show the
        // title read back from the database.
        DatabaseHelper.getInstance(list).getWritableDatabase().execSQL(
                "UPDATE memo SET title = ? WHERE _id = ?", new Object[] { "Trip plan for May", id });
        shadowOf(list).receiveResult(editor, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Trip plan for May"), shownTitles(list));
    }

    /** The screen the intent names, started with it. */
    private static Activity started(Intent intent) throws Exception {
        // Builds whichever class the intent names, loaded by name and checked to be an Activity
        // subclass, then idles the main looper.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the item of the latest list dialog. */
    private static MaterialDialog pick(int position) {
        // Idles before reading the latest dialog, so a popup shown by posted work is there, and
        // again after the tap so its effects have run. The dialog is returned for further checks.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
