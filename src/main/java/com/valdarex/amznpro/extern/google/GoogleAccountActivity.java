/*
 * Makes the same-named base class final here, adding no behaviour.
 */
package com.valdarex.amznpro.extern.google;

public final class GoogleAccountActivity extends com.valdarex.extern.google.GoogleAccountActivity {
}
