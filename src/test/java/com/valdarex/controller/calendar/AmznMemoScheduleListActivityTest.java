/*
 * Checks that the schedule list screen shows a memo and a D-day saved for this month on their own
 * days. Before each test, static flags, the passcode, the test database, preferences, the key and
 * the D-day manager singleton are reset so nothing carries over from an earlier test in the same
 * process. After each test the manager and the data are dropped again. The test saves both items,
 * starts the list through its launch method from a plain caller, and builds the list from the
 * intent that call produced. It then reads the adapter's MemoLine rows as "day:title" strings.
 */
package com.valdarex.controller.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The schedule list (nothing in the app starts it yet; it is started as its launch method starts it). */
@RunWith(RobolectricTestRunner.class)
public class AmznMemoScheduleListActivityTest {

    @Before
    public void freshProcess() {
        // Static state outlives a single test in the same JVM, so it is cleared first, before the
        // database and preferences are set up again.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.start();
        Preferences.init(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
        // The singleton is dropped so the next getInstance builds a manager over the freshly
        // started data.
        DDayManager.destroyInstance();
    }

    @After
    public void release() {
        DDayManager.destroyInstance();
        DataTestSupport.reset();
    }

    @Test
    public void memoAndDdayAreListedOnTheirDays() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        Group group = GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup();
        // The date is packed as yyyymmdd: in March 2025, 2025*10000 + 3*100 + 5 gives 20250305,
        // the 5th of the current month.
        MemoSession memo = new MemoSession(group, 0, year * 10000 + month * 100 + 5, 90000);
        memo.setTitle("Dentist", false);
        assertTrue(memo.saveNew());
        DDayItem exam = new DDayItem(DDayManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentId(),
                new int[] { year, month, 20, 0 }, new int[] { year, month, 20, 0 }, false, false, "Exam", null, null);
        assertTrue(exam.save());
        // The manager that saved the D-day is dropped so the list screen obtains a new one and
        // reads the saved row rather than a held instance.
        DDayManager.destroyInstance();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, launch only records the intent on the caller's shadow; the next two
        // lines take that intent and build the screen from it, so its extras are the ones launch
        // set.
        AmznMemoScheduleListActivity.launch(caller, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AmznMemoScheduleListActivity list = Robolectric.buildActivity(AmznMemoScheduleListActivity.class, started).setup().get();
        // Runs work the screen posted to the main looper, such as filling the list, before the
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = list.findViewById(ViewIds.lstSchedule);
        List<String> days = new ArrayList<>();
        // Only MemoLine rows are collected; other ListItem kinds in the adapter are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) rows.getAdapter().getItem(i);
            if (item instanceof MemoLine) {
                MemoLine line = (MemoLine) item;
                days.add(line.day + ":" + line.title);
            }
        }
        assertTrue(days.toString(), days.contains("5:Dentist"));
        boolean dday = false;
        // The D-day row's title may carry more than "Exam", so only the day prefix and a contains
        // check are required, not an exact "20:Exam".
        for (String day : days) dday |= day.startsWith("20:") && day.contains("Exam");
        assertTrue(days.toString(), dday);
    }
}
