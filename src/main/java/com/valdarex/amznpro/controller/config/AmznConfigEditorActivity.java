/*
 * Subclasses the same-named com.valdarex config activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.config;

public final class AmznConfigEditorActivity extends com.valdarex.controller.config.AmznConfigEditorActivity {
}
