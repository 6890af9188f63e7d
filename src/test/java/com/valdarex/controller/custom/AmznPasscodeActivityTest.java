/*
 * Walks the passcode screen through both of its uses. First, started by startLock from a plain
 * host activity, four digits entered twice produce an OK result that PassCode.loadFromIntent
 * accepts. Then, started by startWithRequestCode with the stored digits, the right four digits
 * return OK and wrong ones are refused. Each screen is built from the intent its caller recorded,
 * so the test sends the same extras the real callers send. Keys are pressed through views found by
 * their digit tag.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A passcode set on the passcode screen is stored; asked for again, the right code passes and a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AmznPasscodeActivityTest {

    @Before
    public void setUp() {
        // These are static and would otherwise carry over from an earlier test in the same run, so
        // each is reset before every test.
        com.valdarex.controller.AmznBaseActivity.restarting = false;
        PassCode.clear();
        DatabaseHelper.clearInstance();
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Presses each digit in order by finding the view tagged with that digit's text anywhere in
     * the window, so the keypad's layout does not matter; a missing key fails with its digit
     * named.
     */
    private static void press(Activity screen, int... keys) {
        for (int key : keys) {
            View button = screen.getWindow().getDecorView().findViewWithTag(String.valueOf(key));
            assertNotNull("key " + key, button);
            button.performClick();
        }
    }

    /**
     * Fails if the screen has not finished; otherwise returns the result intent for RESULT_OK and
     * null for any other code, so a caller can use assertNotNull as the success check.
     */
    private static Intent answer(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        return shadow.getResultCode() == Activity.RESULT_OK ? shadow.getResultIntent() : null;
    }

    @Test
    public void passcodeSetOnScreenIsCheckedRightPassesWrongRefused() {
        // set 1234 (entered twice) as the settings screen does, with "ask at start"
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AmznPasscodeActivity.startLock(settings);
        Intent lock = shadowOf(settings).getNextStartedActivity();
        Activity setScreen = Robolectric.buildActivity(AmznPasscodeActivity.class, lock).setup().get();
        // Eight presses: 1234 entered, then 1234 again to confirm.
        press(setScreen, 1, 2, 3, 4, 1, 2, 3, 4);
        Intent set = answer(setScreen);
        assertNotNull(set);
        assertTrue(PassCode.loadFromIntent(set));
        // ORs bit 2 into indexed setting 1 and keeps its other bits; from a stored value of 0 this
        // writes 2.
        Preferences.putIndexedInt(1, Preferences.getIndexedInt(1, 0) | 2);

        // asked for with the stored code (as the intro and the main screen ask), the right code passes
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AmznPasscodeActivity.startWithRequestCode(caller, PassCode.getCurrentPassNums(), 1);
        Intent ask = shadowOf(caller).getNextStartedActivity();
        // The stored code reaches the check screen as plain digits in entry order.
        assertArrayEquals(new int[]{1, 2, 3, 4}, ask.getIntArrayExtra("643228150184"));
        Activity check = Robolectric.buildActivity(AmznPasscodeActivity.class, ask).setup().get();
        press(check, 1, 2, 3, 4);
        Intent passed = answer(check);
        assertNotNull(passed);
        // Compared with 1, the same value given to startWithRequestCode above.
        assertEquals(1, passed.getIntExtra("643228150185", 0));

        // wrong codes are refused; after the third the screen gives up without an answer
        Activity wrong = Robolectric.buildActivity(AmznPasscodeActivity.class, ask).setup().get();
        press(wrong, 9, 9, 9, 9);
        // After one wrong code the screen stays open and shows the invalid-passcode message in
        // txtMessage.
        assertFalse(wrong.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.valdarex.resources.ResourceIds3.msg_passcode_invalid),
                ((TextView) wrong.findViewById(com.valdarex.resources.ViewIds.txtMessage)).getText().toString());
        // Two more wrong codes, 9998 and 9997, make three in all. The screen then finishes with
        // RESULT_CANCELED, for which answer would return null.
        press(wrong, 9, 9, 9, 8, 9, 9, 9, 7);
        assertTrue(wrong.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
    }
}
