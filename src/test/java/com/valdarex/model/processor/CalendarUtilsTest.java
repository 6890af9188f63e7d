/*
 * Checks CalendarUtils' conversions between solar dates and the Korean lunar calendar, including
 * leap months. It also checks the validity tests and the fallbacks for impossible dates. Lunar
 * results come back as {year, month, day, leap}, with leap 1 marking a leap month. The overloads
 * take the leap flag either as an int or as a boolean. All the checks are plain computation and
 * need no Android setup.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Korean lunar and solar dates, called as the calendar, D-Day and date-picker screens call them. */
public class CalendarUtilsTest {

    @Test
    public void seollal2024ConvertsBothWays() {
        // Lunar new year 2024 fell on 10 February 2024.
        assertArrayEquals(new int[] {2024, 1, 1, 0}, CalendarUtils.toLunar(2024, 2, 10));
        assertArrayEquals(new int[] {2024, 2, 10}, CalendarUtils.toSolar(2024, 1, 1, 0));
        // 9 February 2024 is the day before lunar new year, so its lunar year is still 2023.
        assertEquals(2023, CalendarUtils.toLunarYear(2024, 2, 9));
    }

    @Test
    public void leapSecondMonthOf2023() {
        // 2023 had a leap 2nd month (윤2월), beginning on 22 March 2023.
        assertArrayEquals(new int[] {2023, 2, 1, 1}, CalendarUtils.solarToLunar(2023, 3, 22));
        // The same day converts back when the leap flag is set to true.
        assertArrayEquals(new int[] {2023, 3, 22}, CalendarUtils.lunarToSolar(2023, 2, 1, true));
        // The normal 2nd month of 2023 began on 20 February, one month before the leap month of
        // the same number.
        assertArrayEquals(new int[] {2023, 2, 20}, CalendarUtils.lunarToSolar(2023, 2, 1, false));
        // With the lunar flag true and leap 1, day 29 of the leap 2nd month counts as valid.
        assertTrue(CalendarUtils.isValidDate(2023, 2, 29, true, 1));
        // 2024 has no leap 2nd month: invalid, and the fallback takes the normal month.
        assertFalse(CalendarUtils.isValidLunarDate(2024, 2, 1, 1));
        assertNull(CalendarUtils.lunarToSolar(2024, 2, 1, true));
        // The fallback drops the leap flag and returns 10 March 2024, the first day of the normal
        // 2nd month.
        assertArrayEquals(new int[] {2024, 3, 10}, CalendarUtils.lunarToSolarFallback(2024, 2, 1));
        // A leap flag carried on to a month without a leap month measures the normal month.
        assertEquals(CalendarUtils.getDaysOfLunarMonth(2023, 3, false), CalendarUtils.getDaysOfLunarMonth(2023, 3, true));
    }

    @Test
    public void invalidDaysAreRejectedOrClamped() {
        // The 1st lunar month of 2024 has 29 days.
        assertEquals(29, CalendarUtils.getDaysInMonth(2024, 1, true, false));
        assertFalse(CalendarUtils.isValidLunarDate(2024, 1, 30, 0));
        assertNull(CalendarUtils.toSolar(2024, 1, 30));
        // Day 30 of a 29-day month falls back to day 29 of that month.
        assertArrayEquals(CalendarUtils.lunarToSolar(2024, 1, 29), CalendarUtils.lunarToSolarFallback(2024, 1, 30));
        // Solar: no 29 February in 2023, and a never-null fallback for an impossible lunar date.
        assertFalse(CalendarUtils.isValidDate(2023, 2, 29));
        assertEquals(29, CalendarUtils.getDaysInMonth(2024, 2));
        // Out-of-range values are clamped to the nearest valid ones: month 13 becomes 12, and day
        // 40 becomes 31.
        assertArrayEquals(new int[] {2024, 12, 31}, CalendarUtils.fallbackDate(2024, 13, 40));
    }
}
