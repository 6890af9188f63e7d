/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.dday;

public final class AmznDDayListActivity extends com.valdarex.controller.misc.dday.AmznDDayListActivity {
}
