/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.controller.memo.submemo;

public final class AmznTodoCtgActivity extends com.valdarex.controller.memo.submemo.AmznTodoCtgActivity {
}
