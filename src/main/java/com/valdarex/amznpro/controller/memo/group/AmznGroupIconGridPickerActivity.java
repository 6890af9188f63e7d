/*
 * Subclasses the same-named com.valdarex group activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.memo.group;

public final class AmznGroupIconGridPickerActivity extends com.valdarex.controller.memo.group.AmznGroupIconGridPickerActivity {
}
