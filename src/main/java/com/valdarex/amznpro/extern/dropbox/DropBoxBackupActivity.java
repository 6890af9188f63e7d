/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.extern.dropbox;

public final class DropBoxBackupActivity extends com.valdarex.extern.dropbox.DropBoxBackupActivity {
}
