/*
 * Builds the image picker under Robolectric with a boolean extra set, taps its camera choice and
 * checks that the picker answers RESULT_OK with 1 under its result key. The application key and
 * storage read permission are set before the screen is built, so both are in place when setup()
 * runs its creation steps.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valdarex.controller.AmznApplication;
import com.valdarex.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The picker opens on the album list and hands the camera choice back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AmznImagePickerActivityTest {

    @Test
    public void cameraChoiceIsReturned() {
        // the app was started through its launcher, which sets the key
        AmznApplication.getInstance().setKey();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.valdarex.amznpro.controller.custom.AmznImagePickerActivity.class).putExtra("3222941217441", true);
        ActivityController<com.valdarex.amznpro.controller.custom.AmznImagePickerActivity> controller =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.custom.AmznImagePickerActivity.class, intent).setup();
        AmznImagePickerActivity picker = controller.get();
        // Runs whatever the picker posted to the main looper during start-up, so the tap below
        // lands on a screen that has finished its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        picker.findViewById(ViewIds.typeCamera).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The fallback of -1 means a missing extra fails the check instead of matching 1 by
        // default.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("3222941217442", -1));
        // Ends the activity lifecycle so the screen does not outlive the test.
        controller.destroy();
    }
}
