/*
 * Checks the D-Day header text that DateUtils builds. formatSolarDate takes the order code and the
 * width as arguments. formatLunarDate reads the order from Preferences instead, so the test
 * initialises Preferences and then changes date_format_order between the two lunar calls. The
 * @After method clears the preferences, so the changed order does not carry into other tests.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valdarex.model.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The D-Day header's solar and lunar dates: digits in the date order, a short year at width 8. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @After
    public void reset() {
        // Clears the stored date order so later tests start from the default.
        Preferences.getPreferences().edit().clear().commit();
    }

    @Test
    public void headerDatesFollowTheDateOrder() {
        Preferences.init(RuntimeEnvironment.getApplication());
        assertEquals("2024.03.15", DateUtils.formatSolarDate(2024, 3, 15, 1, 10));
        // Order 2 puts the day first, and width 8 cuts the year 2024 to 24.
        assertEquals("15.03.24", DateUtils.formatSolarDate(2024, 3, 15, 2, 8));
        assertEquals("03.15.2024", DateUtils.formatSolarDate(2024, 3, 15, 3, 10));
        // With no order stored, the lunar date is year first.
        assertEquals("2024.02.10", DateUtils.formatLunarDate(2024, 2, 10, 10));
        Preferences.putInt("date_format_order", 2, true);
        assertEquals("10.02.2024", DateUtils.formatLunarDate(2024, 2, 10, 10));
    }
}
