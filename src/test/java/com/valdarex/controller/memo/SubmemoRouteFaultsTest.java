/*
 * Drives the memo editor and the screens it opens under Robolectric, end to end, through taps,
 * clicks and dialogs, then checks the database rows, views or intents each route leaves behind.
 * Each test starts the main screen, follows the intent it fires into a freshly built screen with
 * follow, acts there and reads the outcome through the shared probes queryInt, tap, pick and
 * names. Statics kept by the editor, thumbnails, camera and storage classes are cleared before and
 * after every test by resetStatics, so no test sees an earlier one's values. Real Thread.sleep
 * calls sit beside virtual looper idling so that work outside the main looper, such as the paced
 * microphone reads, gets wall-clock time.
 */
package com.valdarex.controller.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.custom.AmznMyMacroListActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.lists.MyMacros;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.CameraResultHandler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.submemo.Memo;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.note.memo.submemo.AttachmentFieldView;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.PhotoSubmemoView;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Faults of the memo time, thumbnails, macros, voice buttons, memo information, photo fit, camera, share and file picker. */
@RunWith(RobolectricTestRunner.class)
public class SubmemoRouteFaultsTest {
    /**
     * The main screen each test starts, and the caller that follow reads the first started intent
     * from.
     */
    private AmznMainActivity main;

    @Before
    public void firstStart() throws Exception {
        // The app is put into its first-start state before the statics are cleared, so each test
        // begins from the same stored setup.
        AmznMainActivityTest.firstStartState();
        resetStatics();
    }

    @After
    public void release() throws Exception {
        // Drops any microphone source a voice test installed, then releases the main screen,
        // clears the statics and resets the test database.
        ShadowAudioRecord.clearSource();
        AmznMainActivityTest.releaseMain();
        resetStatics();
        DataTestSupport.reset();
    }

