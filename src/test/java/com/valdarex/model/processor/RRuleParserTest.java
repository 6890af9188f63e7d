/*
 * Checks how RRuleParser reads repeat rules written as KEY=value pairs separated by semicolons.
 * parseDays and parseWeekdays fill a set with Calendar weekday constants and report whether any
 * were found. getInt and getString each fetch one key, falling back to a default.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.HashSet;

import org.junit.Test;

/** The repeat rules of calendar events, read the way the widget and the calendar screens read them. */
public class RRuleParserTest {

    @Test
    public void weeklyRuleGivesIntervalCountAndWeekdays() {
        String rrule = "FREQ=WEEKLY;WKST=SU;INTERVAL=2;COUNT=10;BYDAY=MO,WE";
        HashSet days = new HashSet();
        days.add(Calendar.SUNDAY); // left over from the previous row: the parser starts afresh

        // The set is cleared before it is filled, so the leftover Sunday is not kept.
        assertTrue(RRuleParser.parseDays(rrule, days));
        assertEquals(2, days.size());
        assertTrue(days.contains(Calendar.MONDAY));
        assertTrue(days.contains(Calendar.WEDNESDAY));
        assertEquals(2, RRuleParser.getInt(rrule, "INTERVAL", 0));
        assertEquals(10, RRuleParser.getInt(rrule, "COUNT", 0));
        // A key missing from the rule gives back the default, here 0.
        assertEquals(0, RRuleParser.getInt(rrule, "UNTIL", 0));
        assertEquals("WEEKLY", RRuleParser.getString(rrule, "FREQ", null));
    }

    @Test
    public void ruleWithoutKnownWeekdaysIsRefused() {
        HashSet days = new HashSet();
        // 1MO, a weekday with a position prefix, is not read as a weekday. The parser returns
        // false and leaves the set empty.
        assertFalse(RRuleParser.parseWeekdays("FREQ=MONTHLY;BYDAY=1MO", days));
        assertTrue(days.isEmpty());
    }
}
