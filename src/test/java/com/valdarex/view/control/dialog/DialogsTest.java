/*
 * Checks that the shared dialogs, ListSelectDialog, ColorPickerDialog, DialogHelper and
 * SingleChoiceDialogs, pass the user's action to the listeners their caller gave them. Every
 * DialogInterface listener here is the same recorder, which appends each click's which value to
 * buttons, so a test can assert on the order of presses. Preferences and ResourceHelper are
 * initialised on a fresh activity before each test, and idle runs four seconds of looper time so
 * posted show and click work ends before an assertion.
 */
package com.valdarex.view.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.ColorCircleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shared dialogs hand the user's choice to the screen that opened them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Order matters: index 0 is the first button reported within a test, and each test gets a new
     * list.
     */
    private final List<Integer> buttons = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            buttons.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences.init(activity);
        ResourceHelper.initResources(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void listSelectDialogReportsTheTappedRow() {
        final int[] chosen = {-1};
        ListSelectDialog dialog = new ListSelectDialog(activity, SelectMode.Normal, R.string.word_notice);
        dialog.addItem(android.R.drawable.star_on, R.string.word_ok, 0);
        dialog.addItem(android.R.drawable.star_off, R.string.word_cancel, 1);
        dialog.addItem(android.R.drawable.star_on, R.string.word_close, 2);
        dialog.showWithListeners(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen[0] = position;
            }
        }, recorder);
        // A null view is enough for the item listener to receive position 1, the row added second.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(1, chosen[0]);
    }

    @Test
    public void colorPickerReturnsPaletteAndCircleColour() {
        ColorPickerDialog dialog = new ColorPickerDialog(activity, 0);
        dialog.setOnColorSelectedListener(recorder);
        ((GridView) dialog.findViewById(ViewIds.gdvColors)).performItemClick(null, 3, 3);
        dialog.findViewById(ViewIds.btnPositive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) buttons.get(0));
        assertEquals(Color.parseColor(activity.getResources().getStringArray(R.array.group_bg_colors)[3]),
                dialog.getSelectedColor());

        ColorPickerDialog custom = new ColorPickerDialog(activity, 1);
        custom.showWithListener(recorder);
        LinearLayout body = (LinearLayout) custom.findViewById(ViewIds.lytCircleBody);
        ColorCircleView circle = (ColorCircleView) body.getChildAt(0);
        // Laid out at 240 by 240, the centre is (120, 120); the touch at (210, 120) is 90 px right
        // of it, between the centre disc's radius of 60 and the ring's of 120.
        circle.layout(0, 0, 240, 240);
        long now = SystemClock.uptimeMillis();
        // on the ring (radius 120, centre disc 60 at density 1), straight right of the centre: red
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 210, 120, 0));
        int picked = circle.getColor();
        // A hue straight right of the centre has no green or blue; red is left unchecked.
        assertEquals(0, Color.green(picked));
        assertEquals(0, Color.blue(picked));
        custom.findViewById(ViewIds.btnPositive).performClick();
        assertEquals(picked, custom.getSelectedColor());
    }

    @Test
    public void dialogHelperCallsTheListenerOfThePressedButton() {
        DialogHelper yesNo = DialogHelper.createConfirm(activity, "Delete it?", recorder);
        idle();
        yesNo.findViewById(ViewIds.btnNegative).performClick();
        DialogHelper notice = DialogHelper.createMessage(activity, "Saved", recorder);
        idle();
        notice.findViewById(ViewIds.btnPositive).performClick();
        // Both dialogs share recorder, so the order follows the clicks: negative from the confirm,
        // then positive from the message.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) buttons.get(0));
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) buttons.get(1));
    }

    @Test
    public void dialogHelper2KeepsTheChoiceAndCallsTheButtonListener() {
        // Opens with row 1 checked; the tap on row 2 and OK must leave the static selectedIndex at
        // 2.
        SingleChoiceDialogs.showSingleChoiceDialog(activity, 811, "Cycle", new String[] {"26", "28", "30"}, 1, null,
                "OK", "Cancel", recorder);
        // getLatestDialog returns the most recently shown dialog, so each lookup has to follow the
        // show it refers to.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, SingleChoiceDialogs.selectedIndex);

        SingleChoiceDialogs.showSingleChoiceDialog(activity, 812, "Period", new String[] {"4", "5"}, 0, null,
                "OK", "Cancel", recorder);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The row tap adds nothing to buttons: only the OK of the first dialog and the cancel of
        // the second are recorded.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) buttons.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) buttons.get(1));
    }
}
