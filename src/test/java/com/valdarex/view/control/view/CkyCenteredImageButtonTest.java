/*
 * Checks that CkyCenteredImageButton, once shown and laid out on an activity screen, asks to be
 * redrawn when it is given a new image.
 */
package com.valdarex.view.control.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The centred-image button on a shown screen. */
@RunWith(RobolectricTestRunner.class)
public class CkyCenteredImageButtonTest {

    @Test
    public void newImageOnAShownButtonAsksForARedraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CkyCenteredImageButton button = new CkyCenteredImageButton(activity);
        activity.setContentView(button);
        // The button is measured and laid out at exactly 100 by 100 pixels, so it is a laid-out
        // view when the image arrives.
        button.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        button.layout(0, 0, 100, 100);
        // Layout itself may have invalidated the view; the flag is cleared so only the setImage
        // call can set it again.
        shadowOf(button).clearWasInvalidated();
        button.setImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertTrue(shadowOf(button).wasInvalidated());
    }
}
