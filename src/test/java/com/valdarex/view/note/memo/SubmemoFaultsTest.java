/*
 * Reproduces faults in the memo editor's sub-memos by opening each editor as the main screen does:
 * openFunction presses a grid function, and the intent it starts for a result is built into an
 * AmznMemoActivity. Each test then drives the sub-memo's own views and dialogs, taking the latest
 * dialog from Robolectric's shadows, and checks what is shown, saved, copied or exported. Before
 * each test the main screen's first-start state is restored and statics of AmznMemoActivity and
 * BaseMemoItem are cleared; afterwards the main screen and test data are released, so no test sees
 * another's editor or rows.
 */
package com.valdarex.view.note.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.EvernoteOAuthActivity;
import com.evernote.edam.type.Note;
import com.valdarex.model.database.QueryOnlyProvider;
import com.valdarex.extern.evernote.EvernoteManager;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.R;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.album.SelectableImageItem;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;
import com.valdarex.view.note.memo.submemo.SubMemoController;
import com.valdarex.view.note.memo.submemo.cash.CashItem;
import com.valdarex.view.note.memo.submemo.table.TableCell;
import com.valdarex.view.note.memo.submemo.table.TableModel;
import com.valdarex.view.note.memo.submemo.table.TableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Collectors;

/** Faults of the editor's sub-memos, each taken from the main screen along its route. */
@RunWith(RobolectricTestRunner.class)
public class SubmemoFaultsTest {
    /**
     * Kept so a test can go back to the main screen after its editor closes, as the Evernote
     * export does.
     */
    private AmznMainActivity main;

