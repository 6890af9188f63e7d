/*
 * Checks the sizes DisplayUtils holds after ResourceHelper.initResources on a 360x640 dp xxhdpi
 * screen, which Robolectric gives density 3. At that density 10 dp is 30 px and 60 px is 20 dp. At
 * the default font scale 12 sp is 36 px. The 360 dp width is 1080 px and half of that is 540.
 */
package com.valdarex.model.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.processor.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DisplayUtilsTest {

    @Test
    public void conversionsAtDensityThree() {
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        assertTrue(DisplayUtils.ready);
        assertEquals(3, DisplayUtils.density);
        assertEquals(30, DisplayUtils.dpToPx(10f));
        // 0.5 dp is 1.5 px, yet the result is 2, so dp does not truncate toward zero.
        assertEquals(2, DisplayUtils.dp(0.5f));
        assertEquals(36, DisplayUtils.spToPx(12f));
        assertEquals(20f, DisplayUtils.pxToDp(60f), 0.001f);
        assertEquals(3, DisplayUtils.unit);
        assertEquals(1080, DisplayUtils.screenWidth);
        assertEquals(1080, DisplayUtils.smallerSide);
        assertEquals(540, DisplayUtils.halfWidth);
        assertEquals(300, DisplayUtils.thumbnailSize);
    }
}
