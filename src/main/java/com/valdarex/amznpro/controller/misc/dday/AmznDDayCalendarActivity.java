/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.dday;

public final class AmznDDayCalendarActivity extends com.valdarex.controller.misc.dday.AmznDDayCalendarActivity {
}