    @Before
    public void firstStart() throws Exception {
        AmznMainActivityTest.firstStartState();
        // set(null, null) targets no instance, so each field must be static; a renamed field makes
        // getDeclaredField throw NoSuchFieldException and fails every test here.
        for (String name : new String[] {"launchEditor", "pendingMemo", "launchBounds"}) {
            Field field = AmznMemoActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        BaseMemoItem.releaseAll();
    }

    @After
    public void release() throws Exception {
        AmznMainActivityTest.releaseMain();
        DataTestSupport.reset();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Grid function {@code function} of the main screen, up to the editor it starts. */
    private AmznMemoActivity editorOf(int function) throws Exception {
        main = AmznMainActivityTest.openFunction(function);
        AmznMemoActivity editor = Robolectric.buildActivity(AmznMemoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle(600);
        return editor;
    }

    private static BaseMemoItem item(AmznMemoActivity editor, int kind) {
        // Fails with the kind in the message rather than with a later NullPointerException.
        BaseMemoItem found = editor.findSubmemo(kind);
        assertNotNull("a sub-memo of kind " + kind, found);
        return found;
    }

    /** Saves with the title bar's check; returns the memo's id. */
    private static int save(AmznMemoActivity editor) throws InterruptedException {
        editor.findViewById(ViewIds.imgTitBarLeftIn).performClick();
        // Up to 15 s of real time, with 100 ms of looper time and a short sleep per turn so
        // background work can finish; getDbId is read once the editor has closed.
        long end = System.currentTimeMillis() + 15000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("the editor closed", editor.isFinishing());
        return editor.getEditor().getDbId();
    }

    /** The cash book's + and its entry dialog, OK'd. */
    private static void addCash(BaseMemoItem cash, String title, String price, String count, boolean income) {
        // Only income entries touch the radio group; the others keep its initial choice.
        cash.getView().findViewById(R.id.imgAdd).performClick();
        idle(300);
        // The entry dialog the + opened, as long as nothing else has been shown since.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtCashCtnt)).setText(title);
        ((EditText) dialog.findViewById(R.id.edtCashMoney)).setText(price);
        ((EditText) dialog.findViewById(R.id.edtCashCount)).setText(count);
        if (income) {
            ((RadioGroup) dialog.findViewById(R.id.rdgCashType)).check(R.id.rdoIncome);
        }
        // With an unparsable price or count, the press leaves a notice as the latest dialog, which
        // the caller reads next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /** The shopping list's + and its item dialog, OK'd. */
    private static void addShopping(BaseMemoItem shopping, String name, String price, String count) {
        shopping.getView().findViewById(ViewIds.imgAdd).performClick();
        idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(ViewIds.edtItemName)).setText(name);
        ((EditText) dialog.findViewById(ViewIds.edtItemMoney)).setText(price);
        ((EditText) dialog.findViewById(ViewIds.edtItemCount)).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /**
     * Unlike performClick, a down and up pair reaches the view's touch handling with coordinates;
     * the looper is not run here, so callers idle themselves.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @Config(qualifiers = "ko")
    public void diaryShowsThePickedLunarDate() throws Exception {
        // grid 11, the diary memo: its date opens the picker, here in lunar mode
        AmznMemoActivity editor = editorOf(11);
        View diary = item(editor, 4).getView();
        diary.findViewById(R.id.txtLunarDate).performClick();
        idle(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 15);
        ((RadioGroup) picker.findViewById(R.id.rdgDateType)).check(R.id.rdoLunar);
        // DatePicker months are 0-based, so updateDate(2024, 2, 15) is 15 March, which the
        // assertion formats with month 3.
        picker.findViewById(ViewIds.btnPositive).performClick();
        idle(300);

        assertEquals(DateUtils.formatDate(2024, 3, 15, "."),
                ((TextView) diary.findViewById(R.id.txtLunarDate)).getText().toString());
    }

    /** The device's media store: two green pictures in one album, no thumbnails. */
    public static class ImageStore extends QueryOnlyProvider {
        /**
         * Read on every query, so the test fills it before the provider is first queried.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers exactly the columns asked for: _ID counts 1, 2 and so on, DATA is the file
            // path, BUCKET_ID is the same for every row so both pictures share one album, and any
            // other column reads Camera, the name the test waits for in the title.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Every thumbnail lookup finds nothing.
            if (uri.toString().contains("thumbnails")) return cursor;
            for (int i = 0; i < paths.length; i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
                            : columns[c].equals(MediaStore.Images.Media.DATA) ? paths[i]
                            : columns[c].equals(MediaStore.Images.Media.BUCKET_ID) ? "7" : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

    }

    /** Runs the main looper and the picker's load threads until {@code done}, at most 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Returns without failing when time runs out; the assertions that follow catch that case.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
        }
    }

    /** The colour at the centre of the first cell of the list's first row, as the row draws itself. */
    private static int firstCellColour(ListView list) {
        View row = list.getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shot));
        // Three thumbnails with four equal gaps across the screen: a width of 1080 and thumbnails
        // of 320 give (1080 - 960) / 4 = 30, so the first cell's centre is x = 30 + 160 = 190.
        int gap = (DisplayUtils.screenWidth - 3 * DisplayUtils.thumbnailSize) / 4;
        return shot.getPixel(gap + DisplayUtils.thumbnailSize / 2, shot.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumsFirstRowShowsItsThumbnails() throws Exception {
        File[] pictures = { new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg"),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg") };
        ImageStore.paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            // Solid green 60 px JPEGs; JPEG is lossy, so the check below accepts green above 200
            // and red below 60 rather than an exact colour.
            Bitmap green = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            FileOutputStream out = new FileOutputStream(pictures[i]);
            green.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            ImageStore.paths[i] = pictures[i].getPath();
        }
        // Registered under the MediaStore authority, so the picker's media queries reach
        // ImageStore.
        Robolectric.buildContentProvider(ImageStore.class).create(MediaStore.AUTHORITY);
        // Cleared before the run and again in finally, so the items keep this test's picker and no
        // other.
        forgetPickerActivity();
        // grid 12, the photo memo: its photo sub-memo opens the app's picker on the album list
        AmznMemoActivity editor = editorOf(12);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The photo sub-memo starts the picker as soon as the editor opens, before any tap.
        assertEquals(535, pick.requestCode);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(
                pick.intent.getComponent().getClassName()).asSubclass(Activity.class), pick.intent).setup();
        try {
            Activity picker = controller.get();
            ListView list = picker.findViewById(ViewIds.imagePickerLayout);
            // A row must exist and have a width before the tap and firstCellColour can use it.
            waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).getWidth() > 0);
            // a tap on the album's cell opens its pictures
            int gap = (DisplayUtils.screenWidth - 3 * DisplayUtils.thumbnailSize) / 4;
            tap(list.getChildAt(0), gap + DisplayUtils.thumbnailSize / 2, DisplayUtils.thumbnailSize / 2);
            waitFor(() -> "Camera".equals(((TextView) picker.findViewById(ViewIds.txtTitle)).getText().toString()));
            // The album title can change before the thumbnails draw, so the colour is polled until
            // green shows.
            waitFor(() -> Color.green(firstCellColour(list)) > 200);
            int colour = firstCellColour(list);
            assertTrue(Integer.toHexString(colour), Color.green(colour) > 200 && Color.red(colour) < 60);
        } finally {
            // Destroyed in finally so the picker's screen is gone even when an assertion fails.
            controller.destroy();
            forgetPickerActivity();
        }
    }

