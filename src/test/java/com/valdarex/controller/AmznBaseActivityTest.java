/*
 * Checks that a screen opened before the intro has set the application's key is finished and sends
 * the user to the launcher intro, marking a restart, and that after setKey the same screen opens
 * and becomes the application's current activity. Static process state is reset through
 * StartTestSupport before each case, and the guide's static directLaunch flag is forced to false
 * for the test and restored afterwards.
 */
package com.valdarex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The base of every screen: the intro's key gates the screens of a process. */
@RunWith(RobolectricTestRunner.class)
public class AmznBaseActivityTest {

    @Before
    public void setUp() {
        StartTestSupport.freshProcess();
    }

    @Test
    public void screenOpenedBeforeIntroGoesBackToLauncher() throws Exception {
        // the guide as the intro opens it (not as a widget's configure screen, which may open alone)
        Field direct = AmznPermissionGuideActivity.class.getDeclaredField("directLaunch");
        // A static field, so reading and writing it passes null as the instance.
        direct.setAccessible(true);
        boolean was = direct.getBoolean(null);
        direct.setBoolean(null, false);
        try {
            ActivityController<AmznPermissionGuideActivity> screen =
                    Robolectric.buildActivity(AmznPermissionGuideActivity.class, new Intent()).setup();
            // Idling the main looper lets the redirect that the screen posts run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(next);
            // The intro is addressed by its class name in the amznpro package, not by a class in
            // this package.
            assertEquals("com.valdarex.amznpro.controller.AmznIntroActivity", next.getComponent().getClassName());
            assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
            assertTrue(screen.get().isFinishing());
            assertTrue(AmznBaseActivity.restarting);

            // once the intro has run in this process, the same screen opens
            StartTestSupport.freshProcess();
            AmznApplication.getInstance().setKey();
            AmznPermissionGuideActivity opened =
                    Robolectric.buildActivity(AmznPermissionGuideActivity.class, new Intent()).setup().get();
            assertTrue(!opened.isFinishing());
            assertEquals(opened, AmznApplication.getInstance().getActivity());
        } finally {
            // Restored in finally so later tests see the original value even when an assertion
            // fails.
            direct.setBoolean(null, was);
        }
    }
}
