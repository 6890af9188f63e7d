/*
 * Checks that the Preferences facade writes to the app's default shared preferences and reads back
 * from them. setUp calls Preferences.init before any put, and tearDown clears the default file
 * with commit, so each test starts empty. One test covers the string-keyed put and get calls; the
 * other covers the number-keyed slot calls and a second init that reads the file again.
 */
package com.valdarex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings land in the default preferences, where the widget and receivers read them too. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
    }

    @After
    public void tearDown() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    @Test
    public void stringKeysReachTheDefaultFile() {
        Preferences.putInt("vibalways_alrm", 1, true);
        Preferences.putString("locale_langcode", "ko");
        Preferences.putLong("355711993", 1234L, false);
        Preferences.putBoolean("cal_color_support", false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // This reads SharedPreferences directly, with a default that differs from the stored
        // value, so a pass shows the write landed in the default file.
        assertEquals(1, prefs.getInt("vibalways_alrm", 2));
        assertEquals("ko", prefs.getString("locale_langcode", null));
        assertEquals(1234L, Preferences.getLong("355711993", 0L));
        assertFalse(Preferences.getBoolean("cal_color_support", true));

        // Storing null must read back as null when the default is also null.
        Preferences.putString("locale_langcode", null);
        assertNull(Preferences.getString("locale_langcode", null));
    }

    @Test
    public void slotsKeepTheirValuesAcrossANewInstance() {
        // The setters and getters are paired across different method names (setInt with
        // getIndexedInt, putIndexedString with getString), so each pair must address the same
        // slot.
        Preferences.putIndexedInt(1, 0x03);
        Preferences.setInt(13, 2);
        Preferences.putIndexedBoolean(21, false);
        Preferences.putIndexedString(18, "4,7");
        Preferences.setBytes(2, new byte[] {1, 2, 3, 4});

        // a fresh read from the file
        Preferences.init(app.getApplicationContext());
        assertEquals(0x03, Preferences.getInt(1, 0));
        assertEquals(2, Preferences.getIndexedInt(13, 1));
        assertFalse(Preferences.getBooleanOption(21, true));
        assertEquals("4,7", Preferences.getString(18, null));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Preferences.getIndexedBytes(2, null));
        // Slot 6 was never written, so its default of 5 comes back.
        assertEquals(5, Preferences.getInt(6, 5));

        // Writing null bytes must clear the slot, so the null default comes back.
        Preferences.setBytes(2, null);
        assertNull(Preferences.getBytes(2, null));
    }
}
