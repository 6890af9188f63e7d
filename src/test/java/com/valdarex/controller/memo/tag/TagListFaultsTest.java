/*
 * Checks the tag list screen reached from the main screen's function 2. follow builds whichever
 * screen main started and keeps its controller so tearDown can destroy it. One test drags a tag in
 * the order tab, then checks that the order survives a switch to the name tab and back, and the
 * addition of a tag. The other saves a memo tagged Work first, so the name tab shows Work as in
 * use.
 */
package com.valdarex.controller.memo.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The tag list (grid 2) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TagListFaultsTest {

    /**
     * Set only by follow. It stays null when a test fails before follow runs, which is why
     * tearDown checks it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        AmznMainActivityTest.releaseMain();
    }

    private AmznTagListActivity follow(Activity main) throws Exception {
        Intent started = shadowOf(main).getNextStartedActivity();
        // The class is loaded from the started intent's component, so the screen main really
        // started is the one built; the cast on return fails if it is not a tag list.
        controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup();
        return (AmznTagListActivity) controller.get();
    }

    private static List<String> names(AmznTagListActivity list) {
        List<String> names = new ArrayList<>();
        // The list holds plain objects, so each entry is cast to Tag; anything else would throw
        // here.
        for (Object tag : list.tags) names.add(((Tag) tag).name);
        return names;
    }

    /** A dragged order is what the order tab shows after the name tab and after a new tag. */
    @Test
    public void orderTabKeepsTheSavedOrder() throws Exception {
        AmznTagListActivity list = follow(AmznMainActivityTest.openFunction(2));
        // the order tab: the last tag is dragged to the top
        int last = list.tags.size() - 1;
        // Start, move and stop must come in this order, making up one drag from the last row to
        // row 0; with tags a, b, c the expected result is c, a, b.
        list.onStartDrag(last);
        list.onLocationChanged(last, 0);
        list.onStopDrag(last, 0);
        List<String> dragged = names(list);

        // Name tab, then the order tab again, so the order tab has to rebuild its rows from the
        // saved order.
        list.findViewById(ViewIds.lytTabBar1).performClick();
        list.findViewById(ViewIds.lytTabBar3).performClick();
        assertEquals(dragged, names(list));

        list.findViewById(ViewIds.imgTitBarRight).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Aaa");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // The new tag is expected at the end of the order, after the dragged ones.
        dragged.add("Aaa");
        assertEquals(dragged, names(list));
    }

    /** In the name tab, "Work" (in use) heads its letter section and shows no erase button. */
    @Test
    public void tagInUseHeadingItsSectionHasNoEraseButton() throws Exception {
        Activity main = AmznMainActivityTest.openFunction(2);
        // The memo is saved before follow builds the list, so the list's memo counts already
        // include it.
        MemoSession memo = new MemoSession(GroupRepository.getInstance(main).getDefaultGroup());
        memo.setTitle("Meeting", false);
        memo.setTagString("[Work]");
        assertTrue(memo.save());
        AmznTagListActivity list = follow(main);
        list.findViewById(ViewIds.lytTabBar1).performClick();
        // indexOf gives -1 if Work is missing, and the get below would then throw instead of
        // failing an assertion.
        int work = names(list).indexOf("Work");
        assertTrue(((Tag) list.tags.get(work)).memoCount > 0);
        // Work heads its section when it is the first row or the name above it does not start with
        // W: Tax above Work passes, Walk above Work fails.
        assertTrue("Work heads the W section", work == 0 || !names(list).get(work - 1).startsWith("W"));
        // The row view is built through the adapter, so the check does not depend on the list
        // being laid out.
        View row = list.adapter.getView(work, null, list.listView);
        assertEquals(View.GONE, row.findViewById(ViewIds.imgErase).getVisibility());
    }
}
