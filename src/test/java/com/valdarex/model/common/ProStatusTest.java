/*
 * Checks that ProStatus.refresh fills many static fields with today's date in several forms, and
 * that the edition and date-order readers follow the preferences. setUp initialises resources
 * first. tearDown clears the default preferences and refreshes again, so static fields set by one
 * test do not carry into the next.
 */
package com.valdarex.model.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProStatusTest {

    @Before
    public void setUp() {
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        ProStatus.refresh();
    }

    @Test
    public void refreshSetsTodayInEveryForm() {
        // The fields are zeroed first, so a value left from an earlier refresh cannot make the
        // asserts pass.
        ProStatus.year = ProStatus.dayNumber = ProStatus.dayOfYear = 0;
        ProStatus.refresh();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get the month as ProStatus stores it.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);

        assertEquals(y, ProStatus.year);
        assertEquals(y, ProStatus.todayYear);
        assertEquals(m, ProStatus.month);
        assertEquals(m, ProStatus.currentMonth);
        assertEquals(d, ProStatus.dayOfMonth);
        assertEquals(d, ProStatus.todayDay);
        assertEquals(now.get(Calendar.DAY_OF_WEEK), ProStatus.todayDayOfWeek);
        // This is the yyyymmdd form, for example 2024-05-01 giving 20240501; dateValue is the
        // yyyymm form, 202405.
        assertEquals(y * 10000 + m * 100 + d, ProStatus.dayNumber);
        assertEquals(ProStatus.dayNumber, ProStatus.today);
        assertEquals(ProStatus.dayNumber, ProStatus.todayDate);
        assertEquals(y * 100 + m, ProStatus.dateValue);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), ProStatus.dayOfYear);
        assertEquals(ProStatus.dayOfYear, ProStatus.todayDayNumber);
    }

    @Test
    public void editionAndDateOrderSetting() {
        assertTrue(ProStatus.isPro());
        assertEquals(1, ProStatus.getReadingSetting());
        Preferences.putInt("date_format_order", 3);
        // The stored order is only taken up by refresh, so getDateFormat and style read 3 after
        // it.
        ProStatus.refresh();
        assertEquals(3, ProStatus.getDateFormat());
        assertEquals(3, ProStatus.style);
        // Writing 9 without a refresh leaves getReadingSetting at 1.
        Preferences.putInt("date_format_order", 9);
        assertEquals(1, ProStatus.getReadingSetting());
    }
}
