/*
 * Checks that the integer ids in ResourceIds3, AnimRes, LayoutResources and ViewIds reach the
 * expected resources in the built app. Each assertion pairs one table with one name, asking
 * Resources for the entry or type name behind the id. One layout is also compared with R and
 * inflated.
 */
package com.valdarex.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numbers of the id tables reach the resources that aapt built (public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tableNumbersResolveToTheirResources() {
        assertEquals("app_name", context.getResources().getResourceEntryName(ResourceIds3.app_name));
        assertEquals("abc_fade_in", context.getResources().getResourceEntryName(AnimRes.abc_fade_in));
        assertEquals("anim", context.getResources().getResourceTypeName(AnimRes.abc_fade_in));
        // The layout table must hold the same number as R. Inflating it shows the number names a
        // real layout.
        assertEquals(com.valdarex.R.layout.abc_action_bar_title_item, LayoutResources.abc_action_bar_title_item);
        assertNotNull(LayoutInflater.from(context).inflate(LayoutResources.abc_action_bar_title_item, null));
        assertEquals("action_bar", context.getResources().getResourceEntryName(ViewIds.action_bar));
    }
}
