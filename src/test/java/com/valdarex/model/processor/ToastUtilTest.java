/*
 * Checks ToastUtil with Robolectric's toast shadows. show replaces any toast already showing with
 * the new one, at the gravity given. showToast called from another thread is posted to the main
 * looper instead of being shown at once. tearDown cancels whatever toast is left, so the next test
 * starts with none showing.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.valdarex.resources.ResourceIds3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ToastUtil.cancel();
    }

    @Test
    public void toastShowsTheTextAtTheGravityAndReplacesTheOneShowing() {
        ToastUtil.show(context, "first", Gravity.TOP);
        final Toast first = ShadowToast.getLatestToast();

        // This call passes a string resource id rather than text, and the toast text is resolved
        // from it.
        ToastUtil.show(context, ResourceIds3.msg_plzwait, Gravity.CENTER);

        assertEquals("Please wait…", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // The earlier toast was cancelled, not left on screen under the new one.
        assertTrue(shadowOf(first).isCancelled());
    }

    @Test
    public void toastFromAWorkerThreadIsShownOnTheMainThread() throws InterruptedException {
        final Thread worker = new Thread(() -> ToastUtil.showToast(context, "saved"));
        worker.start();
        worker.join();
        // Nothing is shown until the main looper runs its queue, which proves the worker posted
        // the toast instead of showing it.
        assertEquals(0, ShadowToast.shownToastCount());

        // Running the main looper's queue shows the posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
