/*
 * Tests a Dropbox backup from sign-in to upload and listing. The account screen is signed in with
 * a tap. The backup screen's first button then asks to make a new backup, and the database-only
 * choice writes it to the backup folder. A second dialog offers to upload it. The uploaded file
 * must match the local one by name and size, and the import button must list just that backup.
 * Each wait uses runUntil with a time limit, because the backup, the upload and the listing finish
 * asynchronously.
 */
package com.valdarex.extern.dropbox;

import static com.valdarex.controller.config.ConfigTestSupport.idle;
import static com.valdarex.controller.config.ConfigTestSupport.runUntil;
import static com.valdarex.controller.config.ConfigTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dropbox.client2.android.AndroidAuthSession;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.database.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Dropbox backup against the stand-in, whose "cloud" is a local folder. */
@RunWith(RobolectricTestRunner.class)
public class DropBoxBackupActivityTest {

    @Before
    public void setUp() {
        ConfigTestSupport.freshProcess();
        // The manager's singleton is released both before and after each test, so no session
        // carries over between tests.
        DropBoxManager.releaseInstance();
    }

    @After
    public void tearDown() {
        DropBoxManager.releaseInstance();
        DataTestSupport.reset();
    }

    private static File[] uploaded() {
        // listFiles returns null while the folder does not exist yet. An empty array is returned
        // instead, so the wait below keeps polling.
        File[] files = new File(AndroidAuthSession.cloudFolder(), "Apps/AmazingNote/Backup").listFiles();
        return files != null ? files : new File[0];
    }

    @Test
    public void aBackupIsUploadedToTheFolderAndListed() throws Exception {
        // sign in on the account screen: a tap on the account field
        DropBoxAccountActivity account = Robolectric.buildActivity(DropBoxAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DropBoxAccountActivity.class)).setup().get();
        account.accountNameView.performClick();
        // After the tap the session must be linked, which the backup and import steps rely on.
        assertTrue(DropBoxManager.getInstance().getSession().isLinked());

        DropBoxBackupActivity screen = Robolectric.buildActivity(DropBoxBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DropBoxBackupActivity.class)).setup().get();
        screen.findViewById(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // make a new backup
        idle();
        tapItem(0);   // database only
        // the backup is written: "upload it?"
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, Duration.ofSeconds(60));
        File[] local = new File(StoragePaths.getBackupDir()).listFiles();
        assertEquals(1, local.length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> uploaded().length == 1, Duration.ofSeconds(10));
        String name = local[0].getName();
        assertEquals(name, uploaded()[0].getName());
        // The uploaded file must match the local one in length as well as name.
        assertEquals(local[0].length(), uploaded()[0].length());

        // the import button lists the backups in Dropbox
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(2).performClick();
        // a "please wait" dialog may come first: wait for the list
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, Duration.ofSeconds(10));
        // The list must hold exactly one item, the uploaded backup, named as the local file. The
        // items go into the failure message if the count differs.
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(Arrays.toString(items), 1, items.length);
        assertEquals(name, items[0].toString());
    }
}
