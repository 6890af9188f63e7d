/*
 * Subclasses the same-named com.valdarex memo activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.memo;

public final class AmznMemoInfoActivity extends com.valdarex.controller.memo.AmznMemoInfoActivity {
}
