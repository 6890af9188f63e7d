/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.misc.familyevt;

public final class AmznFamilyEventPersonActivity extends com.valdarex.controller.misc.familyevt.AmznFamilyEventPersonActivity {
}
