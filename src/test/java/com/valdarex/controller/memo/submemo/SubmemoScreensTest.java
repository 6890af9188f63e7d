package com.valdarex.controller.memo.submemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.database.QueryOnlyProvider;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.group.Group;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.i.b.d.option.TodoItem;
import com.valdarex.model.media.info.AudioFile;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.TaskMemo;
import com.valdarex.view.note.memo.submemo.TodoMemoEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The todo category, task reorder, S Pen, picture drawing and audio picker screens, started the way the sub-memo views and the editor start them. */
@RunWith(RobolectricTestRunner.class)
public class SubmemoScreensTest {
    /**
     * Source of string resources for expected messages, of permissions and of the category table.
     */
    private Application app;
    /**
     * The activity whose next started-for-result intent follow reads; reassigned to the memo
     * editor when the screen under test is started from there.
     */
    private Activity caller;

    @Before
    public void freshProcess() {
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        AmznApplication.getInstance().setKey();
        // The category cache is cleared so categories from an earlier test are not reused.
        TodoCategory.clearCache();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() {
        TodoCategory.clearCache();
        DataTestSupport.reset();
    }

    /** Builds the screen the caller started, checking the request code the editor matches. */
    private <T extends Activity> T follow(Class<T> screen, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("a screen was started", next);
        assertEquals(requestCode, next.requestCode);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next.intent).setup().get();
        // The clock is advanced 600 ms so delayed work posted at launch, such as a further screen
        // start, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return started;
    }

    private static TodoEditController newTodo() {
        // The (Group) null cast only selects the MemoSession constructor.
        return new TodoEditController(new MemoSession((Group) null));
    }

    @Test
    public void newCategoryIsAddedAndADuplicateRefused() {
        TodoMemoEditView todo = new TodoMemoEditView(newTodo());
        AmznTodoCtgActivity.open(caller, todo);
        AmznTodoCtgActivity screen = follow(AmznTodoCtgActivity.class, 546);
        // Baseline row count, so the test does not depend on how many default categories exist.
        int shown = screen.adapter.getCount();

        screen.findViewById(ViewIds.imgTitBarRightIn).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Garden");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, screen.adapter.getCount());

        // the same name in other letters is refused with a notice
        screen.findViewById(ViewIds.imgTitBarRightIn).performClick();
        input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The name differs only in letter case, yet it counts as a duplicate: a notice opens and
        // the row count stays the same.
        input.getInputEditText().setText("garden");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.getContentView().getText().toString()
                .startsWith(app.getString(ResourceIds3.todosubmemo_todoctg_input_fail_exist)));
        assertEquals(shown + 1, screen.adapter.getCount());

