/*
 * Drives the group list, the group manager, the group settings screen and the icon picker under
 * Robolectric, starting each screen from the intent the previous one started. Each test works on
 * the test database that the setup resets, and reads results back through a newly built
 * GroupRepository, so a passing check shows the data was stored. Dialogs are reached through
 * ShadowDialog after the main looper is idled. Results between screens are handed over by hand,
 * because separately built controllers are not linked.
 */
package com.valdarex.controller.memo.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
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
import org.robolectric.shadows.ShadowToast;

/** The group list, the group manager and the group settings, started as the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Before
    public void freshProcess() {
        // Static state outlives a single test inside one JVM, so every piece is reset before each
        // test: the restart flag, the passcode, the test database, preferences, resources and the
        // application key. Without this, one test would see another's groups.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        Preferences.init(RuntimeEnvironment.getApplication());
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        // Clears the database again so later test classes start without this test's rows.
        DataTestSupport.reset();
    }

    /** The manager as the main menu starts it (request 70). */
    private static ActivityController<com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity> startManager() {
        // setup() runs the lifecycle through resume, so the title bar and the list views exist
        // when the test clicks them.
        return Robolectric.buildActivity(com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity.class)).setup();
    }

    /** Builds the screen the activity started last, from the intent it started. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // The shadow hands out started intents one at a time and drops each one it returns, so
        // every call yields the next screen in order. Checking the class name catches a start of
        // the wrong screen early.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building the activity from the started intent keeps the extras the caller put in it.
        return Robolectric.buildActivity(type, started).setup();
    }

    private static MaterialDialog latestDialog() {
        // Idling the main looper first lets a dialog posted by a click be shown, so the latest
        // dialog is the one that click opened.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseKind(AmznGroupSetActivity screen, int position) {
        // The kind text opens a list dialog, and tapping an entry adds that kind to the group.
        screen.findViewById(ViewIds.txtMemo).performClick();
        MaterialDialog kinds = latestDialog();
        pick(kinds, position);
    }

    @Test
    public void groupMadeInSettingsIsListedWithItsCountAndItsNameIsUnique() {
        ActivityController<com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity> manager = startManager();

        // + opens the settings of a new group (request 63)
        manager.get().findViewById(ViewIds.imgTitBarRight).performClick();
        AmznGroupSetActivity screen = follow(manager.get(), AmznGroupSetActivity.class).get();
        ((EditText) screen.findViewById(ViewIds.edtName)).setText("Garden");

        // the icon comes from the icon picker (its grid position is the icon index)
        screen.findViewById(ViewIds.btnIcon).performClick();
        ActivityController<AmznGroupIconGridPickerActivity> picker = follow(screen, AmznGroupIconGridPickerActivity.class);
        GridView grid = picker.get().findViewById(ViewIds.grdvIcons);
        assertEquals(Group.iconResIds.length, grid.getAdapter().getCount());
        // Grid position 5 is tapped; the picker should then finish with a result intent that holds
        // the chosen icon.
        grid.performItemClick(null, 5, 5);
        assertTrue(picker.get().isFinishing());
        Intent icon = shadowOf(picker.get()).getResultIntent();
        // The picker and the settings screen are not linked, so its result is passed into the
        // settings screen's result handler directly.
        screen.onActivityResult(66, Activity.RESULT_OK, icon);

        // two default kinds: diary (list entry 3) and todo (entry 5); diary only once
        chooseKind(screen, 3);
        chooseKind(screen, 5);
        // Choosing entry 3 again must not add a second Diary, so the text still lists only two
        // kinds.
        chooseKind(screen, 3);
        assertEquals("Diary, Todo", ((TextView) screen.findViewById(ViewIds.txtMemo)).getText().toString());

        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The stored group's id comes back in the result extra; a value above 0 means a row was
        // written.
        int id = shadowOf(screen).getResultIntent().getIntExtra("126212942", 0);
        assertTrue(id > 0);

        // a memo in the group, then the group list as the main screen opens it (request 68)
        ContentValues memo = new ContentValues();
        memo.put("groupdbid", id);
        memo.put("title", "Flight");
        assertTrue(DatabaseHelper.getInstance(screen).insertRow("memo", memo) > 0);

        // Dropping the cached repository makes the next getInstance build a new one, so the icon
        // and kinds checked below come from saved data. Icon 5 matches grid position 5.
        GroupRepository.releaseInstance();
        Group saved = GroupRepository.getInstance(screen).getGroupById(id);
        assertEquals(5, saved.getIconIndex());
        assertArrayEquals(new int[] {4, 16, 0, 0, 0}, saved.getKinds());

        // A plain Activity acts as the caller, so the intent that openGroupList starts can be read
        // from its shadow.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznGroupListActivity.openGroupList(main, 0);
        AmznGroupListActivity list = follow(main, AmznGroupListActivity.class).get();
        ListView rows = list.findViewById(ViewIds.lstGroups);
        int position = GroupRepository.getInstance(list).indexOf(id);
        TextView name = rows.getAdapter().getView(position, null, rows).findViewById(ViewIds.txtName);
        // The row shows the name followed by its memo count; the single memo inserted above gives
        // "(1)".
        assertEquals("Garden (1)", name.getText().toString());

        // a second group of the same name (any case) is refused
        AmznGroupSetActivity.startNew(main);
        AmznGroupSetActivity second = follow(main, AmznGroupSetActivity.class).get();
        ((EditText) second.findViewById(ViewIds.edtName)).setText("garden");
        // "garden" differs from "Garden" only in case. The save is refused, so the screen stays
        // open and a toast shows the name-exists message.
        second.findViewById(ViewIds.btnBottomPositive).performClick();
        assertFalse(second.isFinishing());
        assertEquals(ResourceHelper.getString(ResourceIds3.groupset_exist_name), ShadowToast.getTextOfLatestToast());
        picker.destroy();
        manager.destroy();
    }

    @Test
    public void dragInManagerSavesTheOrder() {
        ActivityController<com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity> manager = startManager();
        GroupRepository groups = GroupRepository.getInstance(manager.get());
        int first = ((Group) groups.getGroups().get(0)).getId();
        int second = ((Group) groups.getGroups().get(1)).getId();

        // the list reports a drag of the first row to the third place
        manager.get().onDragStarted(0);
        // The drag callbacks are called in the order the list reports them, from start to drop.
        // For rows A, B, C, moving A to the third place should give B, C, A.
        manager.get().onDragPositionChanged(0, 1);
        manager.get().onDragPositionChanged(1, 2);
        manager.get().onDropped(2, 1);

        // The order is read back from a newly built repository, which proves the drop saved it.
        GroupRepository.releaseInstance();
        GroupRepository reloaded = GroupRepository.getInstance(manager.get());
        assertEquals(second, ((Group) reloaded.getGroups().get(0)).getId());
        assertEquals(first, ((Group) reloaded.getGroups().get(2)).getId());
        manager.destroy();
    }

    @Test
    public void defaultGroupCannotBeDeletedButAnotherOneCan() {
        ActivityController<com.valdarex.amznpro.controller.memo.group.AmznGroupListMgrActivity> manager = startManager();
        GroupRepository groups = GroupRepository.getInstance(manager.get());
        int defaultId = groups.getDefaultGroupId();
        Group other = null;
        // The loop keeps the last group that is not the default one.
        for (Object group : groups.getGroups()) {
            if (((Group) group).getId() != defaultId) other = (Group) group;
        }
        int count = groups.getGroups().size();

        // long-press, "delete" on the default group: a notice, and the group stays
        ((AmznGroupListMgrActivity) manager.get()).selectedGroup = groups.getGroupById(defaultId);
        // Selection index 1 is the delete option of the long-press menu. On the default group,
        // only a notice is shown and the group count is unchanged.
        new GroupListMgrCallback(manager.get()).onSelection(null, null, 1, "");
        MaterialDialog notice = latestDialog();
        assertEquals(ResourceHelper.getString(ResourceIds3.msg_cant_delete_default_group), notice.getContentView().getText().toString());
        assertEquals(count, groups.getGroups().size());

        // the same on another group asks first; yes deletes it and moves its memos to the default group
        ContentValues memo = new ContentValues();
        memo.put("groupdbid", other.getId());
        memo.put("title", "Moved");
        long memoId = DatabaseHelper.getInstance(manager.get()).insertRow("memo", memo);
        ((AmznGroupListMgrActivity) manager.get()).selectedGroup = other;
        new GroupListMgrCallback(manager.get()).onSelection(null, null, 1, "");
        // Confirming in the yes/no dialog deletes the group. Its memo should then point to the
        // default group.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        assertEquals(count - 1, groups.getGroups().size());
        assertNull(groups.getGroupById(other.getId()));
        assertEquals(defaultId, DatabaseHelper.getInstance(manager.get()).queryCount("SELECT groupdbid FROM memo WHERE _id = " + memoId));
        manager.destroy();
    }

    /** Taps the item of a list dialog. */
    private static void pick(MaterialDialog dialog, int position) {
        android.widget.ListView items = dialog.getListView();
        // A real row view is built for the position and passed to performItemClick, so the
        // dialog's item listener gets the position as if the row had been tapped.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
