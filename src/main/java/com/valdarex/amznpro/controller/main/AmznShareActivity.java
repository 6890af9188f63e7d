/*
 * Subclasses the same-named com.valdarex main activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.main;

public final class AmznShareActivity extends com.valdarex.controller.main.AmznShareActivity {
}
