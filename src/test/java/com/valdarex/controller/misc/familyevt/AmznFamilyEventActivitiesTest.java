/*
 * Robolectric tests for the family-event list and item screens: adding events, the person and
 * month tabs with their totals bars, and deleting a month row. freshProcess resets the database
 * helpers and preferences, loads resources as earlier screens would, and zeroes the list's private
 * static seedDataState by reflection, so each list writes its sample persons again. addEvent
 * presses the list's add button, fills and saves the item screen, and hands the result back to the
 * paused list before resuming it. bottomText and assertMonthBar read the totals bars and check
 * them against the database or the visible rows. One test starts from the main screen; the others
 * build the list directly.
 */
package com.valdarex.controller.misc.familyevt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.database.FamilyEventDbHelper;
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
        FamilyEventDbHelper.clearInstance();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
        // the screens before this one (intro, main) have loaded the app's resources
        com.valdarex.model.processor.ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        // the list reads its "samples written" preference once per process
        java.lang.reflect.Field seeded = AmznFamilyEventListActivity.class.getDeclaredField("seedDataState");
        seeded.setAccessible(true);
        // A static field, so the target object is null.
        seeded.setInt(null, 0);
    }

    private static ActivityController<com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity> startList() {
        return Robolectric.buildActivity(com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity.class).setup();
    }

    private static int sum(FamilyEventDbHelper db, String column) {
        // The column name is joined into the SQL, so it must be a real column of fmlyevt_person;
        // getInt(0) is read without moving the cursor, so queryFirst must return it already on its
        // one aggregate row.
        Cursor cursor = db.queryFirst("SELECT sum(" + column + ") FROM fmlyevt_person");
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    private static String bottomText(AmznFamilyEventListActivity list, int barId, int textId) {
        // Both bars hold views with the same text ids, so the lookup goes through the bar layout
        // first to pick the right one.
        return ((TextView) ((LinearLayout) list.findViewById(barId)).findViewById(textId)).getText().toString();
    }

    /** The list's add button, the item screen filled in and saved, and its result handed back to the list. */
    private static void addEvent(ActivityController<? extends Activity> controller, String name, int kind, String amount) {
        AmznFamilyEventListActivity list = (AmznFamilyEventListActivity) controller.get();
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The list is paused after its start intent is taken, as switching to the item screen
        // would pause it.
        controller.pause();
        ActivityController<AmznFamilyEventItemActivity> itemController = Robolectric.buildActivity(AmznFamilyEventItemActivity.class, started).setup();
        AmznFamilyEventItemActivity item = itemController.get();
        ((EditText) item.findViewById(ViewIds.edtName)).setText(name);
        ((Spinner) item.findViewById(ViewIds.spnKind)).setSelection(kind);
        ((EditText) item.findViewById(ViewIds.edtMoney)).setText(amount);
        item.findViewById(ViewIds.btnBottomPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isFinishing());
        // The result goes back with the original intent, RESULT_OK and no data; resuming
        // afterwards lets the list run onResume with the result already delivered.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        controller.resume();
        itemController.destroy();
    }

    /** The month bar shows the sums of the month's rows. */
    private static void assertMonthBar(AmznFamilyEventListActivity list) {
        ListAdapter rows = ((ListView) list.findViewById(ViewIds.lstMonth)).getAdapter();
        // Totals are recomputed from the rows the adapter holds, not from the database, so the bar
        // is tied to exactly what the month tab lists.
        int give = 0;
        int take = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            give += ((FamilyEvent) rows.getItem(i)).give;
            take += ((FamilyEvent) rows.getItem(i)).take;
        }
        // endsWith allows a label before the amount; rows giving 30000 and 50000 require the bar
        // to end with CurrencyFormat.format(80000).
        assertTrue(bottomText(list, ViewIds.lytMonthBottom, ViewIds.familyevent_bottom_total_give_textview).endsWith(CurrencyFormat.format(give)));
        assertTrue(bottomText(list, ViewIds.lytMonthBottom, ViewIds.familyevent_bottom_total_take_textview).endsWith(CurrencyFormat.format(take)));
    }

    @Test
    public void addedAndDeletedEventsRedrawBothTotalsBarsAndRowsCountEvents() throws Exception {
        AmznMainActivityTest.firstStartState();
        AmznMainActivity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        // The looper is idled after the launch so the start intent is queued before it is read.
        main.launchFunction(48);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The class is resolved from the intent's component name, so whatever list class the main
        // screen starts is built.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        AmznFamilyEventListActivity list = (AmznFamilyEventListActivity) controller.get();

        // a new person is given 30,000, then takes 50,000 (spinner: 0 taken, 1 given)
        addEvent(controller, "Newcomer", 1, "30000");
        // A second event for the same name; the person row below must count both, as "Newcomer
        // (2)".
        addEvent(controller, "Newcomer", 0, "50000");
        FamilyEventDbHelper db = FamilyEventDbHelper.getInstance(list);
        // The person bar is compared with SUM over all person rows in the database, while the
        // month bar is compared with its visible rows.
        assertTrue(bottomText(list, ViewIds.lytPersonBottom, ViewIds.familyevent_bottom_total_give_textview)
                .endsWith(CurrencyFormat.format(sum(db, "give"))));
        assertTrue(bottomText(list, ViewIds.lytPersonBottom, ViewIds.familyevent_bottom_total_take_textview)
                .endsWith(CurrencyFormat.format(sum(db, "take"))));
        assertMonthBar(list);
        ListView persons = list.findViewById(ViewIds.lstPerson);
        int row = 0;
        while (!"Newcomer".equals(((com.valdarex.model.h.familyevent.FamilyMember) persons.getAdapter().getItem(row)).name)) row++;
        // The loop above has no bound; it walks adapter positions until the name matches and
        // throws if it never does.
        View newcomer = persons.getAdapter().getView(row, null, persons);
        assertEquals("Newcomer (2)", ((TextView) newcomer.findViewById(ViewIds.txtName)).getText().toString());

        // deleting a month row
        ListView months = list.findViewById(ViewIds.lstMonth);
        // lytTabBar2 switches to the month tab before its row is long-pressed.
        list.findViewById(ViewIds.lytTabBar2).performClick();
        // The row view for position 0 is built and passed as the long-pressed view; the dialog's
        // positive button is pressed next.
        months.getOnItemLongClickListener().onItemLongClick(months, months.getAdapter().getView(0, null, months), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        // Idling lets work posted by the confirmation run before the bar is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertMonthBar(list);
        controller.destroy();
    }

    @Test
    public void eventForNewPersonCreatesThePersonAndTotalsAddUp() {
        ActivityController<com.valdarex.amznpro.controller.misc.familyevt.AmznFamilyEventListActivity> controller = startList();
        AmznFamilyEventListActivity list = controller.get();
        // The seeded count, which depends on seedDataState being reset in freshProcess.
        assertEquals("five sample persons on the first start", 5, ((ListView) list.findViewById(ViewIds.lstPerson)).getAdapter().getCount());

        list.findViewById(ViewIds.imgTitBarRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<AmznFamilyEventItemActivity> itemController = Robolectric.buildActivity(AmznFamilyEventItemActivity.class, started).setup();
        AmznFamilyEventItemActivity item = itemController.get();
        ((EditText) item.findViewById(ViewIds.edtName)).setText("Newcomer");
        ((EditText) item.findViewById(ViewIds.edtMoney)).setText("30000");
        // The kind spinner is left at its default here, and the stored person then has give 0 and
        // take 30000.
        item.findViewById(ViewIds.btnBottomPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isFinishing());

        // Unlike addEvent, the list is never paused; the result is delivered by calling
        // onActivityResult directly with code 141.
        list.onActivityResult(141, android.app.Activity.RESULT_OK, null);
        FamilyEventDbHelper db = FamilyEventDbHelper.getInstance(list);
        // Checked for null first, so a missing person fails at assertNotNull and not inside
        // getInt.
        Cursor person = db.queryFirst("SELECT give, take FROM fmlyevt_person WHERE name = 'Newcomer'");
        assertNotNull(person);
        assertEquals(0, person.getInt(0));
        assertEquals(30000, person.getInt(1));
        person.close();
        // Five sample persons plus the new one.
        assertEquals(6, ((ListView) list.findViewById(ViewIds.lstPerson)).getAdapter().getCount());

        // the person tab's totals bar shows the sums of all persons
        list.findViewById(ViewIds.lytTabBar2).performClick();
        // Tab 2 then tab 1 returns to the person tab before its bar is read.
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
        // Row count before the delete; at least one row must exist for the test to mean anything.
        int rows = months.getAdapter().getCount();
        assertTrue(rows > 0);
        // The first row's model is kept so its dbId can be looked up in fmlyevt_item after the
        // delete.
        FamilyEvent first = (FamilyEvent) months.getAdapter().getItem(0);
        View row = months.getAdapter().getView(0, null, months);

        months.getOnItemLongClickListener().onItemLongClick(months, row, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(ViewIds.btnPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(rows - 1, months.getAdapter().getCount());
        // queryFirst must return null when no row matches, which this assert relies on.
        assertNull(FamilyEventDbHelper.getInstance(list).queryFirst("SELECT _id FROM fmlyevt_item WHERE _id = " + first.dbId));
        controller.destroy();
    }
}
