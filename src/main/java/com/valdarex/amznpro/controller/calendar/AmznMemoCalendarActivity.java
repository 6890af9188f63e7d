/*
 * Subclasses the same-named com.valdarex calendar activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.calendar;

public final class AmznMemoCalendarActivity extends com.valdarex.controller.calendar.AmznMemoCalendarActivity {
}
