/*
 * Starts the pro memo list the way a fresh process would, and checks that the licence check that
 * runs after startup closes it with the invalid-licence toast. It then checks that a second pro
 * list in the same process is refused too. Each list is opened through the shared openList call.
 * The intent that call produces is retargeted to the pro subclass so that the pro build's check is
 * what runs. The main looper is idled in a polling loop because the refusal arrives after the list
 * has finished setup.
 */
package com.valdarex.controller.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pro memo list asks Google Play licensing 200 ms after it starts; the stand-in refuses, and the list closes. */
@RunWith(RobolectricTestRunner.class)
public class ProMemoListLicenceTest {

    /**
     * Runs before each test and clears the process-wide statics an earlier test may have left set.
     * Only then does it start the data layer and preferences that the list reads.
     */
    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.start();
        Preferences.init(RuntimeEnvironment.getApplication());
        // The key is set last, after data support and preferences have been initialised, matching
        // the order in which the running app gets ready.
        AmznApplication.getInstance().setKey();
    }

    @After
    public void release() {
        // Pairs with the start() in freshProcess so each test begins from a reset data layer.
        DataTestSupport.reset();
    }

    @Test
    public void proListStartedAsTheAppStartsItIsRefused() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmznMemoListActivity.openList(caller, 1);
        // openList only asks the caller to start an activity. Popping the intent here also empties
        // the caller's queue, so the second open below is read on its own.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // setClass swaps only the target component, so the extras openList put on the intent (list
        // type 1 here) reach the pro list unchanged.
        started.setClass(RuntimeEnvironment.getApplication(), com.valdarex.amznpro.controller.list.AmznMemoListActivity.class);
        ActivityController<com.valdarex.amznpro.controller.list.AmznMemoListActivity> controller =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.list.AmznMemoListActivity.class, started).setup();
        com.valdarex.amznpro.controller.list.AmznMemoListActivity list = controller.get();
        // Guards against the check having run synchronously during setup; the refusal must come
        // later.
        assertFalse("the list is up before the check", list.isFinishing());

        // Each pass sleeps 50 ms of wall time and then runs whatever is queued on the main looper.
        // The loop stops once the list is finishing, and fails the assertion if 10 s pass first.
        long end = System.currentTimeMillis() + 10000;
        while (!list.isFinishing()) {
            assertTrue("refused in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast text is compared with the resource string, so the test follows whatever
        // wording the app ships.
        assertEquals(ResourceHelper.getString(ResourceIds3.msg_license_invalid), ShadowToast.getTextOfLatestToast());

        // a refusal is not remembered as a pass: the next pro list of the process is checked and closed too
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A new caller is used because the first one's started intent was already consumed.
        AmznMemoListActivity.openList(caller, 1);
        started = shadowOf(caller).getNextStartedActivity();
        started.setClass(RuntimeEnvironment.getApplication(), com.valdarex.amznpro.controller.list.AmznMemoListActivity.class);
        com.valdarex.amznpro.controller.list.AmznMemoListActivity again =
                Robolectric.buildActivity(com.valdarex.amznpro.controller.list.AmznMemoListActivity.class, started).setup().get();
        end = System.currentTimeMillis() + 10000;
        while (!again.isFinishing()) {
            assertTrue("refused again in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.destroy();
    }
}
