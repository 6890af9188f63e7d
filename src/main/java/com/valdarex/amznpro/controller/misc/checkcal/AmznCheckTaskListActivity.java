/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.checkcal;

public final class AmznCheckTaskListActivity extends com.valdarex.controller.misc.checkcal.AmznCheckTaskListActivity {
}
