/*
 * Non-final subclass of the same-named com.valdarex config activity, adding nothing.
 */
package com.valdarex.amznpro.controller.config;

public class AmznRecordingOptionActivity extends com.valdarex.controller.config.AmznRecordingOptionActivity {
}
