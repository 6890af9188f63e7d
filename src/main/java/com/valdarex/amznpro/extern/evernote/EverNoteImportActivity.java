/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.extern.evernote;

public final class EverNoteImportActivity extends com.valdarex.extern.evernote.EverNoteImportActivity {
}
