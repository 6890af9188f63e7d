/*
 * Runs the SD-card backup screen end to end against the files of a fresh process. It makes a
 * backup from the settings hub and waits for the worker to finish. It then checks what the backup
 * holds or what a restore brings back. Through freshProcess, setUp points the storage folders at
 * this test's own files, and tearDown resets the data layer. Both tests wait with runUntil on the
 * screen's backingUp and dialogAction fields, because the backup runs off the main thread and
 * reports through the main looper.
 */
package com.valdarex.controller.config.backup;

import static com.valdarex.controller.config.ConfigTestSupport.confirm;
import static com.valdarex.controller.config.ConfigTestSupport.runUntil;
import static com.valdarex.controller.config.ConfigTestSupport.startHub;
import static com.valdarex.controller.config.ConfigTestSupport.startNext;
import static com.valdarex.controller.config.ConfigTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.database.DataTestSupport;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.submemo.Memo;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The SD-card backup screen: a backup of the database and the data files, and its restore. */
@RunWith(RobolectricTestRunner.class)
public class AmznBackupActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ConfigTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    @Test
    public void aBackupWithDataRestoredBringsBackAMemoDeletedAfterIt() throws Exception {
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle("Trip", false);
        Memo text = new Memo(memo);
        text.setText("pack the tent");
        memo.addSubMemo(text);
        // saveNew must succeed before the id is read, because the restore is checked by loading
        // that same id.
        assertTrue(memo.saveNew());
        int id = memo.getDbId();
        File photo = new File(StoragePaths.getPhotoDir(), "tent.jpg");
        // Four bytes in the photo folder give the data part of the backup a file whose size can be
        // checked after the restore.
        write(photo, new byte[]{1, 2, 3, 4});

        // settings > backup on the SD card (request 101)
        AmznConfigActivity hub = startHub();
        hub.findViewById(1501).performClick();
        AmznBackupActivity screen = startNext(hub, AmznBackupActivity.class);

        // make a backup of the database and the data
        screen.findViewById(1).performClick();
        // Item 1 of the kind list is the database and the data, against item 0 in the other test,
        // which leaves the data files out.
        tapItem(1);
        // The wait ends once the worker has stopped and the screen has set dialogAction to 1;
        // confirm then presses OK on the dialog shown.
        runUntil(() -> !screen.backingUp && screen.dialogAction == 1, Duration.ofSeconds(60));
        confirm();
        assertEquals(1, screen.backupNames.length);
        // Exactly one backup exists, and its name carries the amznotebackup_ prefix.
        assertTrue(screen.backupNames[0].startsWith("amznotebackup_"));

        // the memo and the photo go after the backup
        assertTrue(MemoSession.deleteMemo(MemoSession.load(app, id, false)));
        assertTrue(photo.delete());
        // Null here shows the delete reached the database, so a memo found after the restore must
        // come from the backup.
        assertNull(MemoSession.load(app, id, false));

        // restore the listed backup
        screen.backupListView.performItemClick(null, 0, 0);
        // Tapping row 0 picks the only backup, and confirm answers the dialog that opens. The
        // restore counts as done once the latest dialog is a DialogHelper.
        confirm();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogHelper, Duration.ofSeconds(60));
        Dialog done = ShadowDialog.getLatestDialog();
        // Closing the done dialog comes before the checks, which read the restored database and
        // photo folder.
        done.findViewById(ViewIds.btnPositive).performClick();

        MemoSession back = MemoSession.load(app, id, false);
        assertNotNull(back);
        assertEquals("Trip", back.getTitle());
        // One row, the memo saved before the backup, with nothing else added by the restore.
        assertEquals(1, DatabaseHelper.getInstance(app).countRows("memo"));
        assertTrue(photo.isFile());
        assertEquals(4, Files.readAllBytes(photo.toPath()).length);
    }

    @Test
    public void aDatabaseOnlyBackupHoldsTheDatabasesAndNoDataFile() throws Exception {
        write(new File(StoragePaths.getPhotoDir(), "tent.jpg"), new byte[]{1, 2, 3, 4});
        AmznConfigActivity hub = startHub();
        hub.findViewById(1501).performClick();
        AmznBackupActivity screen = startNext(hub, AmznBackupActivity.class);

        screen.findViewById(1).performClick();
        tapItem(0);
        runUntil(() -> !screen.backingUp && screen.dialogAction == 1, Duration.ofSeconds(60));
        confirm();

        java.util.List<String> names = new java.util.ArrayList<>();
        // The first file listed in the backup folder is opened as a zip, and its entry names are
        // collected.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(StoragePaths.getBackupDir()).listFiles()[0])) {
            for (java.util.Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                names.add(e.nextElement().getName());
            }
        }
        assertTrue(names.toString(), names.contains("/databases/amzn_db"));
        // Every entry must be a database file under /databases/ ending in _db, so the photo
        // written first must be absent.
        for (String name : names) assertTrue(name, name.startsWith("/databases/") && name.endsWith("_db"));
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Parent folders are made first, since the photo folder need not exist in a fresh process;
        // an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
