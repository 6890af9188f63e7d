/*
 * Starts the camera screen from a plain caller with request 534 and brings its preview up by hand.
 * The test calls every registered SurfaceHolder callback with a 640 by 480 size, as a surface
 * coming up would. It then reads the camera that CameraSurface opened and drives it through its
 * shadow. The checks cover the sequence from a tap to a focus request, a focus success, a taken
 * picture and an OK result holding the path of a .jpg file that exists.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;

/** The in-app camera as the photo sub-memo starts it (request 534); Robolectric's camera stands in for the device's. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Before
    public void setUp() {
        // Resets static state and sets the application key, as the intro's gates would have done
        // before this screen.
        CustomTestSupport.freshProcess();
    }

    @Test
    public void tapFocusesShootsAndReturnsTheJpegPath() throws Exception {
        Activity editor = CustomTestSupport.caller();
        AmznCameraActivity.start(editor, 534);
        AmznCameraActivity screen = CustomTestSupport.follow(editor, AmznCameraActivity.class).get();

        // the preview surface comes up: the camera opens and previews
        CameraSurface surface = (CameraSurface) ((FrameLayout) screen.findViewById(ViewIds.camera_preview_layout)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // surfaceCreated comes before surfaceChanged for each callback, the order a surface
        // reports in, so the camera can be opened before the preview is sized.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        // The field is read by reflection with access forced, so renaming it in CameraSurface
        // breaks this test.
        Field field = CameraSurface.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(surface);
        assertTrue(shadowOf(device).isPreviewing());

        // a tap asks for focus; once focused the camera takes the picture
        screen.findViewById(ViewIds.camera_preview_layout).performClick();
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        // Reports focus success to the screen's own callback. The result is checked right after,
        // with no looper idle, so the picture is taken and the screen finished within that
        // callback.
        shadowOf(device).invokeAutoFocusCallback(true, device);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("3521421217");
        assertTrue(path, path.endsWith(".jpg"));
        // The path must name a real file, not just end in .jpg.
        assertTrue(new File(path).isFile());
    }
}
