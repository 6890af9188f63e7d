/*
 * Resets static state that outlives one test inside the same JVM, and pumps the main looper for
 * activities whose work also runs off the main thread. In freshProcess the passcode and database
 * singletons are cleared before Preferences.init binds the preferences to this test's application.
 */
package com.valdarex.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Fresh-process state for the start tests: the app's singletons point at the previous test's files. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** Drops what a former test left in static fields, then opens the preferences of this test's app. */
    static void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the activity has started another screen or finished, at most ~timeout. */
    static void runUntilStartsOrFinishes(Activity activity, Duration timeout) throws InterruptedException {
        // The deadline is measured in real time: each pass advances the looper by 100 ms of
        // simulated time, checks, then sleeps 20 ms so background threads can make progress.
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peek keeps the started intent queued for the caller's getNextStartedActivity; on
            // timeout the method returns quietly and the caller's assertions fail instead.
            if (activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null) return;
            Thread.sleep(20);
        }
    }
}
