/*
 * Builds a title bar with ToolbarWrapper.create inside an empty LinearLayout and checks what it
 * adds and how it reports clicks. The title is given with an HTML entity and shown decoded. Of the
 * four icons passed, two are 0; the assertions expect the left and right icons visible and the
 * inner left one invisible, and a click on the right icon reaches the listener with that view.
 */
package com.valdarex.view.control.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar shows the screen's title and icons and hands icon clicks to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarWrapperTest {

    @Test
    public void showsTitleAndIconsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.initResources(activity);
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        final View[] clicked = new View[1];
        ToolbarWrapper bar = ToolbarWrapper.create(activity, new View.OnClickListener() {
            public void onClick(View v) {
                clicked[0] = v;
            }
        }, root, "Memos &amp; notes", android.R.drawable.ic_media_previous, 0, 0, android.R.drawable.ic_input_add);

        // create inserts the bar as the root's first child.
        assertSame(bar.getView(), root.getChildAt(0));
        assertEquals("Memos & notes", bar.getTitleText().getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.imgTitBarLeft).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(ViewIds.imgTitBarLeftIn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.imgTitBarRight).getVisibility());

        root.findViewById(ViewIds.imgTitBarRight).performClick();
        assertEquals(ViewIds.imgTitBarRight, clicked[0].getId());
        bar.setSubtitle("3 items");
        // The subtitle follows the decoded title on a new line.
        assertEquals("Memos & notes\n3 items", bar.getTitleText().getText().toString());
    }
}
