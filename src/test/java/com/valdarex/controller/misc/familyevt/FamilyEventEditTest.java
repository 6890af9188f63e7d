/*
 * Robolectric tests for the family-event list opened as grid function 48: they add or edit events
 * through the item screen and check the month list, the person list, both bottom totals and the
 * stored person row. The list's controller is kept for tearDown, while each item screen is built,
 * filled, confirmed and destroyed inside save, which hands its result intent back to whichever
 * screen started it. Static fields of the list are reset through reflection before each test, so
 * one test's sample state and shown month do not carry into the next.
 */
package com.valdarex.controller.misc.familyevt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Family events (grid 48): an added event of another month, an edited amount. */
@RunWith(RobolectricTestRunner.class)
public class FamilyEventEditTest {

    /**
     * Only the list's controller; item and person screens are destroyed in the code that builds
     * them.
     */
    private ActivityController<? extends Activity> controller;
    private AmznFamilyEventListActivity list;

    @Before
    public void setUp() throws Exception {
        AmznMainActivityTest.firstStartState();
        // the list's statics: "samples written", read once per process, and the month it last showed
        set("seedDataState", 0);
        set("savedYear", ProStatus.currentYear);
        set("savedMonth", ProStatus.currentMonth);
    }

    private static void set(String name, int value) throws Exception {
        // getDeclaredField finds the field even when it is private, setAccessible lifts the access
        // check, and the null target on setInt works only for a static field; a field that is not
        // an int makes setInt throw.
        java.lang.reflect.Field field = AmznFamilyEventListActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(null, value);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        AmznMainActivityTest.releaseMain();
    }

    /** The main screen opens the list, which is turned to its month tab. */
    private ListView openMonthTab() throws Exception {
        // The launch from main is only recorded, so the list is built here from that intent;
        // clicking tab 2 before returning lstMonth puts the list on its month view.
        Activity main = AmznMainActivityTest.openFunction(48);
        Intent opened = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup();
        list = (AmznFamilyEventListActivity) controller.get();
        list.findViewById(ViewIds.lytTabBar2).performClick();
        return list.findViewById(ViewIds.lstMonth);
    }

    /** Fills in the item screen the list started (a name, "taken", an amount, a date unless null), OK, back to the list. */
    private void save(String name, String amount, int[] date) {
        save(list, name, amount, date);
    }

