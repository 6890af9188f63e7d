/*
 * Reads values from RRULE text, which holds name=value pairs separated by ';', such as
 * FREQ=WEEKLY;BYDAY=MO,WE. getParamValue takes the text after name= up to the next ';', and the
 * int and string getters fall back to a default when the name is absent. parseByDay turns the
 * BYDAY list into Calendar weekday numbers collected in a set the caller supplies, building its
 * shared abbreviation map on the first call.
 */
package com.valdarex.model.processor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Utility class with only static members designed for reading parameters of RRULE strings
 * (name=value pairs separated by ';').
 *
 */
public final class RRuleParser {

    /**
     * Weekday abbreviations mapped to Calendar day numbers.
     */
    private static HashMap weekdayIndex;


    /**
     * An absent parameter returns defValue; present text goes to DateUtils.parseIntOrDefault with
     * the same default.
     */
    public static int getIntParam(final String rruleData, final String parameterName, int defValue) {
        String value = getParamValue(rruleData, parameterName);
        return value != null ? DateUtils.parseIntOrDefault(value, defValue) : defValue;
    }

    public static String getStringParam(final String rruleData, final String parameterName, String defValue) {
        String value = getParamValue(rruleData, parameterName);
        return value != null ? value : defValue;
    }

    public static String getParamValue(final String rruleData, final String parameterName) {
        String value = null;
        if (rruleData != null && parameterName != null) {
            int size = parameterName.length();
            if (size > 0) {
                // Takes the first occurrence of name= anywhere in the text, with no check of the
                // character before it; in "FREQ=WEEKLY;BYDAY=MO" a search for BYDAY gives pos 12,
                // the value starts at 18 and is "MO".
                int pos = rruleData.indexOf(parameterName + "=");
                if (pos >= 0) {
                    int amp = rruleData.indexOf(';', pos + 1);
                    if (amp > 0) {
                        value = rruleData.substring(pos + 1 + size, amp);
                    } else {
                        value = rruleData.substring(pos + 1 + size, rruleData.length());
                    }
                }
            }
        }
        return value;
    }


    public static boolean parseByDay(String rruleData, HashSet byDaySet) {
        // initialize weekday index if empty
        if (weekdayIndex == null) {
            // Built once and kept for later calls; keys are the two-letter RRULE day codes and
            // values are the Calendar constants, SUNDAY 1 through SATURDAY 7.
            weekdayIndex = new HashMap(7);
            weekdayIndex.put("SU", Calendar.SUNDAY);
            weekdayIndex.put("MO", Calendar.MONDAY);
            weekdayIndex.put("TU", Calendar.TUESDAY);
            weekdayIndex.put("WE", Calendar.WEDNESDAY);
            weekdayIndex.put("TH", Calendar.THURSDAY);
            weekdayIndex.put("FR", Calendar.FRIDAY);
            weekdayIndex.put("SA", Calendar.SATURDAY);
        }
        // clear the result set if required
        if (!byDaySet.isEmpty()) {
            // The set is emptied first so the result reflects only this rule; byDaySet must be
            // non-null.
            byDaySet.clear();
        }
        String byDay = RRuleParser.getStringParam(rruleData, "BYDAY", null);
        if (byDay != null) {
            String[] byDays = byDay.split(",");
            if (byDays != null) {
                // lookup all weekdays supplied
                if (byDays.length > 0) {
                    for (int i = 0; i < byDays.length; i++) {
                        // Codes must match exactly, so "MO,WE,FR" adds 2, 4 and 6, while entries
                        // such as "1MO" or lowercase "mo" find no key and are skipped.
                        Integer weekday = (Integer) weekdayIndex.get(byDays[i]);
                        if (weekday != null) {
                            byDaySet.add(weekday);
                        }
                    }
                } else {
                    // lookup the only weekday supplied
                    Integer weekday = (Integer) weekdayIndex.get(byDay);
                    if (weekday != null) {
                        byDaySet.add(weekday);
                    }
                }
            }
        }
        // False both when BYDAY is absent and when none of its entries was recognised.
        return !byDaySet.isEmpty();
    }

    // Names the callers use for the methods above.

    public static int getInt(String rruleData, String parameterName, int defValue) {
        return getIntParam(rruleData, parameterName, defValue);
    }

    public static String getString(String rruleData, String parameterName, String defValue) {
        return getStringParam(rruleData, parameterName, defValue);
    }

    public static String getValue(String rruleData, String parameterName, String defValue) {
        return getStringParam(rruleData, parameterName, defValue);
    }

    public static boolean parseWeekdays(String rruleData, HashSet byDaySet) {
        return parseByDay(rruleData, byDaySet);
    }

    public static boolean parseDays(String rruleData, HashSet byDaySet) {
        return parseByDay(rruleData, byDaySet);
    }
}