    /** The hand-offs and caches these routes touch. */
    private static void resetStatics() throws Exception {
        // Launch hand-offs the editor reads are set back to null references and mode 0.
        AmznMemoActivity.launchEditor = null;
        AmznMemoActivity.pendingMemo = null;
        AmznMemoActivity.launchMode = 0;
        AmznMemoActivity.launchBounds = null;
        // Shared item views and the macro list are dropped through the classes' own release calls.
        BaseMemoItem.releaseAll();
        MyMacros.releaseInstance();
        // These private statics have no setter, so setStatic writes them by reflection: both
        // default thumbnails to null, the photo clip centre to 0, and the camera state, capture
        // mode and pending URI to zero or null.
        setStatic(MemoSession.class, "defaultThumb", null);
        setStatic(MemoSession.class, "smallDefaultThumb", null);
        setStatic(PhotoSubmemoView.class, "clipCenter", 0);
        // cameraState is a byte field, so the value is boxed as a Byte; an Integer 0 would make
        // Field.set throw IllegalArgumentException, since int to byte is a narrowing conversion.
        setStatic(CameraResultHandler.class, "cameraState", (byte) 0);
        setStatic(CameraResultHandler.class, "captureMode", 0);
        setStatic(CameraResultHandler.class, "pendingUri", null);
        // the app's folders, kept in statics: forget those of a former test's storage
        for (Field field : StoragePaths.class.getDeclaredFields()) {
            // Only static fields of type String are cleared; other static fields of StoragePaths
            // keep their values. Field.set throws on a static final field even after
            // setAccessible, so these String fields must not be final.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) setStatic(StoragePaths.class, field.getName(), null);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that very class, not inherited ones, and
        // throws NoSuchFieldException for an absent name, which fails the test's setup or
        // teardown.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is how Field.set addresses a static field.
        field.set(null, value);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task due within
        // it, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen the caller started last, built from its intent. */
    private static <T extends Activity> T follow(Activity caller) throws Exception {
        Intent next = null;
        // Polls for up to 100 rounds: each round runs 100 ms of looper time and then takes the
        // next started intent, and a 20 ms real sleep after a miss gives other threads time to
        // post their work.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(caller).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        // If nothing was started within the rounds, the test fails here instead of with a null
        // pointer later.
        assertNotNull("a screen was started", next);
        // The intent's component names the class, which is loaded by name and built with that same
        // intent; setup runs create, start and resume, so the screen's views exist. The cast to T
        // is unchecked, so a caller expecting another type fails with ClassCastException at its
        // assignment.
        @SuppressWarnings("unchecked")
        T screen = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs 600 ms of looper time for the new screen's posted work before the screen is
        // returned.
        idle(600);
        return screen;
    }

    /** The main screen's list: a tap on its first memo opens it in the editor. */
    private AmznMemoActivity openFirstListed() throws Exception {
        ((ListView) main.findViewById(ViewIds.lstRecentMemos)).performItemClick(null, 1, 1);
        // The click goes to list position 1 with id 1 and no view, and follow then builds the
        // editor it starts.
        return follow(main);
    }

    private static void saveAndClose(AmznMemoActivity editor) throws Exception {
        // After a click on the title bar's left button, the loop waits up to 150 rounds of 100 ms
        // looper time plus 20 ms real sleep for isFinishing to turn true, and stops early once it
        // does.
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();
        for (int i = 0; i < 150 && !editor.isFinishing(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("the editor closed", editor.isFinishing());
    }

    /** A finger's tap on the view: down and up at its centre, dispatched from the window. */
    private static void tap(View view) {
        // Window coordinates are used because the events go to the root view, which routes them
        // down through the hierarchy; unlike performClick, this exercises the real touch handling.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not laid out has width 0, and its centre would fall at its top-left
        // corner, so the tap would miss.
        assertTrue("the view is laid out", view.getWidth() > 0);
        // Example: a view at (100, 200) in the window, 80 wide and 40 high, is tapped at (140,
        // 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up event keeps the same down time and comes 50 ms later, so the pair reads as one
        // short tap and not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the click, and anything it posts, 400 ms of looper time.
        idle(400);
    }

    private static int queryInt(String sql, int id) {
        // The id is bound as the single ? argument. moveToFirst must succeed, so a missing row
        // fails the test, and column 0 is read as an int.
        Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery(sql, new String[] { String.valueOf(id) });
        assertTrue(c.moveToFirst());
        int value = c.getInt(0);
        c.close();
        return value;
    }

    /** The header time set to 00:00 is saved. */
    @Test
    public void memoTimeOfMidnightIsSaved() throws Exception {
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        // The stored time is checked to be non-zero before the change, so a 0 at the end proves
        // the new time was saved and was not there from the start.
        AmznMemoActivity editor = openFirstListed();
        int id = editor.getEditor().getDbId();
        assertTrue(queryInt("SELECT chhmmss FROM memo WHERE _id = ?", id) != 0);
        // If edit mode is off, the title bar's right button turns it on before the header time is
        // clicked.
        if (!editor.isEditModeOn()) editor.findViewById(ViewIds.imgTitBarRight).performClick();

        editor.findViewById(ViewIds.txtHeaderTime).performClick();
        // The click shows a time picker, which is taken as the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(0, 0) sets 00:00, and the positive button hands that time to the editor
        // before the save.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saveAndClose(editor);

        // After the save the stored time for 00:00 must read back as 0.
        assertEquals(0, queryInt("SELECT chhmmss FROM memo WHERE _id = ?", id));
    }

    /** An imported Evernote memo opened before any list drew it is then shown by the detailed list. */
    @Test
    public void evernoteMemoOpenedFirstIsShownByTheDetailedList() throws Exception {
        // an imported note, as NoteImportCallback stores it: flag 4 and no thumbnail of its own
        ResourceHelper.initResources(RuntimeEnvironment.getApplication());
        // The memo is saved before any screen starts, so resources and MemoSession's statics are
        // set up directly here.
        MemoSession.init(RuntimeEnvironment.getApplication());
        // The memo goes into the group that ensureDefaultGroup returns, with flags 4 and one text
        // item; save must succeed before its id is used.
        MemoSession imported = new MemoSession(GroupRepository.getInstance(RuntimeEnvironment.getApplication()).ensureDefaultGroup(),
                0, 20240110, 90000); // a note of an earlier year: its row lies below the main list's first screen
        imported.setTitle("From Evernote", false);
        imported.setFlags(4);
        Memo text = new Memo(imported);
        text.setText("Pack the tent");
        imported.addSubMemo(text);
        assertTrue(imported.save());

        // a later start from the memo's home-screen shortcut (launch action 2) opens it in the editor
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN)
                .putExtra("launch_action", 2).putExtra("launch_load_memodbid", imported.getDbId()));
        // Main, started with launch action 2 and the memo's id, starts the editor directly, and
        // that editor must hold this memo's id.
        AmznMemoActivity editor = follow(main);
        assertEquals(imported.getDbId(), editor.getEditor().getDbId());
        // Back closes the editor without opening any list, so no list has drawn the memo before
        // the detailed list opens.
        editor.onBackPressed();
        idle(300);

        main.findViewById(ViewIds.lytFooterItem3).performClick(); // "Detailed list"
        AmznMemoListActivity list = follow(main);
        ListView rows = list.findViewById(ViewIds.lstMemos);
        // Every row is built through the adapter, not only the rows on screen, so rows below the
        // first screen are checked too. The title view is chosen by the list's view mode: mode 2
        // uses the detailed title.
        boolean shown = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView title = row.findViewById(list.getViewMode() == 2 ? ViewIds.txtDetailTitle : ViewIds.txtSimpleTitle);
            // endsWith is used because the drawn title may carry text before the memo's own title.
            shown |= title != null && title.getText().toString().endsWith("From Evernote");
        }
        assertTrue("the imported memo's row is drawn", shown);
    }

    /** A macro added to an emptied list is kept. */
    @Test
    public void macroAddedToAnEmptiedListIsKept() throws Exception {
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        // A new memo opens the editor, and the keyboard bar's macro button starts the macro list,
        // which is built straight from the editor's started intent.
        main.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        AmznMemoActivity editor = follow(main);
        editor.onKeyboardBarClick(ViewIds.btnKbdFavTxt);
        Intent open = shadowOf(editor).getNextStartedActivity();
        ActivityController<AmznMyMacroListActivity> first = Robolectric.buildActivity(AmznMyMacroListActivity.class, open).setup();
        AmznMyMacroListActivity macros = first.get();
        ListView phrases = macroList(macros);
        // Each round erases row 0 and confirms the dialog; the loop ends only when the adapter
        // reports no rows, so every stored phrase is gone before the new one is added.
        while (phrases.getAdapter().getCount() > 0) {
            phrases.getAdapter().getView(0, null, phrases).findViewById(ViewIds.imgErase).performClick();
            idle(100);
            ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();
            idle(100);
        }
        // The title bar's right button asks for a new phrase in an input dialog.
        macros.findViewById(ViewIds.imgTitBarRight).performClick();
        idle(100);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("See you at noon");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        macros.findViewById(ViewIds.btnBottomPositive).performClick(); // close
        // The first list is destroyed before the editor opens the list again, so the second screen
        // is a new instance, and its single row must come from what was kept.
        first.destroy();

        editor.onKeyboardBarClick(ViewIds.btnKbdFavTxt);
        AmznMyMacroListActivity again = Robolectric.buildActivity(AmznMyMacroListActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Exactly one phrase, the one just entered, shows that the addition to the emptied list
        // was kept.
        assertEquals(1, macroList(again).getAdapter().getCount());
        assertEquals("See you at noon", macroList(again).getAdapter().getItem(0));
    }

    /** The phrase list, under the title bar. */
    private static ListView macroList(Activity macros) {
        // Child 1 of the root layout is taken as the list, with the title bar at child 0; another
        // child order breaks this lookup with a ClassCastException or a wrong view.
        return (ListView) ((ViewGroup) macros.findViewById(ViewIds.lytMainRoot)).getChildAt(1);
    }

    /** A finger's tap on the record and stop buttons records and stops. */
    @Test
    public void voiceButtonsTakeAFinger() throws Exception {
        // The recording preferences, audiorec_inited among them, are stored before follow builds
        // the editor.
        main = AmznMainActivityTest.openFunction(14);
        // the recording format as the recording options store it, and a microphone giving silence in real time
        Preferences.putBoolean("audiorec_inited", true);
        Preferences.putInt("audiorec_samplerate", 44100);
        Preferences.putInt("audiorec_channel", AudioFormat.CHANNEL_IN_MONO);
        // Robolectric's AudioRecord reads from this source. Each read sleeps size * 1000 / 88200
        // ms and reports the full size, which paces the data at 88200 bytes per second; for
        // example, a 4096-byte read sleeps 46 ms. The buffer's bytes are not touched.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    // An interrupted sleep reports 0 bytes read instead of throwing out of the
                    // reader.
                    return 0;
                }
                return size;
            }
        });
        AmznMemoActivity editor = follow(main);
        // The submemo found under 64 is cast to the voice panel, so a missing or different item
        // fails here.
        VoiceMemoPanel voice = (VoiceMemoPanel) editor.findSubmemo(64);

        // The buttons get real touch events, not performClick.
        tap(voice.getView().findViewById(ViewIds.imgLeftButton)); // record
        assertTrue("recording", voice.getRecorder().isRecording());
        // 300 ms of real time lets the paced reads run before the stop.
        Thread.sleep(300);
        tap(voice.getView().findViewById(ViewIds.imgRightButton)); // stop
        // isRecording must be false right after the stop tap and its 400 ms of looper time.
        assertTrue("stopped", !voice.getRecorder().isRecording());
    }

    /** The stop waits for the writer: all the sound the microphone gave is in the recording. */
    @Test
    public void stoppedRecordingKeepsAllItsSound() throws Exception {
        main = AmznMainActivityTest.openFunction(14);
        Preferences.putBoolean("audiorec_inited", true);
        Preferences.putInt("audiorec_samplerate", 44100);
        Preferences.putInt("audiorec_channel", AudioFormat.CHANNEL_IN_MONO);
        // Counts every byte the source reported. It is an AtomicLong because the reads may come
        // from another thread.
        final AtomicLong given = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 88200); // in real time
                } catch (InterruptedException e) {
                    return 0;
                }
                given.addAndGet(size);
                return size;
            }
        });
        VoiceMemoPanel voice = (VoiceMemoPanel) ((AmznMemoActivity) follow(main)).findSubmemo(64);
        tap(voice.getView().findViewById(ViewIds.imgLeftButton)); // record
        // The path is taken while the recording runs.
        String wav = voice.getRecorder().getWavPath();
        Thread.sleep(500);
        tap(voice.getView().findViewById(ViewIds.imgRightButton)); // stop
        // A further 500 ms of real time passes before the file is measured.
        Thread.sleep(500);
        // The file must be the canonical 44-byte WAV header plus exactly the bytes the source
        // gave, with none lost or added. For example, three reads of 4096 bytes give 44 + 12288 =
        // 12332.
        assertEquals(44 + given.get(), new File(wav).length());
    }

    /** A microphone that refuses to open leaves the voice memo idle, and the screen goes on. */
    @Test
    @Config(shadows = RefusedMicrophone.class)
    public void recordWithARefusedMicrophoneStaysIdle() throws Exception {
        // @Config swaps in RefusedMicrophone for AudioRecord's native calls in this test only.
        main = AmznMainActivityTest.openFunction(14);
        Preferences.putBoolean("audiorec_inited", true);
        Preferences.putInt("audiorec_samplerate", 44100);
        Preferences.putInt("audiorec_channel", AudioFormat.CHANNEL_IN_MONO);
        VoiceMemoPanel voice = (VoiceMemoPanel) ((AmznMemoActivity) follow(main)).findSubmemo(64);
        tap(voice.getView().findViewById(ViewIds.imgLeftButton)); // record
        // The tap must not start a recording.
        assertTrue("idle", !voice.getRecorder().isRecording());
    }

    /** The system's recorder as it is without the microphone permission: it does not initialize. */
    @Implements(AudioRecord.class)
    public static class RefusedMicrophone {
        /**
         * Returns a fixed positive size of 4096 bytes, so the only failure comes from
         * native_setup.
         */
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 4096;
        }

        /**
         * Returning AudioRecord.ERROR from native setup makes the constructed AudioRecord fail to
         * initialize.
         */
        @Implementation
        protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int indexMask,
                int format, int bufferBytes, int[] session, Parcel source, long nativeRecord, int history, int flags) {
            return AudioRecord.ERROR;
        }
    }

    /** After a group change the stars show the memo's new priority. */
    @Test
    public void memoInformationRedrawsTheStarsAfterAGroupChange() throws Exception {
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        AmznMemoActivity editor = openFirstListed();
        // The editor's detail-info option opens the information screen for the memo just opened.
        editor.onOptionMenuClick(ViewIds.btnMemoOptionDetailInfo);
        AmznMemoInfoActivity info = follow(editor);
        TextView stars = info.findViewById(ViewIds.txtMemoPriority);
        while (!"★★★☆☆".equals(stars.getText().toString())) stars.performClick();

        // The loop above clicks the stars until they read three of five, and it never ends if that
        // text is never shown. The group field then starts the group picker for a result.
        info.findViewById(ViewIds.txtMemoGroup).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The picker is built from its intent's component the same way follow builds screens, but
        // without the idling.
        Activity groups = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName())
                .asSubclass(Activity.class), pick.intent).setup().get();
        ListView rows = groups.findViewById(ViewIds.lstGroups);
        int other = -1;
        // Picks the first row that is a Group with an id other than the memo's current group; rows
        // that are not Groups are skipped.
        for (int i = 0; i < rows.getAdapter().getCount() && other < 0; i++) {
            Object group = rows.getAdapter().getItem(i);
            if (group instanceof Group && ((Group) group).getId() != info.memo.getGroup().getId()) other = i;
        }
        assertTrue("another group is listed", other >= 0);
        rows.performItemClick(rows.getAdapter().getView(other, null, rows), other, other);
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // are handed to the info screen as the answer to its request.
        shadowOf(info).receiveResult(pick.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());

        // The memo takes the new group's default priority, and the stars show that many filled
        // stars followed by empty ones: priority 4 gives ★★★★ plus ☆, and priority 0 gives ☆☆☆☆☆.
        assertEquals(((Group) rows.getAdapter().getItem(other)).getDefaultPriority(), info.memo.getPriority());
        assertEquals("★★★★★".substring(0, info.memo.getPriority()) + "☆☆☆☆☆".substring(info.memo.getPriority()),
                stars.getText().toString());
        info.onBackPressed();
        // Back must set a result whose boolean extra under that key is true.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("4118431905", false));
    }

    private static String picture() throws Exception {
        // Writes a 40 by 30 green JPEG at quality 90 to the cache directory. Every call overwrites
        // the same file and returns its path.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.jpg");
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getPath();
    }

    /** The fit mode picked with a tap is applied to the next photo memo. */
    @Test
    public void photoFitModeIsApplied() throws Exception {
        main = AmznMainActivityTest.openFunction(12); // the photo memo; its picker's choice is what addPhoto takes
        PhotoSubmemoView photo = (PhotoSubmemoView) ((AmznMemoActivity) follow(main)).findSubmemo(8);
        // addPhoto must return true before the view is read, and a new photo starts as
        // CENTER_CROP.
        assertTrue(photo.addPhoto(picture()));
        ImageView shown = photo.getView().findViewById(ViewIds.imgPhoto);
        assertEquals(ImageView.ScaleType.CENTER_CROP, shown.getScaleType());
        tap(shown); // the first tap makes the photo the active item, the second fits it
        tap(shown);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, shown.getScaleType());

        // A second photo memo, opened through the same function from main, must start in the fit
        // mode picked for the first.
        main.launchFunction(12);
        PhotoSubmemoView next = (PhotoSubmemoView) ((AmznMemoActivity) follow(main)).findSubmemo(8);
        assertTrue(next.addPhoto(picture()));
        assertEquals(ImageView.ScaleType.CENTER_INSIDE,
                ((ImageView) next.getView().findViewById(ViewIds.imgPhoto)).getScaleType());
    }

    /** The system camera gets a content URI it may write; a shared picture one it may read. */
    @Test
    public void cameraAndShareHandContentUris() throws Exception {
        // The device is made to report a camera before anything starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main = AmznMainActivityTest.openFunction(12);
        AmznMemoActivity editor = follow(main);
        // Opening the photo memo starts a picker for a result. The picker is built, its camera
        // choice is clicked, and its result is handed back to the editor by hand.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName())
                .asSubclass(Activity.class), pick.intent).setup().get();
        picker.findViewById(ViewIds.typeCamera).performClick();
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
        // The editor's next request for a result is the image capture. Its EXTRA_OUTPUT must be a
        // content URI, and write permission must be granted.
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The editor is finished before the detailed-list part starts.
        editor.finish();

        // the detailed list: long-press a memo with pictures, Share, Image, with one app that takes pictures
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Send";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), gallery);
        main.findViewById(ViewIds.lytFooterItem3).performClick();
        AmznMemoListActivity list = follow(main);
        ListView rows = list.findViewById(ViewIds.lstMemos);
        Intent chooser = null;
        // Rows are tried in order until one yields a chooser; rows whose ListItem.enabled is set
        // are skipped.
        for (int row = 0; row < rows.getAdapter().getCount() && chooser == null; row++) {
            if (((ListItem) rows.getAdapter().getItem(row)).enabled) continue;
            ((ListItem) rows.getAdapter().getItem(row)).lineView = rows.getAdapter().getView(row, null, rows);
            // The row's lineView is filled from the adapter first, because the long-click is given
            // no view.
            list.onItemLongClick(rows, null, row, row);
            // Item 1 of the long-press menu is picked. If the newest dialog after that is a
            // different list dialog, its Image item is picked and the chooser is taken from the
            // list's started intents; a row that gives no such dialog is passed over.
            MaterialDialog share = pick(1);
            MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
            if (options != share && options.getListView() != null) {
                for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
                    if ("Image".equals(options.getListView().getAdapter().getItem(i).toString())) {
                        pick(i);
                        chooser = shadowOf(list).getNextStartedActivity();
                    }
                }
            }
        }
        assertNotNull("the share sheet came up", chooser);
        // The share intent sits inside the chooser as EXTRA_INTENT. It must carry at least one
        // stream, every stream must be a content URI, and read permission must be granted.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(!streams.isEmpty());
        for (Uri uri : streams) assertEquals("content", uri.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Taps the item of the latest list dialog. */
    private static MaterialDialog pick(int position) {
        // Idles 50 ms so the dialog shows before it is read, and 50 ms after the click for its
        // handler. It returns the dialog that was clicked, which callers compare with the next
        // newest dialog.
        idle(50);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle(50);
        return dialog;
    }

    /** After "..", rows reused for folders show no size. */
    @Test
    public void filePickerShowsNoSizeOnFolderRows() throws Exception {
        // Creates a Docs folder on external storage holding one 12 KiB file, plan.txt; mkdirs must
        // create the folder, so a folder that already exists fails here.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        assertTrue(docs.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(docs, "plan.txt"));
        out.write(new byte[12 * 1024]);
        out.close();
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        AmznMemoActivity editor = follow(main);
        // The attach item is added to a new memo, and its add button starts the file picker.
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoAttach);
        editor.findSubmemo(1024).getView().findViewById(ViewIds.imgAdd).performClick();
        Activity picker = follow(editor);
        ListView rows = picker.findViewById(ViewIds.lstItems);

        // The click position is Docs' index among the laid-out rows, which matches its adapter
        // position only while the list shows from row 0.
        rows.performItemClick(null, names(rows).indexOf("Docs"), 0);
        idle(100);
        // Inside Docs, only the parent entry and the file are shown.
        assertEquals(Arrays.asList("..", "plan.txt"), names(rows));
        rows.performItemClick(null, 0, 0); // ".."
        idle(100);
        // After going up, the path of the folder shown is read from txtFolder, and each row is
        // checked against that folder on disk.
        File folder = new File(((TextView) picker.findViewById(ViewIds.txtFolder)).getText().toString());
        // More than two rows must be laid out, so rows beyond the two shown inside Docs are
        // checked as well.
        assertTrue(rows.getChildCount() > 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(ViewIds.txtFileName)).getText().toString();
            // Only the parent entry and rows that name a folder in that path must have empty size
            // text; file rows are not checked.
            if (name.equals("..") || new File(folder, name).isDirectory()) {
                assertEquals(name, "", ((TextView) row.findViewById(ViewIds.txtSize)).getText().toString());
            }
        }
    }

    /** A tapped attachment reaches the viewer as a content URI that it may read. */
    @Test
    public void attachedFileOpensInTheViewerAsAContentUri() throws Exception {
        main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        AmznMemoActivity editor = follow(main);
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoAttach);
        AttachmentFieldView files = (AttachmentFieldView) editor.findSubmemo(1024);
        // The JPEG from picture is attached, and addFile must succeed.
        assertTrue(files.addFile(picture()));
        View row = files.getView().findViewById(ViewIds.txtFileName);
        row.performClick(); // the first tap makes the attachments the active item, the second opens the file
        row.performClick();
        // The viewer's intent must be ACTION_VIEW of a content URI typed image/jpeg, with read
        // permission granted.
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("image/jpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The names the list's laid-out rows show. */
    private static List<String> names(ListView rows) {
        // Reads only the rows laid out as children, in screen order, not every adapter item.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(ViewIds.txtFileName)).getText().toString());
        }
        return names;
    }
}
