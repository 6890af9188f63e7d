/*
 * Checks ResourceHelper's locale flags, name arrays and date format strings under three locales
 * chosen by @Config qualifiers. Each test calls init first, so ResourceHelper loads its static
 * arrays and flags from resources in that locale. The assertions then read those static fields and
 * format sample dates with the returned patterns.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Name arrays are 1-based (Calendar.DAY_OF_WEEK, month number) and follow the locale. */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    private static void init() {
        // Reloads the static arrays and flags from the application in the test's current locale.
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "ko")
    public void korean() {
        init();
        assertTrue(ResourceHelper.isKorean());
        assertTrue(ResourceHelper.isCjk());
        assertTrue(ResourceHelper.isLunarCalendar());
        assertFalse(ResourceHelper.isChineseOrJapanese());
        // Arrays are indexed directly by Calendar constants, so FRIDAY, which is 6, selects slot
        // 6.
        assertEquals("금요일", ResourceHelper.dayOfWeekNames[Calendar.FRIDAY]);
        assertEquals("일", ResourceHelper.shortDayOfWeekNames[Calendar.SUNDAY]);
        assertEquals("3월", ResourceHelper.monthNames[3]);
        // englishWeekdayNames stays in English even in the Korean locale.
        assertEquals("Saturday", ResourceHelper.englishWeekdayNames[Calendar.SATURDAY]);
        // getDateFormat takes the year, month and day as three numbers, and pads the month 3 to
        // 03.
        assertEquals("2024.03.15 D-3", String.format(ResourceHelper.getDateFormat() + " D-%d", 2024, 3, 15, 3));
        // Index 6 is Calendar.FRIDAY, and 15 March 2024 was a Friday.
        assertEquals("2024년 3월 15일 (금요일)",
                String.format(ResourceHelper.getDateFormatWithLabel(), 2024, 3, 15, ResourceHelper.dayOfWeekNames[6]));
    }

    @Test
    @Config(qualifiers = "en")
    public void english() {
        init();
        assertFalse(ResourceHelper.isKorean());
        assertFalse(ResourceHelper.isCjk());
        assertFalse(ResourceHelper.isLunarEnabled());
        assertTrue(ResourceHelper.hasShortLabels());
        assertTrue(ResourceHelper.isLanguage("en"));
        // Slot 0 holds an empty string, since no Calendar weekday has the value 0.
        assertEquals("", ResourceHelper.dayOfWeekNames[0]);
        assertEquals("Friday", ResourceHelper.weekdayNames[Calendar.FRIDAY]);
        assertEquals("Dec", ResourceHelper.shortMonthNames[12]);
        assertEquals("January", ResourceHelper.monthNames[1]);
        // The pattern takes the year, month, day and a short weekday name, in that order.
        assertEquals("Fri, 2024-03-15",
                String.format(ResourceHelper.getDatePattern(), 2024, 3, 15, ResourceHelper.shortDayOfWeekNames[6]));
    }

    @Test
    @Config(qualifiers = "de")
    public void longLabelLanguage() {
        init();
        // German labels count as long, and the locale separates words with spaces.
        assertFalse(ResourceHelper.hasShortLabels());
        assertFalse(ResourceHelper.isNoSpaceLocale());
    }
}
