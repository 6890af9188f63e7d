/*
 * Checks the theme list and theme settings screens on data rebuilt for each test. freshProcess
 * resets storage, preferences and resources, then lets the group repository make the default
 * groups and themes. The list is started through its own start method from a bare activity, and
 * the settings screen's result is handed to the list by hand. One test makes a bold size-24 theme,
 * marks it default and reads it back after another reset. The other checks that the default theme
 * survives a delete.
 */
package com.valdarex.controller.memo.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.group.GroupRepository;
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

/** The theme list and theme settings, started as the main menu starts them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        // The reset comes before the inits, so preferences, resources and repositories below are
        // set up on empty data.
        DataTestSupport.reset();
        Preferences.init(RuntimeEnvironment.getApplication());
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
        // the first start makes the default groups and themes
        GroupRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void release() {
        DataTestSupport.reset();
    }

    private static ActivityController<AmznThemeListActivity> startList() {
        // A bare activity is enough to record the intent the start method sends.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AmznThemeListActivity.start(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AmznThemeListActivity.class, started).setup();
    }

    private static MaterialDialog longPress(AmznThemeListActivity list, int position) {
        // Calls the long-click listener directly with a null view, so only the position matters;
        // idling lets the menu dialog appear.
        list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void boldThemeOfASizeBecomesTheDefaultTheme() {
        ActivityController<AmznThemeListActivity> controller = startList();
        AmznThemeListActivity list = controller.get();
        int count = list.adapter.getCount();
        // There must be themes, at least the defaults from freshProcess, before one is added.
        assertTrue(count > 0);

        // + opens the settings of a new theme
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        AmznThemeSetActivity settings = Robolectric.buildActivity(AmznThemeSetActivity.class, started).setup().get();
        ((EditText) settings.findViewById(ViewIds.edtName)).setText("Headline");
        ((CheckBox) settings.findViewById(ViewIds.ckbBold)).performClick();
        ((SeekBar) settings.findViewById(ViewIds.thema_view_set_textsize_seekbar)).setProgress(24 - 8);
        assertEquals("24", ((TextView) settings.findViewById(ViewIds.thema_view_set_textsize_value_textview)).getText().toString());
        settings.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver the settings screen's result, so the list gets it directly.
        list.onActivityResult(74, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // One more row, with the new theme at position count, the end of the list.
        assertEquals(count + 1, list.adapter.getCount());

        // long-press on the new theme, "default"
        MaterialDialog menu = longPress(list, count);
        // Option 2 of the theme menu marks the theme as default.
        pick(menu, 2);
        MemoSettings saved = (MemoSettings) list.adapter.getItem(count);
        // The default is stored in preferences as the theme's database id.
        assertEquals(saved.id, Preferences.getInt("thema_default_dbid", 0));

        // the next start reads it back as the default theme
        DataTestSupport.reset();
        MemoSettings theme = MemoSettingsFactory.getInstance(RuntimeEnvironment.getApplication()).getCurrentTheme();
        assertEquals(saved.id, theme.id);
        assertEquals("Headline", theme.name);
        // The bold tick and size 24 set on the settings screen come back with the theme.
        assertTrue(theme.isBold());
        assertEquals(24, theme.textSize);
        controller.destroy();
    }

    @Test
    public void defaultThemeCannotBeDeleted() {
        ActivityController<AmznThemeListActivity> controller = startList();
        AmznThemeListActivity list = controller.get();
        int count = list.adapter.getCount();
        // The default id comes from the list's own theme store, and the loop finds that theme's
        // row.
        int defaultId = list.themeStore.getDefaultThemeId();
        int position = -1;
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            ids.append(((MemoSettings) list.adapter.getItem(i)).id).append(' ');
            if (((MemoSettings) list.adapter.getItem(i)).id == defaultId) position = i;
        }
        // The ids gathered above appear in the message if the default theme has no row.
        assertTrue("default " + defaultId + " in " + ids, position >= 0);

        MaterialDialog menu = longPress(list, position);
        // Option 1 of the menu is delete.
        pick(menu, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the row count nor the theme at that position changes after the delete.
        assertEquals(count, list.adapter.getCount());
        assertEquals(defaultId, ((MemoSettings) list.adapter.getItem(position)).id);
        controller.destroy();
    }

    /** Taps the item of a list dialog. */
    private static void pick(MaterialDialog dialog, int position) {
        android.widget.ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