    /** The picker items keep the first screen they are given in statics. */
    private static void forgetPickerActivity() throws Exception {
        for (String name : new String[] {"activity", "contentResolver"}) {
            Field field = SelectableImageItem.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void enteringACellsTextShowsNoRemoveIcons() throws Exception {
        AmznMemoActivity editor = editorOf(10);
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoTable);
        SubMemoController table = (SubMemoController) item(editor, 32);
        idle(300);
        View view = table.getTableView();
        TableCell cell = (TableCell) ((TableRow) ((com.valdarex.model.submemo.MemoSettings) table.getModel())
                .getRows().get(0)).getCells().get(0);
        // the first tap activates the table; a double tap on the cell opens its text input
        for (int i = 0; i < 3; i++) {
            // Taps the horizontal centre of the first cell, 5 px below its top, so every tap lands
            // in that cell.
            tap(view, cell.getX() + cell.getWidth() / 2f, cell.getY() + 5);
        }
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("ferry");
        input.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("ferry", cell.getText());
        // The table view's private grid holds the TableModel with the icon flag, so it is read by
        // reflection.
        Field grid = view.getClass().getDeclaredField("grid");
        grid.setAccessible(true);
        assertFalse("no remove icons outside select mode", ((TableModel) grid.get(view)).isIconVisible());
    }

    @Test
    public void cashBookOfMixedEntriesSortsExpenseFirst() throws Exception {
        // grid 16, the cash book memo
        BaseMemoItem cash = item(editorOf(16), 256);
        // Odd i is income and even i expense, giving 16 of each in alternation.
        for (int i = 0; i < 32; i++) {
            addCash(cash, "entry " + i, "5", "1", i % 2 == 1);
        }
        cash.getView().findViewById(R.id.btnOrder).performClick();
        idle(300);
        MaterialDialog order = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView orders = order.getListView();
        // Row 2 is expense first; a row view from the adapter is passed rather than null.
        orders.performItemClick(orders.getAdapter().getView(2, null, orders), 2, 2); // expense first
        order.getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);

        LinearLayout rows = (LinearLayout) cash.getView().findViewById(R.id.lytItems);
        // Each row carries its CashItem as tag; the first 16 must have kind 1 and the last 16 kind
        // 2.
        assertEquals(33, rows.getChildCount()); // the entries and the sum row
        for (int i = 0; i < 32; i++) {
            assertEquals("row " + i, i < 16 ? 1 : 2, ((CashItem) rows.getChildAt(i).getTag()).entry.kind);
        }
    }

    @Test
    public void unparsablePriceOrCountShowsTheInvalidInputNotice() throws Exception {
        // grid 16, the cash book memo: a price of "."
        AmznMemoActivity editor = editorOf(16);
        BaseMemoItem cash = item(editor, 256);
        // A price of "." is not a number: the dialog is expected to leave a MaterialDialog notice
        // showing and add nothing.
        addCash(cash, "lunch", ".", "1", false);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MaterialDialog && notice.isShowing());
        assertFalse("nothing is added", String.valueOf(cash.getText()).contains("lunch"));

