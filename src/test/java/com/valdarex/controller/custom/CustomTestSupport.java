/*
 * Shared helpers for the custom-screen tests. freshProcess resets the static state those screens
 * read, and caller supplies a plain host activity. follow builds whatever that host started last
 * from the recorded intent, and latestDialog returns the newest dialog once pending main-looper
 * work has run. A test calls freshProcess in its setup, then caller, a screen's static start
 * method and follow, in that order.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.processor.ResourceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the custom screens behind the intro's gates, the way their callers start them. */
final class CustomTestSupport {

    private CustomTestSupport() {
    }

    static void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        Preferences.init(RuntimeEnvironment.getApplication());
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        AmznApplication.getInstance().setKey();
    }

    /** A plain screen standing for the caller. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the screen the caller started last, from the intent it started. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        // Fails when the caller started a different screen, instead of building the requested type
        // from an unrelated intent.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    static MaterialDialog latestDialog() {
        // Idles first so a dialog shown from posted work is already up. The cast throws
        // ClassCastException if the latest dialog is not a MaterialDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
