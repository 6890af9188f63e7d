/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.memo.tag;

public final class AmznTagSelectActivity extends com.valdarex.controller.memo.tag.AmznTagSelectActivity {
}
