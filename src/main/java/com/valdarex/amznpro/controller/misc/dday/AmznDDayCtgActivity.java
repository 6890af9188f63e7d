/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.dday;

public final class AmznDDayCtgActivity extends com.valdarex.controller.misc.dday.AmznDDayCtgActivity {
}
