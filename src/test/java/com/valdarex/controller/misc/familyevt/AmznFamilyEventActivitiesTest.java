package com.valdarex.controller.misc.familyevt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.database.CacheCloser;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The family-event list and item screens, started as the main screen starts the list. */
@RunWith(RobolectricTestRunner.class)
public class AmznFamilyEventActivitiesTest {

    @Before
    public void freshProcess() throws Exception {
        AmznBaseActivity.restarting = false;
        CacheCloser.clearInstance();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
        // the screens before this one (intro, main) have loaded the app's resources
        com.valdarex.model.processor.ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        // the list reads its "samples written" preference once per process
        java.lang.reflect.Field seeded = AmznFamilyEventListActivity.class.getDeclaredField("seedDataState");
        seeded.setAccessible(true);
        seeded.setInt(null, 0);
    }

    private static ActivityController<com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity> startList() {
        return Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity.class).setup();
    }

    private static int sum(CacheCloser db, String column) {
        Cursor cursor = db.queryFirst("SELECT sum(" + column + ") FROM fmlyevt_person");
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    private static String bottomText(AmznFamilyEventListActivity list, int barId, int textId) {
        return ((TextView) ((LinearLayout) list.findViewById(barId)).findViewById(textId)).getText().toString();
    }

    @Test
    public void eventForNewPersonCreatesThePersonAndTotalsAddUp() {
        ActivityController<com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity> controller = startList();
        AmznFamilyEventListActivity list = controller.get();
        assertEquals("five sample persons on the first start", 5, ((ListView) list.findViewById(ViewIds.lstPerson)).getAdapter().getCount());

        list.findViewById(ViewIds.imgTitBarRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<AmznFamilyEventItemActivity> itemController = Robolectric.buildActivity(AmznFamilyEventItemActivity.class, started).setup();
        AmznFamilyEventItemActivity item = itemController.get();
        ((EditText) item.findViewById(ViewIds.edtName)).setText("Newcomer");
        ((EditText) item.findViewById(ViewIds.edtMoney)).setText("30000");
        item.findViewById(ViewIds.btnBottomPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isFinishing());

        list.onActivityResult(141, android.app.Activity.RESULT_OK, null);
        CacheCloser db = CacheCloser.getInstance(list);
        Cursor person = db.queryFirst("SELECT give, take FROM fmlyevt_person WHERE name = 'Newcomer'");
        assertNotNull(person);
        assertEquals(0, person.getInt(0));
        assertEquals(30000, person.getInt(1));
        person.close();
        assertEquals(6, ((ListView) list.findViewById(ViewIds.lstPerson)).getAdapter().getCount());

        // the person tab's totals bar shows the sums of all persons
        list.findViewById(ViewIds.lytTabBar2).performClick();
        list.findViewById(ViewIds.lytTabBar1).performClick();
        assertTrue(bottomText(list, ViewIds.lytPersonBottom, ViewIds.familyevent_bottom_total_take_textview)
                .endsWith(CurrencyFormat.format(sum(db, "take"))));
        assertTrue(bottomText(list, ViewIds.lytPersonBottom, ViewIds.familyevent_bottom_total_give_textview)
                .endsWith(CurrencyFormat.format(sum(db, "give"))));
        itemController.destroy();
        controller.destroy();
    }

    @Test
    public void deletingMonthRowDeletesIt() {
        ActivityController<com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity> controller = startList();
        AmznFamilyEventListActivity list = controller.get();
        list.findViewById(ViewIds.lytTabBar2).performClick();
        ListView months = list.findViewById(ViewIds.lstMonth);
        int rows = months.getAdapter().getCount();
        assertTrue(rows > 0);
        FamilyEvent first = (FamilyEvent) months.getAdapter().getItem(0);
        View row = months.getAdapter().getView(0, null, months);

        months.getOnItemLongClickListener().onItemLongClick(months, row, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(ViewIds.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(rows - 1, months.getAdapter().getCount());
        assertNull(CacheCloser.getInstance(list).queryFirst("SELECT _id FROM fmlyevt_item WHERE _id = " + first.dbId));
        controller.destroy();
    }
}
