/*
 * Reproduces faults of the two drawing screens, each reached from the main screen's drawing
 * function through the memo editor, and checks them by reading pixels, dialogs and document
 * objects. The graphics mode is native so that drawing into a bitmap paints real pixels for the
 * ink and thumb probes. openDrawing walks main screen, editor, drawing screen; openPictureDrawing
 * and openSpen narrow it to the screen the device settings select. The picture screen keeps its
 * page, background and path in static fields, so tearDown clears them along with the memo items
 * and the DDayManager instance, so tests do not leak into one another.
 */
package com.valdarex.controller.memo.submemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Faults of the picture drawing (A-Pen) and S Pen screens, each opened from the main screen's drawing function. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingFaultsTest {
    /**
     * The editor that started the drawing screen; kept so its started intents stay inspectable.
     */
    private Activity editor;
    /**
     * The intent the drawing screen was started with; the pen restore test builds a second screen
     * from it to simulate the next launch.
     */
    private Intent drawIntent;

    @Before
    public void setUp() {
        AmznMainActivityTest.firstStartState();
        // Memo items left from an earlier test are released before the main screen opens.
        BaseMemoItem.releaseAll();
    }

    @After
    public void tearDown() throws Exception {
        AmznMainActivityTest.releaseMain();
        AmznPictureDrawActivity.s_drawingPage = null;
        AmznPictureDrawActivity.s_backgroundBitmap = null;
        AmznPictureDrawActivity.s_imagePath = null;
        BaseMemoItem.releaseAll();
        DDayManager.destroyInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main screen -> drawing function (54) -> the editor -> the drawing screen it starts. */
    private Activity openDrawing() throws Exception {
        // Class.forName is used because the started class is only known at run time: the drawing
        // screen may be the picture or the S Pen screen depending on the device settings.
        AmznMainActivity main = AmznMainActivityTest.openFunction(54);
        Intent memo = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(
                Class.forName(memo.getComponent().getClassName()).asSubclass(Activity.class), memo).setup().get();
        // Advancing the clock 600 ms lets delayed work in the editor run before its next started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        drawIntent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(drawIntent);
        Activity screen = Robolectric.buildActivity(
                Class.forName(drawIntent.getComponent().getClassName()).asSubclass(Activity.class), drawIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    private AmznPictureDrawActivity openPictureDrawing() throws Exception {
        AmznPictureDrawActivity screen = (AmznPictureDrawActivity) openDrawing();
        // A zero-length drag at (5, 5) acts as a tap; it is sent only while the page is inactive,
        // so later strokes are drawn rather than spent waking the canvas.
        if (!AmznPictureDrawActivity.s_drawingPage.isActive()) {
            drag(screen.canvasScrollView, 5, 5, 5, 5); // the first touch only wakes the canvas
        }
        return screen;
    }

    /** On a Samsung device the drawing function opens the S Pen screen; the finger is chosen. */
    private AmznSPenDrawActivity openSpen() throws Exception {
        // These build values and the preference are set before openDrawing, so the cast to the S
        // Pen screen holds.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        Preferences.putInt("237313955", 1);
        AmznSPenDrawActivity screen = (AmznSPenDrawActivity) openDrawing();
        // The dialog may or may not show on launch, so it is only dismissed when the latest dialog
        // is a visible MaterialDialog.
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        }
        assertFalse(screen.isFinishing());
        return screen;
    }

    private static void drag(View view, int x0, int y0, int x1, int y1) {
        // All events share one down time t; moves are 10 ms apart and the up comes at t + 60, so
        // each drag is one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // The four moves step by quarters with integer division: drag(30, 30, 200, 38) moves
            // through (72, 32), (115, 34), (157, 36) and ends at (200, 38); equal endpoints make a
            // tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The canvas as drawn on screen, unclipped (the view may be laid out smaller than the screen). */
    private static Bitmap shown(View canvas) {
        // The bitmap is screen-sized rather than view-sized, so strokes beyond a smaller laid-out
        // view still show up.
        Bitmap shot = Bitmap.createBitmap(DisplayUtils.screenWidth, DisplayUtils.screenHeight, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        return shot;
    }

    private static boolean dark(int pixel) {
        // Only opaque, low-red pixels count as ink, so a blank canvas or a red picture does not.
        return Color.alpha(pixel) > 128 && Color.red(pixel) < 100;
    }

    private static boolean inked(Bitmap shot, int x, int y) {
        // Looks 3 pixels above and below the probe point to absorb stroke rounding; y must be at
        // least 3 and at most the height minus 4.
        for (int dy = -3; dy <= 3; dy++) {
            if (dark(shot.getPixel(x, y + dy))) return true;
        }
        return false;
    }

    @Test
    public void undoAfterTwelveStrokesTakesBackTheNewestTwo() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        View canvas = screen.canvasScrollView;
        for (int i = 0; i < 12; i++) {
            // Stroke i runs from y 30 + 25i to 38 + 25i, so its second move point, (115, 34 +
            // 25i), lies on the line; that is the point probed below.
            drag(canvas, 30, 30 + 25 * i, 200, 38 + 25 * i);
        }
        screen.findViewById(ViewIds.imgUndo).performClick();
        screen.findViewById(ViewIds.imgUndo).performClick();

        Bitmap shot = shown(canvas);
        for (int i = 0; i < 12; i++) {
            // After two undos only strokes 1 to 10 (i below 10) should still have ink.
            assertEquals("stroke " + (i + 1), i < 10, inked(shot, 115, 34 + 25 * i));
        }
    }

    /** After a diagonal stroke, a dot and a level line, each Undo takes back the newest. */
    @Test
    public void undoTakesBackALevelLineThenADot() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        View canvas = screen.canvasScrollView;
        // The diagonal's middle move point is (115, 80); the dot is a tap at (60, 200); the level
        // line is probed at (115, 300).
        drag(canvas, 30, 30, 200, 130);
        drag(canvas, 60, 200, 60, 200);
        drag(canvas, 30, 300, 200, 300);
        View undo = screen.findViewById(ViewIds.imgUndo);
        undo.performClick();
        Bitmap shot = shown(canvas);
        assertTrue(inked(shot, 115, 80) && inked(shot, 60, 200));
        assertFalse(inked(shot, 115, 300));
        undo.performClick();
        shot = shown(canvas);
        assertTrue(inked(shot, 115, 80));
        assertFalse(inked(shot, 60, 200));
    }

    /** The thumb is drawn over the blank canvas: the pixel differs from the canvas beside the bar. */
    private static boolean thumbAt(Bitmap shot, int x, int y) {
        // The reference pixel is 100 to the left, so x must be at least 100.
        return shot.getPixel(x, y) != shot.getPixel(x - 100, y);
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp-xxhdpi")
    public void scrollThumbOfATallCanvasFollowsTheScroll() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        View canvas = screen.canvasScrollView;
        // Switching to dragging mode makes the drag scroll the canvas instead of drawing.
        screen.findViewById(ViewIds.imgMode).performClick(); // dragging mode
        int w = DisplayUtils.screenWidth, h = DisplayUtils.screenHeight;
        drag(canvas, w / 2, h - 10, w / 2, 10); // to the bottom of the canvas, 1.3 screens tall

        // the thumb sits at position / range of the track: from 0.3 / 1.3 of it to its end
        Bitmap shot = shown(canvas);
        int x = w - 3; // within the bar along the right edge
        // With the canvas 1.3 screens tall and scrolled to its end, the thumb starts 0.3 / 1.3 of
        // the way down; for h = 1300 that is y 300, and the checks fall 10 pixels either side.
        int top = (int) (h * 0.3 / 1.3);
        assertTrue("thumb at the end of the track", thumbAt(shot, x, h - 20));
        assertTrue("thumb below " + top, thumbAt(shot, x, top + 10));
        assertFalse("no thumb above " + top, thumbAt(shot, x, top - 10));
    }

    /** Tooltip button -> the tooltip's menu (a second tap on the button). */
    private static MaterialDialog tooltipMenu(AmznPictureDrawActivity screen) {
        // This is the second tap: callers first tap once to create a tooltip, and this tap opens
        // its menu.
        screen.findViewById(ViewIds.lytPenTooltip).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(MaterialDialog menu, int row) {
        ListView rows = menu.getListView();
        // The row view comes from the adapter and the click passes row as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        idle();
    }

    @Test
    public void tooltipMenuTicksTheCurrentSize() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        screen.findViewById(ViewIds.lytPenTooltip).performClick(); // a new tooltip
        ListView rows = tooltipMenu(screen).getListView();
        // The current size is marked with a check sign; a new tooltip starts at normal size, so
        // only row 2 carries it.
        assertEquals("Small text", rows.getAdapter().getItem(1).toString());
        assertEquals("Normal text \u221A", rows.getAdapter().getItem(2).toString());
    }

    @Test
    public void bigTextRelaysTheTooltipLines() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        screen.findViewById(ViewIds.lytPenTooltip).performClick(); // a new tooltip
        choose(tooltipMenu(screen), 0); // Enter text
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("HHHHHHHHHHHH"); // two lines at either size
        input.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Row 3 switches the tooltip to big text after the text is set, so the pasted lines use
        // the big size.
        choose(tooltipMenu(screen), 3); // Big text
        View canvas = screen.canvasScrollView;
        drag(canvas, 5, 5, 5, 5); // a tap away from the tooltip pastes it
        assertFalse(screen.canvasScrollView.hasTooltip());

        // from the top of the first line to the foot of the second: one big line height and one letter
        Bitmap shot = shown(canvas);
        int w = shot.getWidth();
        int[] pixels = new int[w * shot.getHeight()];
        shot.getPixels(pixels, 0, w, 0, 0, w, shot.getHeight());
        int first = -1, last = -1;
        // Scans each pixel row left to right, stopping at its first dark pixel, to find the first
        // and last rows that hold ink.
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                if (dark(pixels[y * w + x])) {
                    if (first < 0) first = y;
                    last = y;
                    break;
                }
            }
        }
        float size = ResourceHelper.getDimension(ResourceIds2.apenTooltipTxtSizeBig);
        Paint big = new Paint();
        big.setTextSize(size);
        Rect letter = new Rect();
        big.getTextBounds("H", 0, 1, letter);
        // Expected height is one big line height (the text size) plus the height of H, within 3
        // pixels; for a size of 48 and an H 34 pixels tall, 82.
        assertEquals((int) size + letter.height(), last - first + 1, 3);
    }

    @Test
    public void spenTapAfterLeavingTheImagePickerInsertsNothing() throws Exception {
        AmznSPenDrawActivity screen = openSpen();
        screen.findViewById(ViewIds.lytPenImage).performClick();
        idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the image picker", picker);
        // Returning a cancelled result mimics backing out of the picker without choosing.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null); // backed out

        // A tap at (300, 300) after the cancel must add no object to the page and must not close
        // the screen.
        drag(screen.surfaceView, 300, 300, 300, 300);
        assertTrue(screen.pageDoc.getObjectList().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void spenEmptyShapeWidthIsRefused() throws Exception {
        AmznSPenDrawActivity screen = openSpen();
        screen.findViewById(ViewIds.lytAddShape).performClick();
        idle();
        ((android.widget.GridView) screen.shapesDialog.findViewById(ViewIds.gridShapes)).performItemClick(null, 1, 1);
        idle();
        SpenObjectBase shape = screen.pageDoc.getObjectList().get(0);

        // the SDK selects the shape and reports it to the control listener
        screen.pageDoc.selectObject(shape);
        // The surface view's listener field is private, so reflection fetches it and onCreated is
        // called with the shape as the only selection, as the SDK would.
        java.lang.reflect.Field f = SpenSurfaceView.class.getDeclaredField("controlListener");
        f.setAccessible(true);
        ArrayList<SpenObjectBase> selected = new ArrayList<>();
        selected.add(shape);
        ((SpenControlListener) f.get(screen.surfaceView)).onCreated(selected, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), 0, null);
        EditText width = screen.shapePropertiesDialog.findViewById(ViewIds.tbWidth);
        // An empty width must be refused: OK leaves the dialog open and sets the plzInputValue
        // error on the field.
        width.setText("");
        screen.shapePropertiesDialog.findViewById(ViewIds.btnOK).performClick();

        assertTrue("the dialog stays", screen.shapePropertiesDialog.isShowing());
        assertEquals(screen.getString(ResourceIds3.plzInputValue), String.valueOf(width.getError()));
    }

    @Test
    public void spenLastPenIsRestoredOnTheNextLaunch() throws Exception {
        AmznSPenDrawActivity screen = openSpen();
        screen.findViewById(ViewIds.lytPenNormal).performClick(); // the pen's panel
        SpenSettingPenInfo info = screen.penLayout.getInfo();
        // The pen info is changed and written back with setInfo, then the panel is closed and the
        // screen cancelled.
        info.color = Color.RED;
        info.size = 24.0f;
        screen.penLayout.setInfo(info);
        screen.findViewById(ViewIds.lytPenNormal).performClick(); // the panel closes
        screen.findViewById(ViewIds.imgCancel).performClick();

        // A second screen built from the same intent stands for the next launch; it must start
        // with the red pen of size 24.
        AmznSPenDrawActivity next = Robolectric.buildActivity(AmznSPenDrawActivity.class, drawIntent).setup().get();
        assertEquals(Color.RED, next.penLayout.getInfo().color);
        assertEquals(24.0f, next.penLayout.getInfo().size, 0.01f);
    }

    @Test
    public void galleryFromThePictureButtonPutsThePictureOnTheCanvas() throws Exception {
        AmznPictureDrawActivity screen = openPictureDrawing();
        screen.findViewById(ViewIds.lytPenImage).performClick();
        idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the image picker", picker);
        // The extra is passed as the code stands, with value 2 for the gallery row.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("3222941217442", 2)); // Gallery

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent, which is read back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A 40 by 30 red PNG in the cache directory stands as the chosen photo; its file URI is
        // returned through the chooser.
        File photo = new File(screen.getCacheDir(), "chosen.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        assertTrue("the picture is on the canvas", screen.canvasScrollView.hasImage());
    }
}
