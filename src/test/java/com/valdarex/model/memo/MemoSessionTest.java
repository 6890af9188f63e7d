/*
 * Exercises MemoSession against the test database that DataTestSupport starts before each test and
 * resets after it. A helper builds and stores a memo holding a text, a diary, a voice and a
 * shopping sub-memo, and the tests read that memo back by its database id, edit and save it again,
 * store a to-do period, or delete it. The first two tests read a memo back with two calls in
 * order: MemoSession.load fetches the stored memo and parseSubMemos fills the list that
 * getSubMemos returns, in the order the sub-memos were added.
 */
package com.valdarex.model.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.i.b.d.alarm.TodoCtgSelection;
import com.valdarex.model.i.b.d.product.ShoppingItem;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.VoiceNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** A memo is saved with its sub-memos, opened again from its row, and deleted with them. */
@RunWith(RobolectricTestRunner.class)
public class MemoSessionTest {
    private Application app;
    private DatabaseHelper db;
    private File voiceFile;

    @Before
    public void setUp() {
        // DataTestSupport.start hands back the Application the database helper is bound to;
        // tearDown resets it, so every test begins with empty tables.
        app = DataTestSupport.start();
        db = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    /** A new memo with a text, a diary, a voice and a shopping sub-memo. */
    private MemoSession newMemo() throws IOException {
        // Every memo needs a group, and ensureDefaultGroup supplies one on an empty database as
        // well.
        Group group = GroupRepository.getInstance(app).ensureDefaultGroup();
        MemoSession memo = new MemoSession(group);
        memo.setTitle("Trip", false);

        // Each sub-memo is built with its owning session and then added, so its position in the
        // list is the order of these addSubMemo calls (text 0, diary 1, voice 2, shopping 3).
        Memo text = new Memo(memo);
        text.setText("pack the tent");
        memo.addSubMemo(text);

        DiarySubmemo diary = new DiarySubmemo(memo);
        diary.setWeather(3);
        diary.setEmotion(5);
        memo.addSubMemo(diary);

        VoiceNote voice = new VoiceNote(memo);
        // The recording must exist as a file: three bytes are written under the app's files
        // directory, and the stored path is compared later against voiceFile.
        voiceFile = new File(app.getFilesDir(), "trip.m4a");
        try (FileOutputStream out = new FileOutputStream(voiceFile)) {
            out.write(new byte[]{ 1, 2, 3 });
        }
        voice.setFilePath(voiceFile.getPath());
        voice.setRecordTimeSec(42);
        memo.addSubMemo(voice);

        ShoppingMemo shopping = new ShoppingMemo(memo);
        shopping.setPlace("Outdoor shop");
        ShoppingItem rope = new ShoppingItem();
        rope.name = "rope";
        rope.count = 2;
        // The item is placed at index 0 of the shopping list, its only slot.
        shopping.addItem(rope, 0);
        memo.addSubMemo(shopping);

        // saveNew must report success; afterwards getDbId on the returned session gives the id the
        // tests load by.
        assertTrue(memo.saveNew());
        return memo;
    }

    @Test
    public void savedMemoOpensWithTheSameSubmemos() throws IOException {
        int id = newMemo().getDbId();

        // Loading alone does not fill the sub-memo list here; parseSubMemos has to run before
        // getSubMemos is read.
        MemoSession opened = MemoSession.load(app, id, true);
        opened.parseSubMemos();
        ArrayList<SubmemoModel> subs = opened.getSubMemos();

        assertEquals("Trip", opened.getTitle());
        // All four sub-memos come back, each at the index it was added at, which is what the casts
        // below rely on.
        assertEquals(4, subs.size());
        assertEquals("pack the tent", ((Memo) subs.get(0)).getText());
        DiarySubmemo diary = (DiarySubmemo) subs.get(1);
        assertEquals(3, diary.getWeather());
        assertEquals(5, diary.getEmotion());
        VoiceNote voice = (VoiceNote) subs.get(2);
        assertEquals(voiceFile.getPath(), voice.getFilePath());
        assertEquals(42, voice.getRecordTimeSec());
        ShoppingMemo shopping = (ShoppingMemo) subs.get(3);
        assertEquals("Outdoor shop", shopping.getPlace());
        assertEquals(1, shopping.getItems().size());
        assertEquals("rope", ((ShoppingItem) shopping.getItems().get(0)).name);
        assertEquals(2, ((ShoppingItem) shopping.getItems().get(0)).count);
    }

    @Test
    public void textEditedAndSetBackToTheSavedWordingKeepsIt() throws IOException {
        int id = newMemo().getDbId();
        MemoSession opened = MemoSession.load(app, id, true);
        opened.parseSubMemos();
        Memo text = (Memo) opened.getSubMemos().get(0);
        // The text is changed and then set back to the stored wording before saving, and the saved
        // memo must still hold "pack the tent".
        text.setText("pack the stove");
        text.setText("pack the tent");
        assertTrue(opened.save());

        MemoSession again = MemoSession.load(app, id, true);
        again.parseSubMemos();
        assertEquals("pack the tent", ((Memo) again.getSubMemos().get(0)).getText());
    }

    @Test
    public void toDoPeriodOnTheLunarCalendarOpensLunar() {
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle("Festival", false);
        TodoEditController todo = new TodoEditController(memo);
        TodoCtgSelection plan = todo.getTodoItem();
        plan.memo = "lanterns";
        plan.enabled = true;
        // Start and end fall on consecutive days; the fourth argument, 1, is the value both dates
        // must report back as their calendar type after loading.
        plan.startTime.setDateParts(2027, 8, 15, 1);
        plan.endTime.setDateParts(2027, 8, 16, 1);
        // saveTodoItem writes the edited plan back into the controller before it is added to the
        // memo.
        todo.saveTodoItem(plan);
        memo.addSubMemo(todo);
        assertTrue(memo.save());

        MemoSession opened = MemoSession.load(app, memo.getDbId(), true);
        TodoEditController stored = (TodoEditController) opened.getSubmemos().get(0);
        assertEquals(1, stored.getStartDate().getCalendarType());
        assertEquals(1, stored.getEndDate().getCalendarType());
    }

    @Test
    public void deletingAMemoRemovesItsSubmemoRows() throws IOException {
        MemoSession memo = newMemo();
        int id = memo.getDbId();

        // deleteMemo must succeed and take the sub-memo rows with the memo row.
        assertTrue(MemoSession.deleteMemo(memo));

        // With the memo row gone, loading by its old id gives null.
        assertNull(MemoSession.load(app, id, false));
        // Because the database is reset before each test, these six tables held only this memo's
        // rows, so each must now count zero; the table name is the assertion message.
        for (String table : new String[]{ "submm_txt", "ctnt_txt", "submm_diary", "submm_voice",
                "submm_shop", "submm_shopitem" }) {
            assertEquals(table, 0, db.countRows(table));
        }
    }
}