        // a shopping list in the same memo: a count of ten digits
        editor.onSubmemoMenuClick(ViewIds.btnSubmemoShopping);
        BaseMemoItem shopping = item(editor, 512);
        // A ten-digit count such as 9999999999 is above Integer.MAX_VALUE, 2147483647, so it does
        // not fit an int; a second, new notice is expected.
        addShopping(shopping, "apples", "3", "9999999999");
        Dialog second = ShadowDialog.getLatestDialog();
        // second != notice rules out the first notice still being the latest dialog.
        assertTrue(second != notice && second instanceof MaterialDialog && second.isShowing());
    }

    @Test
    public void shoppingSumsKeepTheCents() throws Exception {
        // grid 17, the shopping memo
        AmznMemoActivity editor = editorOf(17);
        BaseMemoItem shopping = item(editor, 512);
        // 1.50 x 2 + 2.50 x 1 = 5.50, so the copied text must hold = and the formatted 5.5, cents
        // included.
        addShopping(shopping, "bread", "1.50", "2");
        addShopping(shopping, "milk", "2.50", "1");
        editor.findViewById(ViewIds.btnFooterShare).performClick();
        editor.onShareMenuClick(ViewIds.btnMemoShareClipboard);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("=" + CurrencyFormat.format(5.5)));
        // Saves, reloads the memo by its id and keeps its group title, used below to pick that
        // group in the hub.
        String group = MemoSession.load(editor, save(editor), false).getGroup().getTitle();

        // grid 52, the Evernote hub: it logs in first, then exports the memo from its group
        main.launchFunction(52);
        idle(100);
        // Skips other starts main recorded until the hub's intent, which must be among them.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (!started.getComponent().getClassName().contains("EverNoteDataExchange")) {
            started = shadowOf(main).getNextStartedActivity();
        }
        Activity hub = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        try {
            // The hub first opens the login screen for a result; building that screen and passing
            // its result code back plays the user's login.
            ShadowActivity.IntentForResult login = shadowOf(hub).getNextStartedActivityForResult();
            Activity loginScreen = Robolectric.buildActivity(EvernoteOAuthActivity.class, login.intent).setup().get();
            shadowOf(hub).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle(50);
            hub.findViewById(101).performClick();
            idle(250);
            MaterialDialog groups = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Groups are listed as their title followed by an opening parenthesis, so the saved
            // memo's group is found by that prefix.
            int index = 0;
            while (!groups.getListView().getAdapter().getItem(index).toString().startsWith(group + "(")) index++;
            groups.onItemClick(groups.getListView(), new View(hub), index, index);
            ShadowActivity.IntentForResult export = shadowOf(hub).getNextStartedActivityForResult();
            Activity exporter = Robolectric.buildActivity(Class.forName(export.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), export.intent).setup().get();
            ListView memos = exporter.findViewById(ViewIds.lstItems);
            for (int i = 0; i < memos.getAdapter().getCount(); i++) {
                // Checks each memo whose title contains bread, the shopping memo saved above.
                if (((DayCellData) memos.getAdapter().getItem(i)).title.contains("bread")) memos.performItemClick(null, i, i);
            }
            exporter.findViewById(ViewIds.imgTitBarRight).performClick();
            idle(50);
        } finally {
            // Reset in finally so no login state reaches later tests, even after a failure.
            EvernoteManager.reset();
        }
        StringBuilder notes = new StringBuilder();
        // the stand-in's note store keeps each note as a file
        for (Path note : Files.walk(RuntimeEnvironment.getApplication().getFilesDir().toPath())
                .filter(path -> path.toString().endsWith(".note")).collect(Collectors.toList())) {
            // Each .note file holds one serialized object; only Note objects add their content.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(note.toFile()));
            Object stored = in.readObject();
            in.close();
            if (stored instanceof Note) notes.append(((Note) stored).getContent());
        }
        // Each exported line reads price x count = line total, so bread's line gives 1.50 x 2 =
        // the formatted 3.0.
        String exported = "1.50 x 2 = " + CurrencyFormat.format(3.0);
        assertTrue(notes.toString(), notes.toString().contains(exported));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aOneCharacterMemoHasItsTextThumbnail() throws Exception {
        // grid 10, a new memo
        AmznMemoActivity editor = editorOf(10);
        // One character is the smallest text that must still produce a drawn thumbnail.
        item(editor, 1).getEditText().setText("A");
        int memo = save(editor);

        Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT thumnail FROM memo WHERE _id = ?", new String[] { String.valueOf(memo) });
        assertTrue(c.moveToFirst());
        byte[] png = c.getBlob(0);
        c.close();
        Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The bottom-right pixel is taken as background; any pixel of the top-left 40 by 40 square
        // that differs counts as the letter, so the letter must reach that corner.
        int background = thumb.getPixel(thumb.getWidth() - 1, thumb.getHeight() - 1);
        int drawn = 0;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                if (thumb.getPixel(x, y) != background) drawn++;
            }
        }
        assertTrue("the letter is drawn", drawn > 0);
    }
}
