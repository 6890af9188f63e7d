/*
 * Drives the tag select screen and the tag list under Robolectric from plain host activities,
 * through the static starters used by the memo editor, the memo list and the main screen. Each
 * test saves memos or tags, has the host start a screen, builds that screen from the host's
 * started intent, works its title bar, list and dialogs, and then checks the memo's tag string,
 * the screen's result, or the tags and memo tables. Every test starts on fresh data from
 * DataTestSupport.start and resets it afterwards. Tag strings are compared in their bracketed
 * form, such as [Beach].
 */
package com.valdarex.controller.memo.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.Preferences;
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
import java.util.List;

/** Tag select and the tag list, started as the memo editor, the memo list and the main screen start them. */
@RunWith(RobolectricTestRunner.class)
public class TagScreensTest {
    /**
     * The application returned by DataTestSupport.start; the repositories are looked up through
     * it.
     */
    private Application app;

    @Before
    public void freshProcess() {
        // Clears the restart flag and any pass code, then starts fresh data and sets the
        // application's key.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        app = DataTestSupport.start();
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        DataTestSupport.reset();
    }

    private MemoSession savedMemo(String title, String tags) {
        // Memos go into the default group, and a null tag string means no tags. save must succeed
        // so the memo gets a database id.
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).getDefaultGroup());
        memo.setTitle(title, false);
        memo.setTagString(tags);
        assertTrue(memo.save());
        return memo;
    }

    private static String tagsInDatabase(MemoSession memo) {
        // The id is joined into the SQL text, and the cursor from queryFirst is read at column 0
        // without being moved.
        Cursor row = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).queryFirst("SELECT tags FROM memo WHERE _id = " + memo.getDbId());
        String tags = row.getString(0);
        row.close();
        return tags;
    }

    private static MaterialDialog latestDialog() {
        // Posted work runs first, so a dialog that a click posts is shown before the newest dialog
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Builds the tag select screen the host started (request 24) and adds a tag through its + button. */
    private static AmznTagSelectActivity openAndAddTag(Activity host, String name) {
        Intent started = shadowOf(host).getNextStartedActivity();
        // The host must have started the tag select screen. It is built from that intent, the
        // title bar's + button asks for a name, and the positive button adds the tag.
        assertEquals(AmznTagSelectActivity.class.getName(), started.getComponent().getClassName());
        AmznTagSelectActivity select = Robolectric.buildActivity(AmznTagSelectActivity.class, started).setup().get();
        select.findViewById(ViewIds.imgTitBarRightIn).performClick();
        MaterialDialog input = latestDialog();
        input.getInputEditText().setText(name);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        return select;
    }

    @Test
    public void tagAddedInTagSelectIsWrittenToTheMemo() {
        MemoSession memo = savedMemo("Trip plan", null);
        // startForTarget is called on a plain Activity as the host.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();

        AmznTagSelectActivity.startForTarget(editor, memo);
        AmznTagSelectActivity select = openAndAddTag(editor, "Beach");
        // the new tag starts checked; OK hands the tags back
        select.findViewById(ViewIds.btnBottomPositive).performClick();

        // OK finishes the screen with RESULT_OK and the tag string under that extra key, and sets
        // the memo's tags in memory. The repository then holds the tag when asked for it by its
        // lower-case name.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("[Beach]", shadowOf(select).getResultIntent().getStringExtra("7523738823"));
        assertEquals("[Beach]", memo.getTagString());
        assertTrue(TagRepository.getInstance(app).containsTag("beach"));
        // the editor writes the memo when it saves
        assertTrue(memo.save());
        // The row holds the new tags only after memo.save.
        assertEquals("[Beach]", tagsInDatabase(memo));
    }

    @Test
    public void memoListTaggingWritesTheTagsAtOnceAndBackDiscardsTheChange() {
        MemoSession memo = savedMemo("Receipts", null);
        Activity memoList = Robolectric.buildActivity(Activity.class).setup().get();

        // the memo list's multi-select tagging
        AmznTagSelectActivity.startForTargetMode(memoList, memo, true);
        // In this mode, OK writes the tags to the memo's row right away, with no save by the
        // caller.
        AmznTagSelectActivity select = openAndAddTag(memoList, "Tax");
        select.findViewById(ViewIds.btnBottomPositive).performClick();
        assertEquals("[Tax]", tagsInDatabase(memo));

        // back (the title bar's arrow) leaves the tags as they were
        AmznTagSelectActivity.startForTarget(memoList, memo);
        AmznTagSelectActivity again = openAndAddTag(memoList, "Home");
        // The left arrow gives a canceled result, and the memo keeps [Tax] even though Home was
        // added in the screen.
        again.findViewById(ViewIds.imgTitBarLeft).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals("[Tax]", memo.getTagString());
    }

    @Test
    public void tagAddedForTwoMemosOfTheDetailedListLandsOnBoth() throws Exception {
        new AmznMainActivityTest().setUp(); // shared storage and the permissions the intro asks for
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem3).performClick(); // "Detailed list"
        Intent started = shadowOf(main).getNextStartedActivity();
        // The list is built from main's started intent, and its posted work is run.
        AmznMemoListActivity list = Robolectric.buildActivity(AmznMemoListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // select mode, two memos, option "tag"
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        ListView rows = list.findViewById(ViewIds.lstMemos);
        List<Integer> chosen = new ArrayList<>();
        // Picks the first two rows that are MemoLine items with a memo. Each row's lineView is
        // filled from the adapter before it is clicked in select mode.
        for (int i = 0; i < rows.getAdapter().getCount() && chosen.size() < 2; i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MemoLine && ((MemoLine) item).memo != null) {
                ((MemoLine) item).lineView = rows.getAdapter().getView(i, null, rows);
                rows.performItemClick(((MemoLine) item).lineView, i, i);
                chosen.add(((MemoLine) item).memo.id);
            }
        }
        // Two rows must have been found; with fewer, the options and tag steps would act on fewer
        // memos.
        assertEquals(2, chosen.size());
        list.showOptionsDialog();
        // Item 1 of the options dialog is the tag option.
        pick(latestDialog(), 1);
        AmznTagSelectActivity select = openAndAddTag(list, "Wetland");
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(ViewIds.btnBottomPositive).performClick();
        // The tag screen's result is handed to the list by hand, as the answer to the list's own
        // request.
        shadowOf(list).receiveResult(select.getIntent(),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Each chosen memo's row must hold exactly [Wetland].
        for (int id : chosen) {
            Cursor row = DatabaseHelper.getInstance(list).queryFirst("SELECT tags FROM memo WHERE _id = " + id);
            assertEquals("[Wetland]", row.getString(0));
            row.close();
        }
    }

    @Test
    public void tagInUseCannotBeRenamedOrDeletedButAnUnusedOneCan() {
        TagRepository tags = TagRepository.getInstance(app);
        // Work and Idea are added, and one saved memo uses Work.
        tags.addTag(new Tag("Work"), true, true, null);
        tags.addTag(new Tag("Idea"), true, true, null);
        savedMemo("Meeting", "[Work]");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznTagListActivity.start(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<AmznTagListActivity> controller = Robolectric.buildActivity(AmznTagListActivity.class, started).setup();
        AmznTagListActivity list = controller.get();
        int work = indexOf(list, "Work"), idea = indexOf(list, "Idea");

        // long-press on the tag in use: shortcut and delete only
        ListView rows = list.listView;
        // The long-press listener is called directly, with no view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, work, work);
        MaterialDialog menu = latestDialog();
        // The tag in use offers 2 menu items, and picking item 1 (delete) must leave the tag in
        // the repository.
        assertEquals(2, menu.getListView().getAdapter().getCount());
        // delete is refused
        pick(menu, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tags.getTagById(((Tag) list.tags.get(work)).dbId));

        // the unused tag also offers rename, and a new name is saved
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, idea, idea);
        menu = latestDialog();
        // The unused tag offers 3 items. Item 2 opens the rename input, after which the tags table
        // must hold Ideas under the same id.
        assertEquals(3, menu.getListView().getAdapter().getCount());
        pick(menu, 2);
        MaterialDialog rename = latestDialog();
        rename.getInputEditText().setText("Ideas");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        int id = ((Tag) list.tags.get(idea)).dbId;
        Cursor row = DatabaseHelper.getInstance(list).queryFirst("SELECT tag FROM tags WHERE _id = " + id);
        assertEquals("Ideas", row.getString(0));
        row.close();
        // a tap opens the tag's memos in the view mode the tag lists saved
        Preferences.putInt("tag_list_viewmode", 3);
        // With tag_list_viewmode stored as 3, a tap on Work starts a screen whose int extra under
        // that key carries 3.
        rows.performItemClick(null, indexOf(list, "Work"), 0);
        assertEquals(3, shadowOf(list).getNextStartedActivity().getIntExtra("25215431562", 0));
        controller.destroy();
    }

    @Test
    public void deletedTagLeavesTheGroupsLongerTagThatHoldsItsName() {
        TagRepository tags = TagRepository.getInstance(app);
        // Adds two tags, one of which is the other's name in brackets, and sets the default
        // group's tag string to [[Idea]][Idea].
        tags.addTag(new Tag("[Idea]"), true, true, null);
        tags.addTag(new Tag("Idea"), true, true, null);
        Group group = GroupRepository.getInstance(app).getDefaultGroup();
        assertTrue(group.changeTags("[[Idea]][Idea]"));

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznTagListActivity.start(main);
        AmznTagListActivity list = Robolectric.buildActivity(AmznTagListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        int idea = indexOf(list, "Idea");
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, idea, idea);
        pick(latestDialog(), 1); // delete, then yes
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        // Only the exact [Idea] entry is removed. Removing the first match of the text [Idea]
        // would start at index 1 and leave [][Idea]; the test expects [[Idea]].
        assertEquals("[[Idea]]", group.getTags());
    }

    /** Taps the item of a list dialog. */
    private static void pick(MaterialDialog dialog, int position) {
        // Does no idling; the caller idles when the click posts work.
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static int indexOf(AmznTagListActivity list, String name) {
        // Matches each tag's name exactly and case-sensitively, and returns -1 when no tag
        // matches.
        for (int i = 0; i < list.tags.size(); i++) {
            if (name.equals(((Tag) list.tags.get(i)).name)) return i;
        }
        return -1;
    }
}
