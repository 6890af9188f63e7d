/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.search;

public final class AmznMemoSearchActivity extends com.valdarex.controller.search.AmznMemoSearchActivity {
}
