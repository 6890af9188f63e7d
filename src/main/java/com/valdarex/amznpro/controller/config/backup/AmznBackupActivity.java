/*
 * Subclasses the same-named com.valdarex backup activity, adding or overriding nothing.
 */
package com.valdarex.amznpro.controller.config.backup;

public final class AmznBackupActivity extends com.valdarex.controller.config.backup.AmznBackupActivity {
}
