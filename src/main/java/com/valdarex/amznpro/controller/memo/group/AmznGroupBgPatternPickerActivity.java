/*
 * Subclasses the same-named com.valdarex group activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.memo.group;

public final class AmznGroupBgPatternPickerActivity extends com.valdarex.controller.memo.group.AmznGroupBgPatternPickerActivity {
}
