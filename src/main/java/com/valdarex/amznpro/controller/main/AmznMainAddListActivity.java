/*
 * Subclasses the same-named com.valdarex main activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.main;

public final class AmznMainAddListActivity extends com.valdarex.controller.main.AmznMainAddListActivity {
}
