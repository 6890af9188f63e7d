/*
 * Runs the Evernote features end to end under Robolectric: logging in and out from the account
 * screen, exporting and importing through the data exchange hub, and uploading from the memo
 * editor. Each test drives the screens by clicking, then checks the outcome on both sides. The
 * app's side is the evernotes link table and the memo flags in the database. The account's side is
 * read back through the SDK's note store client from the same session. Preferences, static storage
 * paths, the EvernoteManager singleton and the session are shared across tests, so freshProcess
 * and release reset them. Posted work is advanced by idling the main looper for fixed times, so
 * every click that starts work is followed by idle before its result is read.
 */
package com.valdarex.extern.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.EvernoteOAuthActivity;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.valdarex.R;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Evernote account, data exchange hub, export, import and the memo editor's upload, run against the
 * SDK stand-in (stubs/com/evernote), whose note store is a folder of this test's files.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: under this JDK the native BitmapFactory.decodeFile needs java.io opened to it
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EvernoteExchangeTest {
    /**
     * Application from DataTestSupport.start, new for each test; used for strings, preferences and
     * database queries.
     */
    private Application app;

    @Before
    public void freshProcess() throws IllegalAccessException {
        // A static flag on the base activity is cleared so a value left by an earlier test does
        // not carry into this one.
        AmznBaseActivity.restarting = false;
        app = DataTestSupport.start();
        Preferences.init(app);
        AmznApplication.getInstance().setKey();
        // Code that checks the external storage state sees it as mounted; the import test writes
        // an image under the photo folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's folders are kept in statics: forget those of a former test's storage
        for (Field field : StoragePaths.class.getDeclaredFields()) {
            // Only static String fields are nulled: field.set(null, ...) is valid only on statics,
            // and setAccessible lets private fields be written.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Dropping the singleton makes the next getInstance build a manager bound to this test's
        // application.
        EvernoteManager.reset();
    }

    @After
    public void release() {
        // A progress dialog left open by a test is dismissed before the manager and data are
        // reset.
        ToastUtil.dismissProgress();
        EvernoteManager.reset();
        DataTestSupport.reset();
    }

    // ─── jobs ────────────────────────────────────────────────────────────────

    @Test
    public void loginFromTheAccountScreenMakesTheAppNotebook() {
        // login returns only after OK on the authenticated notice, so notebooks are loaded and the
        // app notebook exists.
        EverNoteAccountActivity account = login();

        assertEquals(app.getString(R.string.amzrenew_loggedin), text(account, ViewIds.txtAuthState));
        assertEquals(app.getString(R.string.word_logout), text(account, ViewIds.btnAuthOrLogout));
        // The app notebook's guid is stored under this preference key; the null default tells a
        // missing key apart.
        String guid = Preferences.getString("evernote_amznb_guid", null);
        assertNotNull("the app notebook's guid is kept", guid);
        // Exactly one notebook shows that login made the app notebook once and nothing else.
        List<Notebook> notebooks = notebooks();
        assertEquals(1, notebooks.size());
        assertEquals(ProStatus.getNotebookName(), notebooks.get(0).getName());
        assertEquals(guid, notebooks.get(0).getGuid());
    }

    @Test
    public void logOutClearsTheSession() {
        EverNoteAccountActivity account = login();

        // After login the same button reads logout, so this click logs out.
        account.findViewById(ViewIds.btnAuthOrLogout).performClick();

        assertEquals(app.getString(R.string.amzrenew_notloggedin), text(account, ViewIds.txtAuthState));
        assertNull(Preferences.getString("evernote_amznb_guid", null));
        assertFalse(session().isLoggedIn());
        // Rebuilding the manager shows that the logged-out state is kept by the session, not just
        // by the old instance.
        EvernoteManager.reset();
        assertFalse(EvernoteManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void twoMemosOfAGroupExportedBecomeTwoNotesAndAReexportUpdatesItsNote() {
        login();
        Group work = new Group(1, 0);
        work.setTitle("Work");
        GroupRepository.getInstance(app).addGroup(work, true);
        int groceries = saveMemo(work, "Groceries", "milk");
        int call = saveMemo(work, "Call", "the plumber");
        // This memo sits in another group; the later count of two notes proves the export took
        // only the picked group's memos.
        saveMemo(GroupRepository.getInstance(app).ensureDefaultGroup(), "Elsewhere", "not exported");

        // The hub labels each group as its title plus its memo count in brackets, so two saved
        // memos give "Work(2)".
        export("Work(2)", "Groceries", "Call");

        String notebookGuid = Preferences.getString("evernote_amznb_guid", null);
        List<Note> notes = notes(notebookGuid);
        assertEquals(2, notes.size());
        // linkedGuid reads the evernotes row for the memo; a non-null guid means the export stored
        // the link.
        String groceriesGuid = linkedGuid(groceries);
        assertNotNull(groceriesGuid);
        assertNotNull(linkedGuid(call));
        assertEquals("Groceries", noteByGuid(notes, groceriesGuid).getTitle());
        // Masking with 4 isolates one bit, so other flag bits set on the memo do not affect the
        // check.
        assertEquals("the memo is marked as exported", 4, memoFlags(groceries) & 4);

        MemoSession memo = MemoSession.load(app, groceries, false);
        memo.setTitle("Groceries for Sunday", true);
        // The label is still Work(2) because the count did not change; only the retitled memo is
        // ticked this time.
        export("Work(2)", "Groceries for Sunday");

        notes = notes(notebookGuid);
        // Still two notes, and the same guid now carries the new title, so the link was used to
        // update rather than create.
        assertEquals("the note is updated, not added", 2, notes.size());
        assertEquals("Groceries for Sunday", noteByGuid(notes, groceriesGuid).getTitle());
    }

    @Test
    public void noteWithTwoParagraphsAndAnImageImportedBecomesAMemo() throws Exception {
        login();
        byte[] png = pngBytes();
        // The en-media hash attribute is the hex MD5 of the resource body, which lets the importer
        // pair the tag with the resource carrying the same bodyHash.
        byte[] hash = MessageDigest.getInstance("MD5").digest(png);
        Notebook trip = createNotebook("Trip");
        Note note = new Note();
        note.setTitle("Camping");
        note.setNotebookGuid(trip.getGuid());
        // Paragraph, media, paragraph: the import is expected to produce three submemos in this
        // order.
        note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-note><p>Pack the tent</p>"
                + "<en-media type=\"image/png\" hash=\"" + DateUtils.toHex(hash) + "\"/><p>Buy matches</p></en-note>");
        Resource image = new Resource();
        Data data = new Data();
        data.setBody(png);
        data.setBodyHash(hash);
        data.setSize(png.length);
        image.setData(data);
        image.setMime("image/png");
        ResourceAttributes attributes = new ResourceAttributes();
        attributes.setFileName("tent.png");
        image.setAttributes(attributes);
        note.addToResources(image);
        // The guid is kept to find the evernotes link row after the import.
        String noteGuid = createNote(note).getGuid();

        EverNoteDataExchangeActivity hub = Robolectric.buildActivity(EverNoteDataExchangeActivity.class).setup().get();
        // The view with id 102 opens the notebook picker once the notebooks are loaded; 250 ms of
        // idle lets that finish and the dialog show.
        hub.findViewById(102).performClick();
        idle(Duration.ofMillis(250));
        MaterialDialog notebookPicker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The picker position is taken from getNotebookNames, which assumes the picker lists the
        // names in that order; the app notebook is also listed, so "Trip" is not at index 0.
        int tripIndex = Arrays.asList(hub.evernoteAuth.getNotebookNames()).indexOf("Trip");
        // The dialog's item handler is called directly with a bare View; only the position
        // matters.
        notebookPicker.onItemClick(notebookPicker.getListView(), new View(hub), tripIndex, tripIndex);
        idle(Duration.ofMillis(50));

        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(146, started.requestCode);
        EverNoteImportActivity importer = Robolectric.buildActivity(EverNoteImportActivity.class, started.intent).setup().get();
        ListView list = importer.findViewById(ViewIds.lstItems);
        // One row, because Trip holds only the Camping note.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row's title is shown with a leading bullet.
        assertEquals("•Camping", text(row, ViewIds.txtNoteName));
        // The row is ticked, then the title bar's right button starts the import.
        row.findViewById(ViewIds.imgChecked).performClick();
        importer.findViewById(ViewIds.imgTitBarRight).performClick();
        idle(Duration.ofMillis(50));

        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        // The guid is put straight into the SQL; queryFirst returns null when no row matches, as
        // linkedGuid also relies on.
        Cursor link = DatabaseHelper.getInstance(app).queryFirst("SELECT memo_dbid FROM evernotes WHERE guid = '" + noteGuid + "'");
        assertNotNull("the note is linked to its memo", link);
        MemoSession memo = MemoSession.load(app, link.getInt(0), true);
        link.close();
        assertEquals("Camping", memo.getTitle());
        // An imported note lands in the default group, whatever notebook it came from.
        assertEquals(GroupRepository.getInstance(app).ensureDefaultGroup().getDbId(), memo.getGroup().getDbId());
        ArrayList<SubmemoModel> subs = memo.getSubMemos();
        assertEquals(3, subs.size());
        assertTrue(((Memo) subs.get(0)).getText().contains("Pack the tent"));
        String imagePath = ((PairModel) subs.get(1)).getExtContImg().getSourcePath();
        // Equal file length shows the image body was written out unchanged.
        assertEquals("the image is written under the app's photo folder", png.length, new File(imagePath).length());
        assertTrue(imagePath.startsWith(StoragePaths.getPhotoDir()));
        assertTrue(((Memo) subs.get(2)).getText().contains("Buy matches"));
    }

    @Test
    public void editorUploadCreatesTheMemosNoteThenUpdatesIt() {
        login();
        int memoId = saveMemo(GroupRepository.getInstance(app).ensureDefaultGroup(), "Recipe", "flour");
        EvernoteManager manager = EvernoteManager.getInstance(app);
        MemoSession memo = MemoSession.load(app, memoId, false);
        RecordingCallback first = new RecordingCallback();

        assertTrue(manager.isAuthenticated());
        // saveNote returns true once the upload starts; the callback later receives the Note,
        // which RecordingCallback keeps in note.
        assertTrue(manager.saveNote(memo, manager.buildNote(memo, new ArrayList()), first));
        idle(Duration.ofMillis(50));
        // Reloaded after the first upload, so the second save starts from the stored memo and not
        // from the instance used the first time.
        memo = MemoSession.load(app, memoId, false);
        memo.setTitle("Bread recipe", true);
        RecordingCallback second = new RecordingCallback();
        assertTrue(manager.saveNote(memo, manager.buildNote(memo, new ArrayList()), second));
        idle(Duration.ofMillis(50));

        assertNotNull("the editor is told the upload is done", first.note);
        assertNotNull(second.note);
        List<Note> notes = notes(Preferences.getString("evernote_amznb_guid", null));
        // One note after two saves: the second save found the link and updated the note instead of
        // adding one.
        assertEquals("the second upload updates the note", 1, notes.size());
        assertEquals("Bread recipe", notes.get(0).getTitle());
        assertEquals(notes.get(0).getGuid(), linkedGuid(memoId));
        assertEquals("the memo is marked as uploaded", 4, memoFlags(memoId) & 4);
    }

    @Test
    public void editorExportsRightAfterTheFirstLogin() throws Exception {
        // Static launch state of the editor is cleared by field name, so an editor started by an
        // earlier test does not affect this one.
        for (String name : new String[] {"launchEditor", "pendingMemo", "launchBounds"}) {
            Field field = AmznMemoActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        BaseMemoItem.releaseAll();
        AmznMainActivityTest.firstStartState();
        Activity main = AmznMainActivityTest.startMain(new Intent(Intent.ACTION_MAIN));
        main.findViewById(ViewIds.lytFooterItem5).performClick(); // "New memo"
        AmznMemoActivity editor = Robolectric.buildActivity(AmznMemoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // 600 ms lets the editor finish setting up before its first submemo's text is set.
        idle(Duration.ofMillis(600));
        editor.findSubmemo(1).getEditText().setText("feed the cat");

        // Share, then the Evernote item: while logged out the editor starts the account screen for
        // a result with code 145.
        editor.findViewById(ViewIds.btnFooterShare).performClick();
        editor.onShareMenuClick(ViewIds.btnMemoShareEvernote);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(145, started.requestCode);
        // Logging in on the account screen the editor started; its back arrow then finishes it
        // with its result code.
        EverNoteAccountActivity account = login(Robolectric.buildActivity(EverNoteAccountActivity.class, started.intent).setup().get());
        account.findViewById(ViewIds.imgTitBarLeft).performClick();
        assertTrue(account.isFinishing());
        // Handing the account screen's result to the editor makes it export the memo and close.
        shadowOf(editor).receiveResult(started.intent, shadowOf(account).getResultCode(), null);
        // The loop both idles the looper and sleeps for real, so posted work and work that takes
        // wall time can progress; it stops when the editor finishes or after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertTrue("the editor saved and closed", editor.isFinishing());
        List<Note> notes = notes(Preferences.getString("evernote_amznb_guid", null));
        assertEquals("the memo is exported", 1, notes.size());
        // The single note is the one linked to the editor's memo id.
        assertEquals(notes.get(0).getGuid(), linkedGuid(editor.getEditor().getDbId()));
    }

    // ─── rules and error paths ───────────────────────────────────────────────

    @Test
    public void cancelledLoginShowsTheFailureAndStaysLoggedOut() {
        EverNoteAccountActivity account = Robolectric.buildActivity(EverNoteAccountActivity.class).setup().get();
        account.findViewById(ViewIds.btnAuthOrLogout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(account).getNextStartedActivityForResult();

        // RESULT_CANCELED from the login screen acts as a cancelled login.
        shadowOf(account).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        assertEquals(app.getString(R.string.amzrenew_notloggedin), text(account, ViewIds.txtAuthState));
        assertFalse(session().isLoggedIn());
        // The latest shown dialog is the failure notice.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hubWhileLoggedOutStartsTheLoginAndRefusesTheExport() {
        // While logged out, the hub starts the login on its own during setup.
        EverNoteDataExchangeActivity hub = Robolectric.buildActivity(EverNoteDataExchangeActivity.class).setup().get();

        ShadowActivity.IntentForResult login = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(EvernoteOAuthActivity.class.getName(), login.intent.getComponent().getClassName());
        // The hub uses the same request code for the login as the account screen.
        assertEquals(14390, login.requestCode);
        hub.findViewById(101).performClick();
        idle(Duration.ofMillis(250));

        // transferMode stays -1 when the export is refused.
        assertEquals("no export starts", -1, hub.transferMode);
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_login_first), notice.getContentView().getText().toString());
    }

    @Test
    public void enmlIsSplitIntoTextsAndMediaHashes() {
        EvernoteManager manager = EvernoteManager.getInstance(app);

        // parseEnml returns a Pair: a list of parts, where text gives its text and en-media gives
        // its hash, and a boolean array marking which parts are media; a tag without a type
        // attribute still counts as media.
        android.util.Pair parsed = manager.parseEnml("<en-note><div>one</div><en-media type=\"image/png\" hash=\"ab12\"/>"
                + "two<en-media hash=\"cd34\"/></en-note>");

        assertEquals(Arrays.asList("one", "ab12", "two", "cd34"), parsed.first);
        boolean[] media = (boolean[]) parsed.second;
        assertFalse(media[0]);
        assertTrue(media[1]);
        assertFalse(media[2]);
        assertTrue(media[3]);
        // A note with no parts gives null rather than an empty Pair.
        assertNull("an empty note gives nothing", manager.parseEnml("<en-note></en-note>"));
    }

    @Test
    public void enmlOfMoreThan64PartsIsSplitWhole() {
        // 40 rounds of a div and a media tag give 80 parts, more than 64; index 79 must be the
        // last media hash, h39, so nothing is cut off.
        StringBuilder enml = new StringBuilder("<en-note>");
        for (int i = 0; i < 40; i++) {
            enml.append("<div>line ").append(i).append("</div><en-media type=\"image/png\" hash=\"h").append(i).append("\"/>");
        }

        android.util.Pair parsed = EvernoteManager.getInstance(app).parseEnml(enml.append("</en-note>").toString());

        assertEquals(80, ((List) parsed.first).size());
        assertEquals("h39", ((List) parsed.first).get(79));
        assertTrue(((boolean[]) parsed.second)[79]);
    }

    // ─── helpers ─────────────────────────────────────────────────────────────

    /** Logs in from the account screen as settings starts it, through the stand-in login screen. */
    private EverNoteAccountActivity login() {
        // Built without an intent, as when settings opens it.
        return login(Robolectric.buildActivity(EverNoteAccountActivity.class).setup().get());
    }

    /** Logs in from the account screen given, as a screen started it. */
    private EverNoteAccountActivity login(EverNoteAccountActivity account) {
        // Clicking login starts the OAuth screen for a result; building that screen finishes it at
        // once, and its result code is handed back to the account screen.
        account.findViewById(ViewIds.btnAuthOrLogout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(14390, login.requestCode);
        Activity loginScreen = Robolectric.buildActivity(EvernoteOAuthActivity.class, login.intent).setup().get();
        assertTrue(loginScreen.isFinishing());
        shadowOf(account).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);
        // "authenticated" notice: OK loads the notebooks and makes the app notebook
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // 50 ms lets the notebook load and the app notebook creation finish.
        idle(Duration.ofMillis(50));
        return account;
    }

    /** Exports the memos titled so of the group picked by its label, from the hub as the main screen starts it. */
    private void export(String groupLabel, String... titles) {
        // A new hub for each export; while logged in it starts no login.
        EverNoteDataExchangeActivity hub = Robolectric.buildActivity(EverNoteDataExchangeActivity.class).setup().get();
        hub.findViewById(101).performClick();
        idle(Duration.ofMillis(250));
        MaterialDialog groupPicker = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = Arrays.asList(hub.groupLabels).indexOf(groupLabel);
        groupPicker.onItemClick(groupPicker.getListView(), new View(hub), index, index);
        // Choosing a group starts the export screen for a result with code 147.
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(147, started.requestCode);

        EverNoteExportActivity export = Robolectric.buildActivity(EverNoteExportActivity.class, started.intent).setup().get();
        ListView list = export.findViewById(ViewIds.lstItems);
        for (String title : titles) {
            // Every row whose title matches is clicked; a title on several rows ticks each, and
            // the count check below then fails.
            for (int i = 0; i < export.adapter.getCount(); i++) {
                if (title.equals(((DayCellData) export.adapter.getItem(i)).title)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        assertEquals(titles.length, export.adapter.getSelectedCount());
        // The title bar's right button sends the selection; after idle the export screen must be
        // finishing.
        export.findViewById(ViewIds.imgTitBarRight).performClick();
        idle(Duration.ofMillis(50));
        assertTrue(export.isFinishing());
    }

    /**
     * Saves a memo with a single text submemo and returns the database id that saveNew assigned.
     */
    private int saveMemo(Group group, String title, String text) {
        MemoSession memo = new MemoSession(group);
        memo.setTitle(title, false);
        Memo sub = new Memo(memo);
        sub.setText(text);
        memo.addSubMemo(sub);
        assertTrue(memo.saveNew());
        return memo.getDbId();
    }

    private int memoFlags(int memoId) {
        // queryFirst's cursor is read at once, so a memo id with no row would fail here.
        Cursor cursor = DatabaseHelper.getInstance(app).queryFirst("SELECT flags FROM memo WHERE _id = " + memoId);
        int flags = cursor.getInt(0);
        cursor.close();
        return flags;
    }

    private String linkedGuid(int memoId) {
        Cursor cursor = DatabaseHelper.getInstance(app).queryFirst("SELECT guid FROM evernotes WHERE memo_dbid = " + memoId);
        // No link row means the memo was never exported.
        if (cursor == null) return null;
        String guid = cursor.getString(0);
        cursor.close();
        return guid;
    }

    private static Note noteByGuid(List<Note> notes, String guid) {
        for (Note note : notes) {
            if (note.getGuid().equals(guid)) return note;
        }
        // Throwing AssertionError fails the test with the missing guid in the message.
        throw new AssertionError("no note " + guid);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(Duration time) {
        // Runs the main looper's tasks that fall due within the given time, advancing its clock.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static byte[] pngBytes() {
        // An 8×6 bitmap filled red; PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // the account's side, seen through the SDK's note store client

    private EvernoteSession session() {
        // Reads back the session the app logged in with, so account state is checked outside the
        // app's code.
        return EvernoteSession.getInstance(app, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                EvernoteSession.EvernoteService.PRODUCTION);
    }

    private List<Notebook> notebooks() {
        // Each account helper makes an asynchronous client call, idles 10 ms for the answer, then
        // value() fails the test if the call failed or never answered.
        RecordingCallback<List<Notebook>> result = new RecordingCallback<List<Notebook>>();
        session().getClientFactory().createNoteStoreClient().listNotebooks(result);
        idle(Duration.ofMillis(10));
        return result.value();
    }

    private Notebook createNotebook(String name) {
        Notebook notebook = new Notebook();
        notebook.setName(name);
        RecordingCallback<Notebook> result = new RecordingCallback<Notebook>();
        session().getClientFactory().createNoteStoreClient().createNotebook(notebook, result);
        idle(Duration.ofMillis(10));
        return result.value();
    }

    private Note createNote(Note note) {
        RecordingCallback<Note> result = new RecordingCallback<Note>();
        session().getClientFactory().createNoteStoreClient().createNote(note, result);
        idle(Duration.ofMillis(10));
        return result.value();
    }

    private List<Note> notes(String notebookGuid) {
        NoteFilter filter = new NoteFilter();
        filter.setNotebookGuid(notebookGuid);
        RecordingCallback<NoteList> result = new RecordingCallback<NoteList>();
        // Offset 0 with at most 100 notes, enough for every notebook these tests build.
        session().getClientFactory().createNoteStoreClient().findNotes(filter, 0, 100, result);
        idle(Duration.ofMillis(10));
        return result.value().getNotes();
    }

    /**
     * Records a client call's outcome; note is filled only when the result is a Note, so a
     * callback used without a type argument still exposes the uploaded note. EvernoteFaultsTest
     * reuses this class.
     */
    static final class RecordingCallback<T> extends OnClientCallback<T> {
        T data;
        Note note;
        Exception failure;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            if (data instanceof Note) note = (Note) data;
        }

        @Override
        public void onException(Exception exception) {
            failure = exception;
        }

        /**
         * A recorded failure is thrown as an AssertionError, and null data means no answer arrived
         * while the looper idled.
         */
        T value() {
            if (failure != null) throw new AssertionError(failure);
            assertNotNull("the call answered", data);
            return data;
        }
    }
}
