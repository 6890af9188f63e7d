/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.memo.theme;

public final class AmznThemeSetActivity extends com.valdarex.controller.memo.theme.AmznThemeSetActivity {
}
