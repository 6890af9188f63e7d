/*
 * Starts from the main screen in its first-start state, opens the data exchange hub through
 * function 52 and logs in, then checks finer behaviour. On the import side it checks that the
 * notebook picker shows a notebook added later, and that a failed note list does not block a later
 * choice. On the export side it checks that changing group clears the selection and that text with
 * XML special characters arrives escaped. Accounts are read through the SDK's note store client,
 * using EvernoteExchangeTest.RecordingCallback. setUp and tearDown reset statics shared with other
 * tests: storage paths, the manager, the importer's chosen notebook and the main activity.
 */
package com.valdarex.extern.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.EvernoteOAuthActivity;
import com.evernote.client.android.EvernoteSession;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.submemo.Memo;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Evernote (grid 52) from the main screen: the import's notebook pickers and the export's selection and content. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteFaultsTest {
    private Application app;

    @Before
    public void setUp() throws IllegalAccessException {
        // The first-start state is set before the application is read, so the app starts as on a
        // first launch.
        AmznMainActivityTest.firstStartState();
        app = RuntimeEnvironment.getApplication();
        // Only static String fields are nulled, so storage folders from an earlier test are not
        // reused.
        for (Field field : StoragePaths.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        EvernoteManager.reset();
        // The importer keeps its chosen notebook in a static, which would otherwise carry over
        // between tests.
        EverNoteImportActivity.importNotebook = null;
    }

    @After
    public void tearDown() throws Exception {
        ToastUtil.dismissProgress();
        EvernoteManager.reset();
        // Releases the main activity started by openFunction.
        AmznMainActivityTest.releaseMain();
    }

    /** Main → Evernote; the hub asks for the login, which the stand-in grants. */
    private EverNoteDataExchangeActivity openHubLoggedIn() throws Exception {
        // Tapping function 52 on the main screen starts the hub as a plain activity, not for a
        // result.
        Intent hubIntent = shadowOf(AmznMainActivityTest.openFunction(52)).getNextStartedActivity();
        EverNoteDataExchangeActivity hub = Robolectric.buildActivity(EverNoteDataExchangeActivity.class, hubIntent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(hub).getNextStartedActivityForResult();
        Activity loginScreen = Robolectric.buildActivity(EvernoteOAuthActivity.class, login.intent).setup().get();
        // The login screen's result code goes back to the hub; 50 ms of idle lets the
        // authenticated notice show before OK is pressed.
        shadowOf(hub).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);
        idle(50);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(50);
        return hub;
    }

    /** The hub's Import: the notebook picker's names. */
    private List<String> importPicker(EverNoteDataExchangeActivity hub) {
        // The import button opens the picker once notebooks load; the names are read from the
        // dialog's adapter, in its order.
        hub.findViewById(102).performClick();
        idle(250);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.getListView().getAdapter().getCount(); i++) {
            names.add(picker.getListView().getAdapter().getItem(i).toString());
        }
        return names;
    }

    private static void choose(String name, List<String> names) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = names.indexOf(name);
        // Asserting the index first turns a missing name into a message listing the names shown.
        assertTrue(name + " in " + names, index >= 0);
        dialog.onItemClick(dialog.getListView(), new View(RuntimeEnvironment.getApplication()), index, index);
        idle(50);
    }

    @Test
    public void importPickerListsANotebookTheAccountGained() throws Exception {
        EverNoteDataExchangeActivity hub = openHubLoggedIn();
        List<String> first = importPicker(hub);
        // Closing the dialog and any progress indicator lets the second click build the picker
        // anew.
        ShadowDialog.getLatestDialog().dismiss();
        ToastUtil.dismissProgress();
        createNotebook("Trip");

        List<String> again = importPicker(hub);

        // One more name than before, and it is the new notebook, so the list was reloaded.
        assertEquals(first.size() + 1, again.size());
        assertTrue(again.contains("Trip"));
    }

    @Test
    public void importLoadsTheChosenNotebookAfterAFailedNoteList() throws Exception {
        EverNoteDataExchangeActivity hub = openHubLoggedIn();
        // Two notebooks with one note each, so the final row count shows which notebook was
        // loaded.
        createNote(createNotebook("Trip"), "Camping");
        createNote(createNotebook("Work"), "Plan");
        choose("Trip", importPicker(hub));
        EverNoteImportActivity importer = Robolectric.buildActivity(EverNoteImportActivity.class,
                shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();

        // a note the store cannot read makes the note list fail
        File bad = new File(app.getFilesDir(), "evernote-standin/notes/unreadable.note");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a note".getBytes(StandardCharsets.UTF_8));
        }
        // The first choice of Work runs while the note list fails; deleting the file and choosing
        // again must still load Work.
        chooseInImport(importer, "Work");
        assertTrue(bad.delete());
        chooseInImport(importer, "Work");

        ListView list = importer.findViewById(ViewIds.lstItems);
        assertEquals(1, list.getAdapter().getCount());
        // Only Plan is listed, so the second choice loaded Work and nothing stale from Trip
        // remained.
        assertEquals("•Plan", ((TextView) list.getAdapter().getView(0, null, list).findViewById(ViewIds.txtNoteName)).getText().toString());
    }

    /** The import screen's notebook button, then a notebook and OK. */
    private void chooseInImport(EverNoteImportActivity importer, String name) {
        // The bottom button opens the notebook dialog; the index from the helper's names is
        // selected before OK.
        importer.findViewById(ViewIds.btnBottomPositive).performClick();
        idle(250);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int index = java.util.Arrays.asList(importer.evernoteHelper.getNotebookNames()).indexOf(name);
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(50);
    }

    /**
     * Two groups of two memos: both Errands memos are ticked, the group is switched to Kitchen,
     * and only Seasoning is ticked there; its text carries XML special characters.
     */
    @Test
    public void exportSendsOnlyTheTickedMemoOfTheNextGroupAsWellFormedEnml() throws Exception {
        EverNoteDataExchangeActivity hub = openHubLoggedIn();
        Group work = group("Errands");
        saveMemo(work, "Call", "the plumber");
        saveMemo(work, "Pay", "the rent");
        Group home = group("Kitchen");
        saveMemo(home, "Seasoning", "Salt & pepper <2 tsp>");
        saveMemo(home, "Shopping", "bread");
        hub.findViewById(101).performClick();
        idle(250);
        MaterialDialog groups = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The label carries the memo count in brackets; the assertion prints all labels if it is
        // missing.
        int workIndex = java.util.Arrays.asList(hub.groupLabels).indexOf("Errands(2)");
        assertTrue(java.util.Arrays.toString(hub.groupLabels), workIndex >= 0);
        groups.onItemClick(groups.getListView(), new View(hub), workIndex, workIndex);
        EverNoteExportActivity export = Robolectric.buildActivity(EverNoteExportActivity.class,
                shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
        ListView list = export.findViewById(ViewIds.lstItems);
        // Rows 0 and 1 are both Errands memos, so the selection count is 2 before the switch.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);

        export.findViewById(ViewIds.btnBottomPositive).performClick(); // the groups
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The export screen's notebookNames are the group names offered for switching.
        picker.setSelectedIndex(java.util.Arrays.asList(export.notebookNames).indexOf("Kitchen"));
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        String select = app.getString(com.valdarex.R.string.word_select);
        // The counter must read 0 after the switch, so the ticks from Errands were dropped.
        assertTrue(texts(export.getWindow().getDecorView()).contains(select + ": 0"));
        for (int i = 0; i < export.adapter.getCount(); i++) {
            if ("Seasoning".equals(((DayCellData) export.adapter.getItem(i)).title)) list.performItemClick(null, i, i);
        }
        // Ticking Seasoning brings the counter to 1.
        assertTrue(texts(export.getWindow().getDecorView()).contains(select + ": 1"));
        export.findViewById(ViewIds.imgTitBarRight).performClick();
        idle(50);

        List<Note> notes = notes(Preferences.getString("evernote_amznb_guid", null));
        // One note, Seasoning, so neither Errands memo was sent.
        assertEquals(1, notes.size());
        assertEquals("Seasoning", notes.get(0).getTitle());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Turning off external DTD loading lets the parser read the content without fetching a DTD
        // named in a doctype.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document enml = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                fullNote(notes.get(0).getGuid()).getContent().getBytes(StandardCharsets.UTF_8)));
        // Parsing succeeds only if the content is well formed, and getTextContent resolves
        // entities, so the raw text shows it was escaped exactly once.
        assertTrue(enml.getDocumentElement().getTextContent().contains("Salt & pepper <2 tsp>"));
    }

    /**
     * Collects the text of every TextView under a view, depth first, each followed by "|"; views
     * that are neither text nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Adds a group with the given title to the repository and returns it, so memos can be saved
     * into it.
     */
    private Group group(String title) {
        Group group = new Group(1, 0);
        group.setTitle(title);
        GroupRepository.getInstance(app).addGroup(group, true);
        return group;
    }

    /**
     * Saves a memo with a single text submemo into the group.
     */
    private void saveMemo(Group group, String title, String text) {
        MemoSession memo = new MemoSession(group);
        memo.setTitle(title, false);
        Memo sub = new Memo(memo);
        sub.setText(text);
        memo.addSubMemo(sub);
        assertTrue(memo.saveNew());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the account's side, through the SDK's note store client

    private EvernoteSession session() {
        // The session the app logged in with, used to read and change the account from outside the
        // app.
        return EvernoteSession.getInstance(app, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET",
                EvernoteSession.EvernoteService.PRODUCTION);
    }

    private Notebook createNotebook(String name) {
        Notebook notebook = new Notebook();
        notebook.setName(name);
        // Each call idles 10 ms, then value() fails the test if the call failed or gave no answer.
        EvernoteExchangeTest.RecordingCallback<Notebook> result = new EvernoteExchangeTest.RecordingCallback<>();
        session().getClientFactory().createNoteStoreClient().createNotebook(notebook, result);
        idle(10);
        return result.value();
    }

    private void createNote(Notebook notebook, String title) {
        Note note = new Note();
        note.setTitle(title);
        note.setNotebookGuid(notebook.getGuid());
        note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-note><p>" + title + "</p></en-note>");
        EvernoteExchangeTest.RecordingCallback<Note> result = new EvernoteExchangeTest.RecordingCallback<>();
        session().getClientFactory().createNoteStoreClient().createNote(note, result);
        idle(10);
        result.value();
    }

    private List<Note> notes(String notebookGuid) {
        NoteFilter filter = new NoteFilter();
        filter.setNotebookGuid(notebookGuid);
        EvernoteExchangeTest.RecordingCallback<NoteList> result = new EvernoteExchangeTest.RecordingCallback<>();
        session().getClientFactory().createNoteStoreClient().findNotes(filter, 0, 100, result);
        idle(10);
        return result.value().getNotes();
    }

    private Note fullNote(String guid) {
        EvernoteExchangeTest.RecordingCallback<Note> result = new EvernoteExchangeTest.RecordingCallback<>();
        // Asks for the note with its content only, not its resource data or other extras, since
        // only the ENML body is checked.
        session().getClientFactory().createNoteStoreClient().getNote(guid, true, false, false, false, result);
        idle(10);
        return result.value();
    }
}
