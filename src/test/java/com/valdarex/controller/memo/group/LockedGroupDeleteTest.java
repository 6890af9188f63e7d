/*
 * Starts the main screen in its first-start state, opens function 4, locks one non-default group
 * with the passcode 1, 2, 3, 4, and then starts the manager from the intent that main started. In
 * the manager, it declines deleting an unlocked group and erases the locked one, confirms, and
 * enters the passcode in a passcode screen whose result is fed back to the manager.
 */
package com.valdarex.controller.memo.group;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The group manager (grid 4) deletes a locked group after its passcode, and no other. */
@RunWith(RobolectricTestRunner.class)
public class LockedGroupDeleteTest {

    /**
     * Kept in a field so tearDown can destroy whichever screen was built.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
    }

    @After
    public void tearDown() throws Exception {
        // The controller stays null if the test fails before the manager is built.
        if (controller != null) controller.destroy();
        AmznMainActivityTest.releaseMain();
    }

    @Test
    public void erasingALockedGroupDeletesItAfterItsPasscode() throws Exception {
        Activity main = AmznMainActivityTest.openFunction(4);
        GroupRepository groups = GroupRepository.getInstance(main);
        Group locked = null, other = null;
        // The loop skips the default group. The first other group becomes locked and the last one
        // becomes other, so at least two non-default groups are needed.
        for (Object group : groups.getGroups()) {
            if (((Group) group).getId() == groups.getDefaultGroupId()) continue;
            if (locked == null) locked = (Group) group;
            else other = (Group) group;
        }
        assertTrue(locked.setLock(new PassCode(new int[] { 1, 2, 3, 4 }), true));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The class is taken from the started intent itself, so whatever screen main started is
        // built.
        controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup();
        AmznGroupListMgrActivity manager = (AmznGroupListMgrActivity) controller.get();
        // A ListView of the test's own, backed by the manager's adapter, lets the test build rows
        // and pass a parent to the long-click handler.
        ListView rows = new ListView(manager);
        rows.setAdapter(manager.adapter);

        // another group: long press, Delete, No
        manager.onItemLongClick(rows, null, groups.indexOf(other.getId()), 0);
        ListView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        // No is chosen on the delete prompt, so this group must survive; the final check confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnNegative).performClick();

        // the locked group's erase button, Yes, the right passcode
        manager.adapter.getView(groups.indexOf(locked.getId()), null, rows).findViewById(ViewIds.imgErase).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        // After Yes, the manager asks for the passcode through a started-for-result intent, and
        // the passcode screen is built from it.
        ShadowActivity.IntentForResult ask = shadowOf(manager).getNextStartedActivityForResult();
        Activity passcode = Robolectric.buildActivity(AmznPasscodeActivity.class, ask.intent).setup().get();
        for (int key = 1; key <= 4; key++) {
            // The keypad buttons are found by their digit tags and pressed in the lock's order.
            passcode.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
        }
        // The two activities are not linked, so the passcode screen's result is handed to the
        // manager by hand, which completes the deletion.
        shadowOf(manager).receiveResult(ask.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());

        assertNull("the locked group is deleted", groups.getGroupById(locked.getId()));
        assertNotNull("the other group stays", groups.getGroupById(other.getId()));
    }
}
