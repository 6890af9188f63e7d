/*
 * Drives the memo editor activity, AmznMemoActivity, through each sub-memo kind the way a user or
 * a picker screen would, then saves and reopens the memo to prove its content survives the
 * database round trip. setUp clears static state the editor and app keep between launches, then an
 * empty caller activity starts the editor for result; follow builds the started editor from that
 * intent and lets the main looper run. save clicks the title bar's check, waits for the editor to
 * finish and reads the newest memo id; saveAndReopen restarts the editor on that id. Some tests go
 * through the main screen, a local geocoding server, a camera shadow or a fake microphone instead.
 */
package com.valdarex.view.note.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.custom.AmznMapV2Activity;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.MemoSettings;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyRichEditText;
import com.valdarex.view.note.memo.submemo.AttachmentFieldView;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.LocationMemoView;
import com.valdarex.view.note.memo.submemo.PhotoSubmemoView;
import com.valdarex.view.note.memo.submemo.SubMemoController;
import com.valdarex.view.note.memo.submemo.TaskMemo;
import com.valdarex.view.note.memo.submemo.TextImgSubmemoView;
import com.valdarex.view.note.memo.submemo.VoiceMemoPanel;
import com.valdarex.view.note.memo.submemo.table.HeaderCell;
import com.valdarex.view.note.memo.submemo.table.TableCell;
import com.valdarex.view.note.memo.submemo.table.TableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each sub-memo kind is added in the memo editor the way the editor hosts it (add menu, or the
 * result hand-over a picker screen would make), edited through its views, saved with the title
 * bar's check, and opened again from the memo's id.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmemoViewsTest {
    /**
     * The Robolectric application; its cache directory holds the pictures and sound files the
     * tests create.
     */
    private Application app;
    /**
     * The activity the editor is started from; follow reads the next start-for-result intent off
     * it, and some tests replace it with the main screen.
     */
    private Activity caller;

    @Before
    public void freshProcess() throws Exception {
        // These static values outlive a single test in Robolectric's shared process, so each is
        // put back to its start value before the editor is launched.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        DataTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        AmznApplication.getInstance().setKey();
        // the editor's start hand-off fields
        for (String name : new String[] {"launchEditor", "pendingMemo", "launchBounds"}) {
            // Reflection reaches the editor's private static hand-off fields and nulls them, so a
            // launch pending from an earlier test cannot reach this test's editor.
            Field field = AmznMemoActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // launchMode is an int field, so it is reset with setInt to 0 rather than to null.
        Field mode = AmznMemoActivity.class.getDeclaredField("launchMode");
        mode.setAccessible(true);
        mode.setInt(null, 0);
        // Sub-memo items kept in a static pool are released so a new editor starts without views
        // left from the last one.
        BaseMemoItem.releaseAll();
        // spinners select the way a device does (after layout), not with an immediate callback
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The caller is created after the spinner property is set, so every view the tests build
        // sees the real selection behaviour.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() throws Exception {
        // Clears the spinner property, the fake microphone source and any main screen started,
        // then empties the database for the next test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        ShadowAudioRecord.clearSource();
        AmznMainActivityTest.releaseMain();
        DataTestSupport.reset();
    }

    /**
     * Takes the intent the caller last started for a result, runs the editor through its lifecycle
     * with it, then runs the main looper for 600 ms so posted layout and loading work is done.
     */
    private AmznMemoActivity follow() {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        AmznMemoActivity editor = Robolectric.buildActivity(AmznMemoActivity.class, started).setup().get();
        idle(600);
        return editor;
    }

    /**
     * Advances Robolectric's paused main looper by the given time, running every task due in it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts a new memo from the plain caller; a new memo must open in edit mode.
     */
    private AmznMemoActivity newMemo() {
        AmznMemoActivity.start(caller);
        AmznMemoActivity editor = follow();
        assertTrue(editor.isEditModeOn());
        return editor;
    }

    /** A new memo from the main screen's footer "New memo", after a first start with the sample memos. */
    AmznMemoActivity newMemoFromMain() throws Exception {
        // The main activity is started after the first-start state is set, so the sample memos
        // exist and it becomes the caller of the editor.
        AmznMainActivityTest.firstStartState();
        caller = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        caller.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        AmznMemoActivity editor = follow();
        assertTrue(editor.isEditModeOn());
        return editor;
    }

    /** Saves with the title bar's check and opens the memo again from its id. */
    AmznMemoActivity saveAndReopen(AmznMemoActivity editor) throws InterruptedException {
        // startForId must accept the id save returns; follow then opens the editor it started.
        assertTrue(AmznMemoActivity.startForId(caller, save(editor)));
        return follow();
    }

    /** Saves with the title bar's check; returns the memo's id. */
    int save(AmznMemoActivity editor) throws InterruptedException {
        // The title bar's check saves the memo and closes the editor.
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();
        // The loop runs the main looper in 100 ms steps and sleeps 20 ms of real time so work on
        // other threads can go on, stopping when the editor is finishing or 15 seconds have
        // passed.
        long end = System.currentTimeMillis() + 15000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("the editor closed", editor.isFinishing());
        // The id is taken from the highest _id in the memo table, which is the memo just stored
        // because rows only get larger ids.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT _id FROM memo ORDER BY _id DESC", null);
        assertTrue("the memo was stored", c.moveToFirst());
        int id = c.getInt(0);
        c.close();
        return id;
    }

    static BaseMemoItem item(AmznMemoActivity editor, int kind) {
        // findSubmemo looks up the editor's sub-memo of the given kind; the assertion names the
        // kind when none is found.
        BaseMemoItem found = editor.findSubmemo(kind);
        assertNotNull("a sub-memo of kind " + kind, found);
        return found;
    }

    private static AlertDialog latestAlert() {
        // The dialog is shown by a posted task, so the looper runs 300 ms before the latest alert
        // dialog is read.
        idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Writes a 40 by 30 bitmap filled with one colour as a JPEG at quality 90 in the cache
     * directory; the tests hand its path over as a picked picture or file.
     */
    private File picture(String name, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /**
     * Depth-first search that collects rich editors in child order, so get(0) is the first one in
     * layout; a rich editor's own children are not searched.
     */
    private static ArrayList<CkyRichEditText> richEditors(View root) {
        ArrayList<CkyRichEditText> found = new ArrayList<>();
        if (root instanceof CkyRichEditText) {
            found.add((CkyRichEditText) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(richEditors(group.getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void tableAddsARowAndAColumnAndKeepsCellTextAfterSave() throws Exception {
        // Kind 32 is what the table menu entry adds; its model holds the header list and the row
        // list.
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTable);
        SubMemoController table = (SubMemoController) item(editor, 32);
        MemoSettings model = (MemoSettings) table.getModel();
        // a new table has two columns and two rows
        assertEquals(2, model.getHeaders().size());
        assertEquals(2, model.getRows().size());

        // One added row and one added column make the new 2 by 2 table 3 by 3, and the new row
        // gets a cell for every column.
        table.getView().findViewById(R.id.imgTableAddRow).performClick();
        table.getView().findViewById(R.id.imgTableAddCol).performClick();
        assertEquals(3, model.getHeaders().size());
        assertEquals(3, model.getRows().size());
        assertEquals(3, ((TableRow) model.getRows().get(2)).getCells().size());

        // the cell's text goes in through the table's input dialog
        TableCell cell = (TableCell) ((TableRow) model.getRows().get(2)).getCells().get(2);
        // The table's input dialog writes the typed text into the cell when its positive button is
        // pressed; the same dialog then names the third header.
        table.getTableView().showInputDialog(cell);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("ferry 9:40");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        table.getTableView().showInputDialog(model.getHeaders().get(2));
        input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Time");
        input.getActionButton(DialogAction.POSITIVE).performClick();

        // After the save and reopen, the table is rebuilt from the database, so the size and texts
        // come from the stored rows.
        AmznMemoActivity reopened = saveAndReopen(editor);
        MemoSettings loaded = (MemoSettings) ((SubMemoController) item(reopened, 32)).getModel();
        assertEquals(3, loaded.getHeaders().size());
        assertEquals(3, loaded.getRows().size());
        assertEquals("Time", ((HeaderCell) loaded.getHeaders().get(2)).getTitle());
        assertEquals("ferry 9:40",
                ((TableCell) ((TableRow) loaded.getRows().get(2)).getCells().get(2)).getText());
    }

    /** A stored table whose lines are missing (the save skips a line whose insert fails) opens with its headers. */
    @Test
    public void tableWithoutStoredLinesOpens() throws Exception {
        // Only the first header is given a title; the table keeps its default rows, which are
        // saved with it.
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTable);
        SubMemoController table = (SubMemoController) item(editor, 32);
        table.getTableView().showInputDialog(((MemoSettings) table.getModel()).getHeaders().get(0));
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Time");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        int memo = save(editor);
        // Deleting every stored table line leaves a table that has headers and no rows.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL("DELETE FROM submm_tableln");

        assertTrue(AmznMemoActivity.startForId(caller, memo));
        AmznMemoActivity reopened = follow();
        // The editor must stay open on such a table and show the stored header with zero rows.
        assertFalse("the editor closed on an error", reopened.isFinishing());
        MemoSettings loaded = (MemoSettings) ((SubMemoController) item(reopened, 32)).getModel();
        assertEquals("Time", ((HeaderCell) loaded.getHeaders().get(0)).getTitle());
        assertEquals(0, loaded.getRows().size());
    }

    @Test
    public void textIsSavedAndReopened() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 1 is the text sub-memo a new memo already holds; its text includes a line break,
        // which must survive the save.
        item(editor, 1).getEditText().setText("buy stamps\nand envelopes");

        AmznMemoActivity reopened = saveAndReopen(editor);
        assertEquals("buy stamps\nand envelopes", item(reopened, 1).getText());
    }

    @Test
    public void textAndImageKeepBothPartsAfterSave() throws Exception {
        AmznMemoActivity editor = newMemo();
        // type 0: the photo first, the text below
        TextImgSubmemoView pair = (TextImgSubmemoView) editor.insertSubmemo(2, 0, true,
                new PairSubmemo(editor.getEditor(), 0));
        richEditors(pair.getView()).get(0).setText("harbour at dawn");
        // requestPhotoAccess must return true before addImage takes the decoded picture and its
        // path.
        assertTrue(pair.requestPhotoAccess());
        File photo = picture("harbour.jpg", Color.BLUE);
        pair.addImage(android.graphics.BitmapFactory.decodeFile(photo.getPath()), photo.getPath());
        assertTrue(pair.hasImage());

        AmznMemoActivity reopened = saveAndReopen(editor);
        TextImgSubmemoView loaded = (TextImgSubmemoView) item(reopened, 2);
        assertEquals("harbour at dawn", loaded.getText());
        // The stored pair must come back with the typed text and a picture in its photo part.
        assertTrue("the photo part shows the stored picture", loaded.hasImage());
    }

    /** Styled text of a text and image memo keeps its plain text in the record's options; plain text drops it. */
    @Test
    public void textAndImageKeepThePlainTextOption() throws Exception {
        AmznMemoActivity editor = newMemo();
        TextImgSubmemoView pair = (TextImgSubmemoView) editor.insertSubmemo(2, 0, true,
                new PairSubmemo(editor.getEditor(), 0));
        // The first seven characters, "harbour", are set bold, so the text is styled.
        SpannableString bold = new SpannableString("harbour at dawn");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        richEditors(pair.getView()).get(0).setText(bold);
        assertTrue(pair.requestPhotoAccess());
        File photo = picture("harbour.jpg", Color.BLUE);
        pair.addImage(android.graphics.BitmapFactory.decodeFile(photo.getPath()), photo.getPath());
        AmznMemoActivity reopened = saveAndReopen(editor);
        // After a styled save the text record's option holds "puretxt=" followed by the plain
        // text.
        assertEquals("puretxt=harbour at dawn", pairTextOption());

        // Plain text typed over it and saved again leaves no option, which pairTextOption reads as
        // an empty string.
        richEditors(item(reopened, 2).getView()).get(0).setText("harbour at noon");
        save(reopened);
        assertEquals("", pairTextOption());
    }

    /** View mode shows a text and image memo's typed text as lines; editing again and saving keeps it. */
    @Test
    public void textAndImageShowTheTypedTextInViewModeAndKeepIt() throws Exception {
        AmznMemoActivity editor = newMemo();
        TextImgSubmemoView pair = (TextImgSubmemoView) editor.insertSubmemo(2, 0, true,
                new PairSubmemo(editor.getEditor(), 0));
        assertTrue(pair.requestPhotoAccess());
        File photo = picture("harbour.jpg", Color.BLUE);
        pair.addImage(android.graphics.BitmapFactory.decodeFile(photo.getPath()), photo.getPath());
        // The text is typed after the picture is added, the reverse of the other pair tests.
        richEditors(pair.getView()).get(0).setText("harbour at dawn");

        // The title bar's right button switches the editor between edit and view mode.
        editor.findViewById(ViewIds.imgTitBarRight).performClick(); // view mode
        // In view mode the pair holds no rich editor; the first child of lytMemo2 is a text view
        // showing the typed text.
        assertTrue("no editor in view mode", richEditors(pair.getView()).isEmpty());
        TextView lines = (TextView) ((ViewGroup) pair.getView().findViewById(R.id.lytMemo2)).getChildAt(0);
        assertEquals("harbour at dawn", lines.getText().toString());

        editor.findViewById(ViewIds.imgTitBarRight).performClick(); // edit mode
        assertEquals("harbour at dawn", richEditors(pair.getView()).get(0).getText().toString());
        save(editor);
        // Reads the stored text value back directly, so it must equal the typed text exactly.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT value FROM ctnt_txt WHERE value LIKE '%harbour%'", null);
        assertTrue(c.moveToFirst());
        assertEquals("harbour at dawn", c.getString(0));
        c.close();
    }

    /** A search in a memo that holds a two-photo memo marks the hits of its text. */
    @Test
    public void searchPassesOverTwoPhotos() throws Exception {
        AmznMemoActivity editor = newMemo();
        richEditors(item(editor, 1).getView()).get(0).setText("harbour at dawn");
        // A pair built with type 2 is inserted at position 1, after the text sub-memo holding
        // "harbour at dawn".
        editor.insertSubmemo(2, 1, true, new PairSubmemo(editor.getEditor(), 2));
        editor.onOptionMenuClick(ViewIds.btnMemoOptionSearch);
        editor.onSearchTextChanged("dawn");
        // The search for "dawn" must count one hit, in the text sub-memo.
        assertEquals(1, com.valdarex.model.calendar2.ItemNavigator.getCount());
    }

    /** The option of the stored text part. */
    private String pairTextOption() {
        // Finds the stored text part by its content and returns its option column, with NULL read
        // as an empty string.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT option FROM ctnt_txt WHERE value LIKE '%harbour%'", null);
        assertTrue(c.moveToFirst());
        String option = c.isNull(0) ? "" : c.getString(0);
        c.close();
        return option;
    }

    @Test
    public void diaryKeepsTemperatureAndHumidity() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 4 is the diary the menu entry adds; tapping its temperature and humidity label
        // opens a dialog once the looper has run.
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoDiary);
        BaseMemoItem diary = item(editor, 4);
        diary.getView().findViewById(R.id.txtTH).performClick();
        idle(700);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.memo_diarysubmemo_temper_edittext)).setText("21.5");
        ((EditText) dialog.findViewById(R.id.memo_diarysubmemo_humidity_edittext)).setText("40");
        // The dialog's positive button stores 21.5 and 40, and the label must later show "21.5"
        // and "40%".
        dialog.findViewById(ViewIds.btnPositive).performClick();
        idle(100);

        AmznMemoActivity reopened = saveAndReopen(editor);
        TextView th = (TextView) item(reopened, 4).getView().findViewById(R.id.txtTH);
        assertTrue(th.getText().toString(), th.getText().toString().contains("21.5"));
        assertTrue(th.getText().toString(), th.getText().toString().contains("40%"));
    }

    @Test
    public void photoKeepsThePictureAfterSave() throws Exception {
        AmznMemoActivity editor = newMemo();
        // addSubmemo with kind 8 returns the photo view directly; before any picture it has no
        // thumbnail.
        PhotoSubmemoView photo = (PhotoSubmemoView) editor.addSubmemo(8, true);
        assertEquals(null, photo.getThumbnail());
        // what the editor does with a picked gallery image (request 535)
        File picked = picture("garden.jpg", Color.GREEN);
        assertTrue(photo.addPhoto(picked.getPath()));

        AmznMemoActivity reopened = saveAndReopen(editor);
        PhotoSubmemoView loaded = (PhotoSubmemoView) item(reopened, 8);
        // The reopened photo must point to a file that exists and show a thumbnail made from it.
        assertTrue(FileUtils.exists(loaded.getPaths()[0], false));
        assertNotNull(loaded.getThumbnail());
    }

    @Test
    public void todoKeepsTitleStatusAndPeriod() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 16 is the to-do sub-memo; its title, status spinner position and period toggle are
        // set on its view.
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTodo);
        View todo = item(editor, 16).getView();
        ((EditText) todo.findViewById(ViewIds.edtTitle)).setText("renew passport");
        ((Spinner) todo.findViewById(ViewIds.spnStatus)).setSelection(2);
        todo.findViewById(ViewIds.imgSetPeriod).performClick();
        // The start date label shown once the period is on is kept, so the reopened label must
        // read the same.
        String start = ((TextView) todo.findViewById(ViewIds.txtStartDate)).getText().toString();

        AmznMemoActivity reopened = saveAndReopen(editor);
        View loaded = item(reopened, 16).getView();
        assertEquals("renew passport", ((EditText) loaded.findViewById(ViewIds.edtTitle)).getText().toString());
        assertEquals(2, ((Spinner) loaded.findViewById(ViewIds.spnStatus)).getSelectedItemPosition());
        assertTrue("the period stays on", loaded.findViewById(ViewIds.imgSetPeriod).isSelected());
        assertEquals(start, ((TextView) loaded.findViewById(ViewIds.txtStartDate)).getText().toString());
    }

    @Test
    public void timedTodoRingsAtItsTime() throws Exception {
        // This to-do is created from the main screen, where the alarm is stored when the memo is
        // saved.
        AmznMemoActivity editor = newMemoFromMain();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTodo);
        View todo = item(editor, 16).getView();
        ((EditText) todo.findViewById(ViewIds.edtTitle)).setText("Take Rex to the vet");
        todo.findViewById(ViewIds.imgSetPeriod).performClick();
        todo.findViewById(ViewIds.txtStartTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker is set to 10:30 and confirmed, then the date picker to two days from
        // today.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected start is today plus two days at 10:30:00, in the local time zone.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 30);
        start.set(Calendar.SECOND, 0);
        todo.findViewById(ViewIds.txtStartDate).performClick();
        android.app.Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.findViewById(ViewIds.btnPositive).performClick();
        // the end moved with the start to 11:30 that day, and its label shows it
        assertEquals(((TextView) todo.findViewById(ViewIds.txtStartDate)).getText().toString(),
                ((TextView) todo.findViewById(ViewIds.txtEndDate)).getText().toString());
        // "Notification" 10 minutes before, and at the time
        ((Spinner) todo.findViewById(ViewIds.spnAlarmType1)).setSelection(1);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmTime1)).setSelection(2);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmType2)).setSelection(1);
        ((Spinner) todo.findViewById(ViewIds.spnAlarmTime2)).setSelection(0);
        // The looper runs so the spinner selections take effect before the memo is saved.
        idle(100);
        save(editor);

        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT trigger_time, content FROM alarm ORDER BY trigger_time", null);
        // Two alarms are expected, read in trigger order.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Times are compared in whole seconds; the first alarm is 600 s, ten minutes, before the
        // start, e.g. a 10:30:00 start stores 10:20:00.
        assertEquals(start.getTimeInMillis() / 1000 - 600, c.getLong(0) / 1000);
        // The alarm's content records that the to-do is not all day.
        assertTrue(c.getString(1), c.getString(1).contains("All day : OFF"));
        c.moveToNext();
        assertEquals(start.getTimeInMillis() / 1000, c.getLong(0) / 1000);
        c.close();
    }

    @Test
    public void voiceKeepsTheLoadedRecording() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 64 is the voice sub-memo.
        VoiceMemoPanel voice = (VoiceMemoPanel) editor.addSubmemo(64, true);
        File wav = new File(app.getCacheDir(), "note.wav");
        FileOutputStream out = new FileOutputStream(wav);
        out.write(new byte[64]);
        out.close();
        // Robolectric's media player reads no sound, so the file's length, 5300 ms, is registered
        // for its path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()),
                new ShadowMediaPlayer.MediaInfo(5300, 0));
        // what the editor does with an audio file picked on the audio screen (request 550): its title and path
        voice.setAudio("note", wav.getPath());
        // 5300 ms shows as "00:05", whole seconds only.
        assertEquals("00:05", ((TextView) voice.getView().findViewById(ViewIds.txtVoiceLimitTime)).getText().toString());

        AmznMemoActivity reopened = saveAndReopen(editor);
        VoiceMemoPanel loaded = (VoiceMemoPanel) item(reopened, 64);
        // The reopened voice note keeps the picked file's own path, and the panel plays from that
        // same path.
        assertEquals(wav.getPath(), loaded.getVoiceNote().getFilePath());
        assertEquals(wav.getPath(), loaded.getAudioPath());
    }

    @Test
    public void locationKeepsPlaceAddressAndSnapshot() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 128 is the location sub-memo.
        LocationMemoView place = (LocationMemoView) editor.addSubmemo(128, true);
        Bitmap snapshot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.YELLOW);
        // what the editor does with the map screen's result (request 539), south of the equator
        assertTrue(place.setLocation(-33868800, 151209300, "Circular Quay, Sydney", snapshot));

        AmznMemoActivity reopened = saveAndReopen(editor);
        LocationMemoView loaded = (LocationMemoView) item(reopened, 128);
        String label = loaded.getText();
        assertTrue(label, label.contains("-33.8688"));
        assertTrue(label, label.contains("151.2093"));
        assertTrue(label, label.endsWith("Circular Quay, Sydney"));
        // The snapshot bitmap is stored as a file, and the reopened place points to it.
        assertTrue(FileUtils.exists(loaded.getPaths()[0], false));
    }

    @Test
    public void aPlaceWestOfGreenwichPickedOnTheMapIsKept() throws Exception {
        AmznMemoActivity editor = newMemoFromMain();
        // The stub geocoding answer lists two places; the test picks the first, whose longitude is
        // west of Greenwich and so negative.
        byte[] body = ("{\"status\":\"OK\",\"results\":["
                + "{\"formatted_address\":\"Belem Tower, Lisbon\",\"geometry\":{\"location\":{\"lat\":38.6916,\"lng\":-9.216}}},"
                + "{\"formatted_address\":\"Belem, Para\",\"geometry\":{\"location\":{\"lat\":-1.4558,\"lng\":-48.4902}}}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 asks the system for any free port on the loopback address; the map screen is
        // pointed at it through the geocode URL preference.
        HttpServer responder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request to /geocode gets the same 200 answer with the JSON body, then the exchange
        // is closed.
        responder.createContext("/geocode", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        responder.start();
        Preferences.putString(AmznMapV2Activity.GEOCODE_URL_KEY,
                "http://127.0.0.1:" + responder.getAddress().getPort() + "/geocode", true);
        // With location use already agreed, the map screen opens without asking first.
        Preferences.putBoolean("agree_touse_location", true);
        int memo;
        try {
            editor.onSubmemoMenuClick(ViewIds.btnSubmemoLocation);
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            // The location menu entry starts the map screen with request code 539, which the
            // editor needs again when the result is handed back.
            assertEquals(539, started.requestCode);
            AmznMapV2Activity map = Robolectric.buildActivity(AmznMapV2Activity.class, started.intent).setup().get();
            idle(100);
            EditText search = map.findViewById(ViewIds.edtSearch);
            search.setText("Belem");
            // The search runs off the main thread, so the loop runs the looper and sleeps until
            // the list dialog of results appears, for at most 10 seconds.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            long end = System.currentTimeMillis() + 10000;
            while (!(ShadowDialog.getLatestDialog() instanceof MaterialDialog) && System.currentTimeMillis() < end) {
                idle(50);
                Thread.sleep(20);
            }
            ListView places = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
            // Clicking the first row chooses the first result, and the positive button closes the
            // map with it as the screen's result.
            places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
            map.findViewById(ViewIds.btnBottomPositive).performClick();
            idle(100);
            // The map's result code and intent are handed to the editor as the answer to its
            // request, which adds the place.
            shadowOf(editor).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
            item(editor, 128);
            memo = save(editor);
        } finally {
            // The server is stopped even when a step above fails, so its thread does not outlive
            // the test.
            responder.stop(0);
        }

        // Rows are taken by this memo's id, since the sample memos from the first start can store
        // places too.
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT latitude, longitude, address, _id FROM submm_loc WHERE memo_dbid = ?", // not a sample memo's
                        new String[] { String.valueOf(memo) });
        assertTrue("the place is stored", c.moveToFirst());
        // 38.6916 and -9.216 are stored as 38691600 and -9216000, millionths of a degree with the
        // sign kept.
        assertEquals(38691600, c.getInt(0));
        assertEquals(-9216000, c.getInt(1));
        assertEquals("Belem Tower, Lisbon", c.getString(2));
        // the memo's information (the memo list's) shows the place with its sign
        String info = LocationSubmemo.queryDisplayInfo(c.getInt(3))[0];
        assertTrue(info, info.contains("-9.216"));
        c.close();
    }

    @Test
    public void cashBookKeepsEntriesAndTotals() throws Exception {
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoCash);
        // Kind 256 is the cash book; one expense and one income are entered through its add
        // dialog.
        BaseMemoItem cash = item(editor, 256);
        addCashEntry(cash, "lunch", "12.5", "2", false);
        addCashEntry(cash, "refund", "30", "", true);

        AmznMemoActivity reopened = saveAndReopen(editor);
        String text = item(reopened, 256).getText();
        assertTrue(text, text.contains("lunch"));
        assertTrue(text, text.contains("refund"));
        LinearLayout rows = (LinearLayout) item(reopened, 256).getView().findViewById(R.id.lytItems);
        // two entries and the sum row
        assertEquals(3, rows.getChildCount());
    }

    /**
     * Fills the cash book's add dialog and confirms it; an empty count is passed as is, and the
     * income radio button is only checked when asked for.
     */
    private void addCashEntry(BaseMemoItem cash, String title, String price, String count, boolean income) {
        cash.getView().findViewById(R.id.imgAdd).performClick();
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.edtCashCtnt)).setText(title);
        ((EditText) dialog.findViewById(R.id.edtCashMoney)).setText(price);
        ((EditText) dialog.findViewById(R.id.edtCashCount)).setText(count);
        if (income) {
            ((android.widget.RadioGroup) dialog.findViewById(R.id.rdgCashType)).check(R.id.rdoIncome);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs so the new entry is in the list before the next step.
        idle(300);
    }

    @Test
    public void shoppingListKeepsPlaceAndItems() throws Exception {
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoShopping);
        // Kind 512 is the shopping list; its edit text holds the place, and items come in through
        // the add dialog.
        BaseMemoItem shopping = item(editor, 512);
        shopping.getEditText().setText("market");
        shopping.getView().findViewById(ViewIds.imgAdd).performClick();
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(ViewIds.edtItemName)).setText("apples");
        ((EditText) dialog.findViewById(ViewIds.edtItemMoney)).setText("3");
        ((EditText) dialog.findViewById(ViewIds.edtItemCount)).setText("4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        AmznMemoActivity reopened = saveAndReopen(editor);
        BaseMemoItem loaded = item(reopened, 512);
        assertEquals("market", loaded.getEditText().getText().toString());
        String text = loaded.getText();
        assertTrue(text, text.contains("apples"));
        // The item line shows the count as "x 4".
        assertTrue(text, text.contains("x 4"));
    }

    @Test
    public void editingAShoppingItemKeepsItsSubCategory() throws Exception {
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoShopping);
        BaseMemoItem shopping = item(editor, 512);
        shopping.getView().findViewById(ViewIds.imgAdd).performClick();
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(ViewIds.edtItemName)).setText("soap");
        ((EditText) dialog.findViewById(ViewIds.edtItemMoney)).setText("2");
        ((EditText) dialog.findViewById(ViewIds.edtItemCount)).setText("1");
        ((Spinner) dialog.findViewById(ViewIds.spnItemCtg1)).setSelection(2); // Household
        // The looper runs after the first category is chosen so the second spinner is filled
        // before its own selection is made.
        idle(300);
        ((Spinner) dialog.findViewById(ViewIds.spnItemCtg2)).setSelection(2); // Bathroom
        idle(300);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        // the item's row opens its dialog again; OK without a change
        ((LinearLayout) shopping.getView().findViewById(ViewIds.lytItems)).getChildAt(0).performClick();
        dialog = latestAlert();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        // The item is read from the sub-memo's data model, not from the view.
        com.valdarex.model.i.b.d.product.ShoppingItem saved = (com.valdarex.model.i.b.d.product.ShoppingItem)
                ((com.valdarex.model.submemo.ShoppingMemo) shopping.getData()).getItems().get(0);
        assertEquals(2, saved.getCategory1());
        assertEquals(2, saved.getCategory2());
    }

    @Test
    public void centredTextEditedAfterViewingStaysCentred() throws Exception {
        AmznMemoActivity editor = newMemo();
        BaseMemoItem text = item(editor, 1);
        // The text sub-memo is made active so the keyboard bar's alignment applies to it.
        text.setActive(true);
        text.getEditText().setText("centred");
        // the keyboard bar's alignment: centre
        editor.onKeyboardBarClick(ViewIds.btnKbdAlign);
        MaterialDialog align = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView choices = align.getListView();
        // Clicking row 1 of the alignment list chooses centre.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        idle(300);

        // opened again in view mode (setting 7), then edited and saved
        Preferences.putInt(7, 0);
        AmznMemoActivity reopened = saveAndReopen(editor);
        assertFalse(reopened.isEditModeOn());
        reopened.findViewById(ViewIds.imgTitBarRight).performClick();
        assertTrue(reopened.isEditModeOn());
        // The text is changed only after switching back to edit mode, and the saved flag must
        // still hold the centre alignment.
        item(reopened, 1).getEditText().append(" again");
        int memo = save(reopened);

        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT flag FROM ctnt_txt WHERE memo_dbid = ?", new String[] { String.valueOf(memo) });
        assertTrue(c.moveToFirst());
        int flag = c.getInt(0);
        c.close();
        assertEquals("centred (flag bit 1)", 1, flag & 3);
    }

    @Test
    public void attachmentsKeepTheAddedFiles() throws Exception {
        AmznMemoActivity editor = newMemo();
        // Kind 1024 is the attachment sub-memo; the JPEG made by picture serves as any file.
        AttachmentFieldView files = (AttachmentFieldView) editor.addSubmemo(1024, true);
        File doc = picture("plan.jpg", Color.RED);
        // what the editor does with a file picked on the file screen (request 501)
        assertTrue(files.addFile(doc.getPath()));

        AmznMemoActivity reopened = saveAndReopen(editor);
        String[] paths = ((AttachmentFieldView) item(reopened, 1024)).getFilePaths();
        assertNotNull(paths);
        assertEquals(1, paths.length);
        // Exactly one path comes back, and it is the picked file's own path.
        assertEquals(doc.getPath(), paths[0]);
    }

    @Test
    public void taskListKeepsItemsTheirStateAndOrder() throws Exception {
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTask);
        // Kind 2048 is the task list; each add click takes the text in its edit text as a new
        // item.
        TaskMemo tasks = (TaskMemo) item(editor, 2048);
        for (String s : new String[] {"tickets", "bags", "keys"}) {
            tasks.getEditText().setText(s);
            tasks.getView().findViewById(R.id.imgTaskAdd).performClick();
        }
        LinearLayout rows = (LinearLayout) tasks.getView().findViewById(ViewIds.lytTaskItems);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.chkTaskItem)).setChecked(true);
        // the order the reorder screen hands back (request 548)
        ArrayList order = new ArrayList(tasks.getTasks());
        // Moving index 2 to the front turns tickets, bags, keys into keys, tickets, bags, which
        // the reopened text must list with only bags checked.
        order.add(0, order.remove(2));
        tasks.applyOrder(order);

        AmznMemoActivity reopened = saveAndReopen(editor);
        assertEquals("[ ] keys\n[ ] tickets\n[v] bags", item(reopened, 2048).getText());
    }

    @Test
    public void tableStopsAtTenColumns() {
        AmznMemoActivity editor = newMemo();
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTable);
        SubMemoController table = (SubMemoController) item(editor, 32);
        MemoSettings model = (MemoSettings) table.getModel();
        // Twelve add clicks on a table that starts with two columns stop at ten; every row must
        // have exactly ten cells too.
        for (int i = 0; i < 12; i++) {
            table.getView().findViewById(R.id.imgTableAddCol).performClick();
        }
        assertEquals(10, model.getHeaders().size());
        for (Object row : model.getRows()) {
            assertEquals(10, ((TableRow) row).getCells().size());
        }
    }

    @Test
    public void aReplacedPhotoDropsTheFileItReplaced() throws Exception {
        AmznMemoActivity editor = newMemo();
        PhotoSubmemoView photo = (PhotoSubmemoView) editor.addSubmemo(8, true);
        // Each addPhoto stores its own copy of the picture; the copy's path is read back after
        // each call.
        assertTrue(photo.addPhoto(picture("first.jpg", Color.GREEN).getPath()));
        String first = photo.getPaths()[0];
        assertTrue(photo.addPhoto(picture("second.jpg", Color.RED).getPath()));
        String second = photo.getPaths()[0];

        // A copy's thumbnail sits next to it under the copy's path plus "pic"; replacing the photo
        // must delete the first pair and keep the second.
        assertFalse("the first copy and its thumbnail are gone", new File(first).exists() || new File(first + "pic").exists());
        assertTrue(new File(second).exists());
        assertTrue(new File(second + "pic").exists());
    }

    /** Robolectric's camera hands the picture callback an empty array; a device's camera hands it a JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera real;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shadow's own picture handling runs with no JPEG callback, so it does not hand
            // over its empty array.
            super.takePicture(shutter, raw, null);
            // A 64 by 48 bitmap encoded as a JPEG at quality 90 goes to the JPEG callback with the
            // real camera object, as a device's camera would hand it.
            Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.MAGENTA);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), real);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = JpegCamera.class)
    public void cameraPhotoOfThePhotoMemoIsShownAndKept() throws Exception {
        Preferences.putInt("camera_use_type", 1);
        // grid 12, the photo memo: its photo sub-memo opens the image picker, whose camera choice comes back
        caller = AmznMainActivityTest.openFunction(12);
        AmznMemoActivity editor = follow();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(535, pick.requestCode);
        // The picker's class is taken from the intent, so the test builds whatever activity the
        // editor started.
        Activity picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName())
                .asSubclass(Activity.class), pick.intent).setup().get();
        idle(100);
        picker.findViewById(ViewIds.typeCamera).performClick();
        // The picker's camera choice is handed back to the editor, which then starts its own
        // camera screen with request 534.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);

        // the app's own camera (request 534): the preview comes up, a tap focuses and shoots
        ShadowActivity.IntentForResult shoot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(534, shoot.requestCode);
        Activity camera = Robolectric.buildActivity(Class.forName(shoot.intent.getComponent().getClassName())
                .asSubclass(Activity.class), shoot.intent).setup().get();
        SurfaceView surface = (SurfaceView) ((FrameLayout) camera.findViewById(ViewIds.camera_preview_layout)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's surface never calls its callbacks by itself, so creation and a 640 by 480
        // size change are sent by hand to start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        camera.findViewById(ViewIds.camera_preview_layout).performClick();
        // The preview view keeps its camera in a private field; reflection reads it so its
        // auto-focus callback can be fired with success.
        Field field = surface.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(surface);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // The camera screen's result is handed to the editor, which must then show the photo in
        // its photo sub-memo.
        shadowOf(editor).receiveResult(shoot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle(100);
        assertNotNull("the photo sub-memo shows the photo", ((PhotoSubmemoView) item(editor, 8)).getThumbnail());

        PhotoSubmemoView loaded = (PhotoSubmemoView) item(saveAndReopen(editor), 8);
        assertTrue(FileUtils.exists(loaded.getPaths()[0], false));
        assertNotNull(loaded.getThumbnail());
    }

    @Test
    public void recordedVoiceIsKeptAndPlaysWithItsLength() throws Exception {
        // grid 14, the voice memo
        caller = AmznMainActivityTest.openFunction(14);
        // Robolectric's AudioRecord gives 44.1 kHz stereo a minimum buffer that is no whole number of frames
        // (22050 bytes), which its own constructor refuses; a device's never does. The format is stored as the
        // recording options store it.
        Preferences.putBoolean("audiorec_inited", true);
        // The stored format is 44.1 kHz mono, which avoids the stereo buffer size Robolectric
        // refuses.
        Preferences.putInt("audiorec_samplerate", 44100);
        Preferences.putInt("audiorec_channel", AudioFormat.CHANNEL_IN_MONO);
        // the microphone: 16-bit mono samples at 44.1 kHz (88200 bytes a second), in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // Sleeping for the bytes' playing time keeps the fake microphone at real
                    // speed: 8820 bytes take 100 ms at 88200 bytes a second.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Fills the buffer with a repeating 0 to 49 byte pattern, so the recording is
                    // not silent.
                    buffer[offset + i] = (byte) (i % 50);
                }
                return size;
            }
        });
        // Opening the voice memo from the main screen gives an editor that already holds a voice
        // sub-memo.
        AmznMemoActivity editor = follow();
        VoiceMemoPanel voice = (VoiceMemoPanel) item(editor, 64);
        voice.getView().findViewById(ViewIds.imgLeftButton).performClick(); // record
        assertTrue("recording", voice.getRecorder().isRecording());
        // Robolectric's player reads no sound: it takes the length from the WAV's size
        String wav = voice.getRecorder().getWavPath();
        // The length is the WAV size less its 44-byte header over 88200 bytes a second; e.g.
        // 220544 bytes give 2500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo((int) ((new File(wav).length() - 44) * 1000 / 88200), 0));
        // About 2.5 seconds of real time pass while recording, so at least two whole seconds must
        // be stored.
        Thread.sleep(2500);
        voice.getView().findViewById(ViewIds.imgRightButton).performClick(); // stop

        VoiceMemoPanel loaded = (VoiceMemoPanel) item(saveAndReopen(editor), 64);
        int seconds = loaded.getVoiceNote().getDurationSeconds();
        assertTrue("a recording of " + seconds + " s", seconds >= 2);
        // The panel's length label shows the stored seconds as minutes and two-digit seconds.
        assertEquals(String.format("00:%02d", seconds),
                ((TextView) loaded.getView().findViewById(ViewIds.txtVoiceLimitTime)).getText().toString());
        loaded.getView().findViewById(ViewIds.imgLeftButton).performClick(); // play
        // Playback of the reopened recording starts, and the player reports the same length.
        assertTrue(loaded.getVoicePlayer().isPlaying());
        assertEquals(seconds, loaded.getVoicePlayer().getDurationSeconds());

        // a recording in another memo keeps this memo's sound
        String kept = loaded.getVoiceNote().getPath();
        // The size of this memo's sound file is kept to compare after another recording.
        long size = new File(kept).length();
        ((AmznMainActivity) caller).launchFunction(14);
        VoiceMemoPanel other = (VoiceMemoPanel) item(follow(), 64);
        // A half-second recording in a second voice memo must write elsewhere and leave the first
        // file's size unchanged.
        other.getView().findViewById(ViewIds.imgLeftButton).performClick();
        Thread.sleep(500);
        other.getView().findViewById(ViewIds.imgRightButton).performClick();
        assertEquals(size, new File(kept).length());
    }
}
