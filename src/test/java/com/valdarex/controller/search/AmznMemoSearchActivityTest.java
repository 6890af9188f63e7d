/*
 * Tests the memo search screen, from typing a word or picking a date range through to the memo
 * list it starts with the results. Memos are written straight through MemoSession, with a content
 * row in ctnt_txt. The search is opened either from a bare host activity via launch, or from the
 * real main screen's grid function 50. Because the search runs on a worker thread, nextStarted
 * polls the main looper until a screen is started; the started intent is then built into the memo
 * list, whose rows titles() reads back. The tests also check the recent words kept in preferences,
 * tag names in the tag dialog, and that a miss starts nothing.
 */
package com.valdarex.controller.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The memo search, started as the main screen starts it; its results open in the memo list. */
@RunWith(RobolectricTestRunner.class)
public class AmznMemoSearchActivityTest {

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        // Pass code, data and preferences are reset before the key is set, so no pass code or rows
        // from an earlier test reach this one.
        PassCode.clear();
        DataTestSupport.start();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        // Undoes DataTestSupport.start so the next test gets fresh data.
        DataTestSupport.reset();
    }

    private static void saveWithText(Group group, String title, String text) {
        // Each memo is dated 20240110, so it is not counted as made today unless today is that
        // date.
        MemoSession memo = new MemoSession(group, 0, 20240110, 90000);
        memo.setTitle(title, false);
        assertTrue(memo.saveNew());
        ContentValues content = new ContentValues();
        content.put("value", text);
        // The text is linked to the memo by its dbId, which saveNew must have set first.
        content.put("memo_dbid", memo.getDbId());
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertRow("ctnt_txt", content);
    }

    private static AmznMemoSearchActivity startSearch() {
        // A bare activity is enough as host, since only the intent that launch() starts from it is
        // used.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoSearchActivity.launch(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AmznMemoSearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AmznMemoSearchActivity.class, started).setup().get();
    }

    /** A first start up to the main screen, with the sample memos. */
    private static AmznMainActivity startMain() throws Exception {
        AmznMainActivityTest.firstStartState();
        return AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
    }

    /** The search screen that the main screen's grid function 50 opens. */
    private static AmznMemoSearchActivity openSearch(AmznMainActivity main) {
        main.launchFunction(50);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AmznMemoSearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AmznMemoSearchActivity.class, started).setup().get();
    }

    /** Runs the main looper until the screen starts another one (the search runs on a worker thread). */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(screen).peekNextStartedActivity() == null) {
            // Fails the test after 10 s rather than looping forever if no screen is ever started.
            assertTrue("a screen was started in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling delivers whatever the worker posted back to the main thread, including the
            // start of the result list.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get, unlike peek, consumes the intent, so the next call waits for a new one.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void wordInContentFindsTheMemoThatHasIt() throws Exception {
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        saveWithText(group, "Lake walk", "a grey heron by the water");
        saveWithText(group, "Groceries", "milk and bread");

        AmznMemoSearchActivity search = startSearch();
        ((EditText) search.findViewById(ViewIds.edtSearchWord)).setText("heron");
        // Content search is chosen before searching, so only the text in ctnt_txt is matched.
        search.findViewById(ViewIds.imgSrchCtnt).performClick();
        search.findViewById(ViewIds.btnBottomPositive).performClick();

        Intent results = nextStarted(search);
        assertEquals(AmznMemoListActivity.class.getName(), results.getComponent().getClassName());
        ActivityController<AmznMemoListActivity> list = Robolectric.buildActivity(AmznMemoListActivity.class, results).setup();
        // "Groceries" lacks the word, so only one title is listed.
        assertEquals(Arrays.asList("Lake walk"), titles(list.get()));
        // the word is kept among the recent words
        assertEquals("heron", Preferences.getString("search_recent_words", null));
        list.destroy();
    }

    /** The titles of the result list's memo rows. */
    private static List<String> titles(AmznMemoListActivity list) {
        ListView rows = list.findViewById(ViewIds.lstMemos);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items whose enabled flag is true are skipped; only the others are read as memo rows.
            if (((ListItem) rows.getAdapter().getItem(i)).enabled) continue;
            View row = rows.getAdapter().getView(i, null, rows);
            // The title view depends on the view mode: txtDetailTitle in mode 2, txtSimpleTitle
            // otherwise.
            TextView title = row.findViewById(list.getViewMode() == 2 ? ViewIds.txtDetailTitle : ViewIds.txtSimpleTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Types the word, searches in content and builds the result list the screen starts. */
    private static ActivityController<AmznMemoListActivity> searchContent(AmznMemoSearchActivity search, String word) throws Exception {
        ((EditText) search.findViewById(ViewIds.edtSearchWord)).setText(word);
        search.findViewById(ViewIds.imgSrchCtnt).performClick();
        search.findViewById(ViewIds.btnBottomPositive).performClick();
        return Robolectric.buildActivity(AmznMemoListActivity.class, nextStarted(search)).setup();
    }

    @Test
    public void aSecondSearchAfterBackOpensItsResultsToo() throws Exception {
        AmznMainActivity main = startMain();
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        saveWithText(group, "Lake walk", "a kingfisher on the branch");
        saveWithText(group, "Bread", "flour, caraway and salt");

        // first the main screen's own search field, its result list, back
        ((EditText) main.findViewById(ViewIds.edtSearch)).setText("kingfisher");
        // The main screen's own search field is used first, so the test covers later searches from
        // the search screen after a result list was opened and closed.
        main.findViewById(ViewIds.imgSearchIcon).performClick();
        ActivityController<AmznMemoListActivity> fromMain = Robolectric.buildActivity(AmznMemoListActivity.class, nextStarted(main)).setup();
        fromMain.get().onBackPressed();
        // The list goes through pause, stop and destroy, as leaving it would, before the search
        // screen is opened.
        fromMain.pause().stop().destroy();

        AmznMemoSearchActivity search = openSearch(main);
        ActivityController<AmznMemoListActivity> first = searchContent(search, "kingfisher");
        assertEquals(Arrays.asList("Lake walk"), titles(first.get()));
        first.get().onBackPressed();
        first.pause().stop().destroy();

        // A second search on the same search screen must open its results too.
        ActivityController<AmznMemoListActivity> second = searchContent(search, "caraway");
        assertEquals(Arrays.asList("Bread"), titles(second.get()));
        // Recent words are kept newest first and joined with ';'. "kingfisher" appears once,
        // though it was searched twice.
        assertEquals("caraway;kingfisher", Preferences.getString("search_recent_words", null));
        second.destroy();
    }

    @Test
    public void createdFromTodayToTodayFindsTodaysMemos() throws Exception {
        AmznMainActivity main = startMain();
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        saveWithText(group, "Long ago", "old");
        Calendar now = Calendar.getInstance();
        // Today as yyyymmdd. Calendar months start at 0, hence the + 1; for example, 10 January
        // 2024 gives 20240110.
        int day = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        MemoSession today = new MemoSession(group, 0, day, 90000);
        today.setTitle("Made today", false);
        assertTrue(today.saveNew());

        AmznMemoSearchActivity search = openSearch(main);
        ((CheckBox) search.findViewById(ViewIds.ckbCreateDate)).setChecked(true);
        // Both ends of the range are set to today through their date pickers.
        for (int field : new int[] { ViewIds.txtFromCreateDate, ViewIds.txtToCreateDate }) {
            search.findViewById(field).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // updateDate takes the 0-based month, so the raw Calendar.MONTH is passed.
            picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the picker's OK reach the field before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
        search.findViewById(ViewIds.btnBottomPositive).performClick();
        ActivityController<AmznMemoListActivity> list = Robolectric.buildActivity(AmznMemoListActivity.class, nextStarted(search)).setup();
        // found, with the mark of a memo made today; so are the sample memos made today
        List<String> expected = new ArrayList<>(), found = titles(list.get());
        Cursor made = DatabaseHelper.getInstance(list.get()).getReadableDatabase().rawQuery(
                "SELECT title FROM memo WHERE cyyyymmdd = ?", new String[] { String.valueOf(day) });
        while (made.moveToNext()) expected.add("\u24DD" + made.getString(0));
        made.close();
        // Both lists are sorted, so only their contents are compared, not their order.
        Collections.sort(expected);
        Collections.sort(found);
        assertTrue(found.contains("\u24DDMade today"));
        assertEquals(expected, found);
        list.destroy();
    }

    @Test
    public void wordOnlyInTitleIsNotFoundInContent() throws Exception {
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        saveWithText(group, "heron", "nothing here");
        // A tag is added so the tag dialog has an entry to check.
        TagRepository.getInstance(RuntimeEnvironment.getApplication()).addTag(new Tag("Household"), true, true, null);

        AmznMemoSearchActivity search = startSearch();
        // the tag dialog lists the tags by their own names
        search.findViewById(ViewIds.txtTags).performClick();
        assertEquals("Household", ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString());
        ((EditText) search.findViewById(ViewIds.edtSearchWord)).setText("heron");
        search.findViewById(ViewIds.imgSrchCtnt).performClick();
        search.findViewById(ViewIds.btnBottomPositive).performClick();
        // A miss starts nothing, so there is no event to poll for. Instead the looper is idled for
        // a fixed 3 s to give the worker time to finish.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // no result: no list is started, and the screen stays
        assertEquals(null, shadowOf(search).peekNextStartedActivity());
        assertTrue(!search.isFinishing());

        // the same word in the title is found
        search.findViewById(ViewIds.imgSrchTitle).performClick();
        search.findViewById(ViewIds.btnBottomPositive).performClick();
        assertNotNull(nextStarted(search));
    }
}