        // the table holds the new category once
        TodoCategory.clearCache();
        int count = TodoCategory.load(app);
        assertEquals(shown + 1, count);
        assertNotNull(TodoCategory.findByName("Garden"));
    }

    private static TodoItem task(String text, boolean done) {
        TodoItem item = new TodoItem();
        item.option = text;
        // A done task is stored with flag 1, an open one with 0.
        item.flag = done ? 1 : 0;
        return item;
    }

    @Test
    public void reorderedTasksComeBackInTheNewOrder() {
        TaskSubmemo model = new TaskSubmemo(new MemoSession((Group) null));
        // Items are added with index -1; the last assert shows they keep the order of adding.
        model.addItem(task("Buy paint", false), -1);
        model.addItem(task("Sand the door", true), -1);
        model.addItem(task("Paint the door", false), -1);
        TaskMemo taskMemo = new TaskMemo(model);
        AmznTaskItemReorderActivity.start(caller, taskMemo);
        AmznTaskItemReorderActivity screen = follow(AmznTaskItemReorderActivity.class, 548);

        // The list view is the first child of the task items layout.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(ViewIds.lytTaskItems)).getChildAt(0);
        View doneRow = list.getAdapter().getView(1, null, list);
        // Row 1 is the done task, so its drag handle is hidden while open tasks keep theirs.
        assertEquals("a done task has no drag handle", View.INVISIBLE, doneRow.findViewById(ViewIds.imgReorder).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(ViewIds.imgReorder).getVisibility());

        // the drag list reports a drag of the first row to the end
        ReorderListener drag = screen;
        // Moving row 0 to position 2 on [Buy paint, Sand the door, Paint the door] gives [Sand the
        // door, Paint the door, Buy paint], the order asserted below.
        drag.onDragStarted(0);
        drag.onDragPositionChanged(0, 2);
        drag.onDropped(2, 0);
        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        assertTrue(AmznTaskItemReorderActivity.getTarget() == taskMemo);
        ArrayList order = AmznTaskItemReorderActivity.getOrder();
        assertEquals(3, order.size());
        assertEquals("Sand the door", ((TodoItem) order.get(0)).option);
        assertEquals("Paint the door", ((TodoItem) order.get(1)).option);
        assertEquals("Buy paint", ((TodoItem) order.get(2)).option);
        // The new order is only handed over through getOrder; the TaskMemo's own list still starts
        // with Buy paint.
        assertEquals("the task's own list is untouched until the editor applies the order",
                "Buy paint", ((TodoItem) taskMemo.getTasks().get(0)).option);
    }

    @Test
    public void spenScreenEndsWhereTheSdkIsUnsupported() {
        // not a Samsung device: the S Pen SDK refuses (vendor not supported)
        AmznSPenDrawActivity.start(caller, (BaseMemoItem) null);
        AmznSPenDrawActivity screen = follow(AmznSPenDrawActivity.class, 82);
        assertTrue(screen.isFinishing());
        // No manufacturer is set here, so the screen shows the unsupported toast and finishes on
        // its own.
        assertEquals(app.getString(ResourceIds3.notSupportSpen_drawFinger), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawingSavedFromThePictureScreenComesBackToThePhotoSubmemo() {
        BaseMemoItem.releaseAll();
        // the editor's "draw" launch adds a photo sub-memo and starts the picture screen for it
        AmznMemoActivity.startMode(caller, 10);
        AmznMemoActivity editor = follow(AmznMemoActivity.class, 20);
        caller = editor;
        AmznPictureDrawActivity screen = follow(AmznPictureDrawActivity.class, 538);

        View canvas = screen.canvasScrollView;
        long t = SystemClock.uptimeMillis();
        // Two identical down, move, up gestures are sent so the canvas holds strokes before
        // saving.
        for (int pass = 0; pass < 2; pass++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 160, 0));
        }
        screen.findViewById(ViewIds.imgOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The saved drawing must reach the editor's photo sub-memo as a file on disk that decodes
        // to a non-empty bitmap.
        String path = editor.findSubmemo(8).getPaths()[0];
        assertNotNull("the photo sub-memo holds the drawing's file", path);
        assertTrue(new File(path).isFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull("the file is a picture", saved);
        assertTrue(saved.getWidth() > 0 && saved.getHeight() > 0);
    }

    @Test
    public void spenScreenOnASamsungDeviceDrawsWithThePenAndClosesUnchanged() {
        ShadowBuild.setManufacturer("samsung");
        // The screen needs the save permissions, the manufacturer and this preference set before
        // it is started.
        shadowOf(app).grantPermissions(ProStatus.savePermissions);
        Preferences.putInt("237313955", 1);
        AmznSPenDrawActivity.start(caller, (BaseMemoItem) null);
        AmznSPenDrawActivity screen = follow(AmznSPenDrawActivity.class, 82);
        if (ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()) {
            // the once-a-month question: draw with the finger
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        }
        assertFalse(screen.isFinishing());
        // The normal pen is the selected tool at launch.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.viwPenNormalSelected).getVisibility());
        assertEquals("the finger draws strokes", 2, screen.surfaceView.getToolTypeAction(1));

        // nothing drawn: cancel closes at once, without a result for the memo
        screen.findViewById(ViewIds.imgCancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** The media store's audio files as the picker queries them. */
    public static class AudioStore extends QueryOnlyProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the columns the picker asks for and the rows are filled by
            // position, so the picker's projection must list seven columns in the order these
            // values follow; MatrixCursor.addRow throws if the counts differ.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {1, "One.mp3", "/sdcard/Music/one.mp3", "60000", "First album", "Singer", "1000"});
            cursor.addRow(new Object[] {2, "Two.mp3", "/sdcard/Music/two.mp3", "185000", "Second album", "Band", "2000"});
            return cursor;
        }

    }

    @Test
    public void audioPickerReturnsTheChosenFile() {
        // Registering under MediaStore.AUTHORITY routes the picker's media store queries to
        // AudioStore.
        Robolectric.buildContentProvider(AudioStore.class).create(MediaStore.AUTHORITY);
        BaseMemoItem.releaseAll();
        // the voice sub-memo's load button starts the picker from the memo editor
        AmznMemoActivity.start(caller);
        AmznMemoActivity editor = follow(AmznMemoActivity.class, 20);
        caller = editor;
        AmznAudioPickerActivity.start(editor);
        AmznAudioPickerActivity screen = follow(AmznAudioPickerActivity.class, 550);

        ListView list = (ListView) screen.findViewById(ViewIds.lstItems);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Two.mp3", ((TextView) row.findViewById(ViewIds.txtName)).getText().toString());
        // Duration 185000 ms is 185 seconds, shown as 03:05.
        assertEquals("03:05", ((TextView) row.findViewById(ViewIds.txtTime)).getText().toString());
        list.performItemClick(row, 1, 1);
        // The name label shows two.mp3, the last part of the path, not the title Two.mp3.
        assertEquals("two.mp3", ((TextView) screen.findViewById(ViewIds.txtAudioFileName)).getText().toString());

        screen.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The pick comes back through the static takeResult with the title, path, artist and album
        // of the second row.
        AudioFile picked = AmznAudioPickerActivity.takeResult();
        assertEquals("Two.mp3", picked.title);
        assertEquals("/sdcard/Music/two.mp3", picked.path);
        assertEquals("Band", picked.artist);
        assertEquals("Second album", picked.album);
    }
}