    private static void save(Activity from, String name, String amount, int[] date) {
        // The intent used is whatever from started last, so the add button or a row tap must come
        // just before each save.
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<AmznFamilyEventItemActivity> itemController =
                Robolectric.buildActivity(AmznFamilyEventItemActivity.class, started).setup();
        AmznFamilyEventItemActivity item = itemController.get();
        // A null name leaves the name the item screen loaded, which is how an existing row is
        // edited.
        if (name != null) ((EditText) item.findViewById(ViewIds.edtName)).setText(name);
        ((EditText) item.findViewById(ViewIds.edtMoney)).setText(amount);
        if (date != null) {
            item.findViewById(ViewIds.txtDate).performClick();
            ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(date[0], date[1] - 1, date[2]);
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
        }
        item.findViewById(ViewIds.btnBottomPositive).performClick();
        // Idling lets the work posted by the OK click finish before the screen is checked as
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isFinishing());
        // Results are not passed between separately built activities, so RESULT_OK and the item's
        // result intent are handed to from by hand, matched by the same intent that started the
        // item screen.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        itemController.destroy();
    }

    private String bar(int barId, int textId) {
        // The total text view id is the same in both bottom bars, so the lookup is scoped to the
        // bar layout named by barId.
        return ((TextView) ((LinearLayout) list.findViewById(barId)).findViewById(textId)).getText().toString();
    }

    /** The month bar's "taken" total is the sum of the month's rows. */
    private void assertMonthBar(ListView months) {
        int take = 0;
        // Example: rows taking 50,000 and 1,234 sum to 51,234, and the bar text must end with that
        // sum as CurrencyFormat.format writes it, leaving any label before it free.
        for (int i = 0; i < months.getAdapter().getCount(); i++) take += ((FamilyEvent) months.getAdapter().getItem(i)).take;
        assertTrue(bar(ViewIds.lytMonthBottom, ViewIds.familyevent_bottom_total_take_textview).endsWith(CurrencyFormat.format(take)));
    }

    private static int indexOf(ListView rows, int take) {
        // The first row with that amount wins; -1 when no row matches.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) if (((FamilyEvent) rows.getAdapter().getItem(i)).take == take) return i;
        return -1;
    }

    /** An event added with a date two months back is listed in its own month only. */
    @Test
    public void eventOfAnotherMonthIsNotListedInTheShownMonth() throws Exception {
        ListView months = openMonthTab();
        int rows = months.getAdapter().getCount();
        // Calendar.add rolls the year back when two months back crosses January, and MONTH is
        // 0-based, so one is added here and save subtracts it again; day 10 exists in every month.
        java.util.Calendar back = java.util.Calendar.getInstance();
        back.add(java.util.Calendar.MONTH, -2);
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        save("Newcomer", "70000", new int[] { back.get(java.util.Calendar.YEAR), back.get(java.util.Calendar.MONTH) + 1, 10 });
        // An unchanged row count and no 70,000 row show that the event went to its own month, and
        // the bar must still sum only the shown rows.
        assertEquals(rows, months.getAdapter().getCount());
        assertEquals(-1, indexOf(months, 70000));
        assertMonthBar(months);
    }

    /** A row's amount changed from 50,000 to 1,234: the person row and both bars follow. */
    @Test
    public void editedAmountMovesThePersonsTotals() throws Exception {
        ListView months = openMonthTab();
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        // No date is set, so the event keeps the item screen's default and is expected in the
        // shown month, where indexOf finds the row to tap.
        save("Newcomer", "50000", null);
        months.performItemClick(null, indexOf(months, 50000), 0);
        save(null, "1234", null);
        assertMonthBar(months);
        ListView persons = list.findViewById(ViewIds.lstPerson);
        FamilyMember newcomer = null;
        int take = 0;
        for (int i = 0; i < persons.getAdapter().getCount(); i++) {
            FamilyMember person = (FamilyMember) persons.getAdapter().getItem(i);
            if ("Newcomer".equals(person.name)) newcomer = person;
            // Every person's take is summed for the person bar; newcomer must be found, or reading
            // its take throws.
            take += person.take;
        }
        assertEquals(1234, newcomer.take);
        assertTrue(bar(ViewIds.lytPersonBottom, ViewIds.familyevent_bottom_total_take_textview).endsWith(CurrencyFormat.format(take)));
        // The stored person row must carry the new amount too, not only the list in memory.
        Cursor stored = FamilyEventDbHelper.getInstance(list).queryFirst("SELECT take FROM fmlyevt_person WHERE name = 'Newcomer'");
        assertEquals(1234, stored.getInt(0));
        stored.close();
    }

    /** The person screen: its row's amount changed to 1,234 redraws its bar. */
    @Test
    public void editedAmountRedrawsThePersonScreensBar() throws Exception {
        openMonthTab();
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        save("Newcomer", "50000", null);
        list.findViewById(ViewIds.lytTabBar1).performClick();
        ListView persons = list.findViewById(ViewIds.lstPerson);
        int row = 0;
        while (!"Newcomer".equals(((FamilyMember) persons.getAdapter().getItem(row)).name)) row++;
        persons.performItemClick(null, row, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityController<AmznFamilyEventPersonActivity> person = Robolectric.buildActivity(AmznFamilyEventPersonActivity.class, opened).setup();
        ((ListView) person.get().findViewById(ViewIds.lstPerson)).performItemClick(null, 0, 0);
        save(person.get(), null, "1234", null);
        // The person bar is compared with applyFractionDigits, not with the format used for the
        // list's bars.
        assertTrue(((TextView) person.get().findViewById(ViewIds.familyevent_bottom_total_take_textview)).getText().toString()
                .endsWith(CurrencyFormat.applyFractionDigits(1234)));
        person.destroy();
    }

    /** A row's editor recreated on rotation saves the changed amount into that row. */
    @Test
    public void editorRecreatedOnRotationSavesTheRow() throws Exception {
        ListView months = openMonthTab();
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        save("Newcomer", "50000", null);
        months.performItemClick(null, indexOf(months, 50000), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<AmznFamilyEventItemActivity> item =
                Robolectric.buildActivity(AmznFamilyEventItemActivity.class, started).setup().recreate();
        ((EditText) item.get().findViewById(ViewIds.edtMoney)).setText("1234");
        item.get().findViewById(ViewIds.btnBottomPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.get().isFinishing());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(item.get()).getResultIntent());
        item.destroy();
        // A row with 1,234 in the month list shows the edit reached a row that list shows.
        assertTrue(indexOf(months, 1234) >= 0);
    }
}
