/*
 * Opens settings from the main screen and changes one setting at a time. It then checks what the
 * main list, the reopened settings or the next started screen shows. Each test gets a fresh
 * process and the main screen's first-start state in setUp. The main activity is opened once by
 * openSettings and reused afterwards. back pauses settings and resumes the main screen by hand, so
 * the main screen's refresh on resume runs. tearDown puts the flags under index 1 back to 0,
 * reloads the list mask and resets passcode and data, so later tests start unlocked.
 */
package com.valdarex.controller.config;

import static com.valdarex.controller.config.ConfigTestSupport.chooseAndConfirm;
import static com.valdarex.controller.config.ConfigTestSupport.latestMaterialDialog;
import static com.valdarex.controller.config.ConfigTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.common.PasscodeState;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.submemo.Memo;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Settings opened from the main screen: the lock rows, the data reset, the main list's order, sound mode and contact mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFaultsTest {

    private Application app;

    @Before
    public void setUp() {
        app = ConfigTestSupport.freshProcess();
        AmznMainActivityTest.firstStartState();
    }

    @After
    public void tearDown() throws Exception {
        AmznMainActivityTest.releaseMain();
        Preferences.putIndexedInt(1, 0);
        MemoLine.reloadMasked(); // the lists' shared mask, for the next tests
        PasscodeState.reset();
        DataTestSupport.reset();
    }

    /** The main screen, then its footer's settings. */
    private AmznMainActivity main;

    private AmznConfigActivity openSettings() throws Exception {
        // The first call opens the main screen, which starts settings by itself; later calls reuse
        // that screen and click its footer item. Either way, startNext builds the settings intent
        // that was just started.
        if (main == null) main = AmznMainActivityTest.openFunction(65);
        else main.findViewById(ViewIds.lytFooterItem1).performClick();
        return startNext(main, AmznConfigActivity.class);
    }

    /** Back from settings to the main screen, which refreshes on resume. */
    private void back(Activity settings) {
        // Pause of settings and resume of main are driven through the instrumentation. The
        // one-second idle lets work posted by the resume finish before the list is read.
        settings.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A memo locked with the passcode 1234 (the passcode is set before settings open). */
    private int lockedMemo(String title) {
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle(title, false);
        Memo text = new Memo(memo);
        text.setText("secret");
        memo.addSubMemo(text);
        // The memo is saved as locked, and save must succeed; the returned id is the one rowOf and
        // listedTitle look for.
        memo.setPassword(true, false);
        assertTrue(memo.save());
        return memo.getDbId();
    }

    /** The main list's row of the memo. */
    private int rowOf(int memoId) {
        ListView list = main.findViewById(ViewIds.lstRecentMemos);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Headers and other non-memo rows are skipped: only a MemoLine with a non-null item
            // can match, compared by its rowId.
            if (item instanceof MemoLine && ((MemoLine) item).item != null && ((MemoLine) item).item.rowId == memoId) return i;
        }
        throw new AssertionError("memo " + memoId + " not listed");
    }

    private String listedTitle(int memoId) {
        ListView list = main.findViewById(ViewIds.lstRecentMemos);
        // displayText is the text the row shows, so it carries the mask, not the title, once
        // locked titles are hidden.
        return ((MemoLine) list.getAdapter().getItem(rowOf(memoId))).displayText;
    }

    private static String texts(View view) {
        // A TextView yields its text followed by a bar. A group joins its children's texts depth
        // first in child order, and any other view yields an empty string. Example: a row holding
        // labels Sound and System gives Sound|System|.
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void hidingTheTitlesOfLockedMemosMasksTheMainListAtOnce() throws Exception {
        PassCode.saveInstance(new int[] {1, 2, 3, 4});
        AmznConfigActivity settings = openSettings();
        // The memo is made while settings is open, so it first shows up when back refreshes the
        // main list.
        int memo = lockedMemo("Diary");
        settings.findViewById(1100).performClick(); // lock on (the passcode exists)
        settings.findViewById(1104).performClick(); // hide the titles of locked memos
        back(settings);

        // The refreshed row must show the mask, not the title Diary.
        assertEquals("* * * * * * * *", listedTitle(memo));
    }

    @Test
    public void openingADataResetLeavesTheLockFlags() throws Exception {
        PassCode.saveInstance(new int[] {1, 2, 3, 4});
        AmznConfigActivity settings = openSettings();
        settings.findViewById(1100).performClick(); // lock on
        settings.findViewById(1102).performClick(); // lock at start
        settings.findViewById(1103).performClick(); // lock sending and backup
        settings.findViewById(1400).performClick(); // data reset
        // Item 3 of the reset list is chosen and confirmed. The dialog shown next is then answered
        // with its negative button.
        chooseAndConfirm(3);
        latestMaterialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        settings.findViewById(1104).performClick(); // hide titles

        // The four lock rows clicked leave the flags at 15. Opening and then declining the reset
        // must not change them, nor must the hide-titles click that follows.
        assertEquals(15, Preferences.getIndexedInt(1, 0));
    }

    @Test
    public void theSortOrderSettingResortsTheMainListOnReturn() throws Exception {
        AmznConfigActivity settings = openSettings();
        // the oldest memo is changed last: by modified date it comes first
        ListView list = main.findViewById(ViewIds.lstRecentMemos);
        // The last memo row in the list is kept, which the test takes as the oldest; header rows
        // have a null item and are skipped.
        MemoLine oldest = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MemoLine && ((MemoLine) item).item != null) oldest = (MemoLine) item;
        }
        // The stamp written is later than any other memo's, so sorting by modified date must bring
        // this row to the top.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE memo SET uyyyymmdd = 29991231, uhhmmss = 235959 WHERE _id = ?", new Object[] { oldest.item.rowId });
        int oldestId = oldest.item.rowId;
        settings.findViewById(1000).performClick(); // main screen settings
        AmznConfigMainActivity mainSettings = startNext(settings, AmznConfigMainActivity.class);
        mainSettings.findViewById(1001).performClick(); // sort order
        chooseAndConfirm(1); // modified date
        back(mainSettings);

        assertEquals(1, rowOf(oldestId)); // first under its month's header
    }

    @Test
    public void systemSoundModeIsShownWhenSettingsReopen() throws Exception {
        AmznConfigActivity settings = openSettings();
        settings.findViewById(1202).performClick(); // sound mode
        chooseAndConfirm(3); // system sound
        back(settings);

        // The second openSettings clicks the main screen's footer and builds a new settings
        // screen, whose sound row must now show the system-sound label.
        assertTrue(texts(openSettings().findViewById(1202)).contains(app.getString(com.valdarex.R.string.word_sound_system)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theContactMailGivesTheScreenSize() throws Exception {
        AmznConfigActivity settings = openSettings();
        settings.findViewById(1604).performClick(); // contact

        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertNotNull(mail);
        // xxhdpi is 3 pixels per dp, so 360 x 640 dp is 1080 x 1920 px; the mail text gives the
        // height first, as 1920 x 1080.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(": 1920 x 1080 /"));
    }

    @Test
    public void sendingALockedMemoAsksThePasscodeWhenSendingIsLocked() throws Exception {
        PassCode.saveInstance(new int[] {1, 2, 3, 4});
        AmznConfigActivity settings = openSettings();
        int memo = lockedMemo("Diary");
        settings.findViewById(1100).performClick(); // lock on
        settings.findViewById(1103).performClick(); // lock sending and backup only
        back(settings);

        ((ListView) main.findViewById(ViewIds.lstRecentMemos)).performItemClick(null, rowOf(memo), rowOf(memo));
        // The item click passes a null view, with the memo's row as both position and id.
        Intent opened = null;
        // Opening a memo may go through worker threads. The loop therefore idles the looper and
        // polls for a started intent up to 100 times, 20 ms apart, about 2 s in all.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(main).getNextStartedActivity();
        }
        // The editor class is loaded from the started intent's component name and built with that
        // intent; the cast holds only when that class is an AmznMemoActivity.
        AmznMemoActivity editor = (AmznMemoActivity) org.robolectric.Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        // 600 ms of looper time lets the editor finish its opening work before its queue of
        // started intents is drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Each call removes one started intent, so the empty loop drains every start made while
        // opening, and the next intent read is the one from sharing.
        while (shadowOf(editor).getNextStartedActivity() != null) { } // the passcode asked on opening
        editor.findViewById(ViewIds.btnFooterShare).performClick();
        // The footer's share button opens the menu first; the send item is then invoked directly
        // on the editor.
        editor.onShareMenuClick(ViewIds.btnMemoShareSend);

        Intent asked = shadowOf(editor).getNextStartedActivity();
        assertNotNull(asked);
        // A component prints as ComponentInfo{package/class}. The pattern strips everything up to
        // the last dot, plus the closing brace, so ComponentInfo{a.b/a.b.AmznPasscodeActivity}
        // leaves AmznPasscodeActivity.
        assertEquals("the passcode is asked", "AmznPasscodeActivity", String.valueOf(asked.getComponent()).replaceAll(".*\\.|\\}", ""));
    }
}
