/*
 * Writes two photos into a zip with BackupWriter, deletes them, and extracts the zip to check that
 * the same bytes return. A second test checks that an entry whose name climbs out of the target
 * folder is not written beside it. Writing runs asynchronously: the writer reports each finished
 * entry through onEntryWritten, and that callback adds the next file. Each wait is a
 * CountDownLatch with a ten-second limit. Listener is a BackupListener that does nothing, so each
 * test overrides only the callback it needs.
 */
package com.valdarex.model.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.alarm.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local zip backup as the backup and restore screens drive it: open, add the first file, add
 * each next file when the writer reports the last one written, close; then extract into the app
 * folder and wait for onComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupWriterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ResourceHelper is given the application's resources before any writer runs.
        ResourceHelper.init(app.getResources());
    }

    @Test
    public void backedUpFilesComeBackOnRestore() throws Exception {
        // Creates the storage folders, so the photo paths below can be written.
        StoragePaths.ensureDirs();
        final File one = new File(StoragePaths.getPhotoPath("one.jpg"));
        final File two = new File(StoragePaths.getPhotoPath("two.jpg"));
        // 5000 bytes counting 0, 1, 2 and so on. The byte cast wraps at 256, so any shift or cut
        // in the content shows up when the bytes are compared.
        byte[] bytesOne = new byte[5000];
        for (int i = 0; i < bytesOne.length; i++) bytesOne[i] = (byte) i;
        byte[] bytesTwo = "second photo".getBytes(StandardCharsets.UTF_8);
        Files.write(one.toPath(), bytesOne);
        Files.write(two.toPath(), bytesTwo);
        File zip = new File(app.getCacheDir(), "backup.zip");

        final BackupWriter writer = new BackupWriter();
        final CountDownLatch written = new CountDownLatch(1);
        assertTrue(writer.open(zip.getPath(), new Listener() {
            // Counts the entries written. The first completion adds the second file, and the
            // second completion releases the latch.
            int done;
            @Override public void onEntryWritten(ZipEntry entry) {
                // The second file is added from inside the callback, only after the writer reports
                // the first one written.
                if (++done == 1) writer.addFile(two.getPath(), false); else written.countDown();
            }
        }));
        assertTrue(writer.addFile(one.getPath(), false));
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // Streams are closed only after both entries were reported written, so the zip holds both
        // files.
        writer.closeStreams();

        // The originals are deleted, so the comparison further down can only pass if extraction
        // writes them back.
        one.delete();
        two.delete();
        final CountDownLatch restored = new CountDownLatch(1);
        // Extracting into StoragePaths.getAppDir() must recreate both files at their original
        // photo paths for the byte comparison to pass.
        assertTrue(new BackupWriter().extractAsync(app, StoragePaths.getAppDir(), zip.getPath(), new Listener() {
            @Override public void onComplete() { restored.countDown(); }
        }));
        assertTrue(restored.await(10, TimeUnit.SECONDS));
        assertArrayEquals(bytesOne, Files.readAllBytes(one.toPath()));
        assertArrayEquals(bytesTwo, Files.readAllBytes(two.toPath()));
    }

    @Test
    public void entryPointingOutsideTheFolderIsNotRestored() throws Exception {
        File zip = new File(app.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name starts with a slash and then goes up one level. Taken literally
            // against dest, which is cache/restore, it would land at cache/escaped.txt.
            out.putNextEntry(new ZipEntry("/../escaped.txt"));
            out.write(1);
            out.closeEntry();
        }
        File dest = new File(app.getCacheDir(), "restore");
        final CountDownLatch restored = new CountDownLatch(1);
        assertTrue(new BackupWriter().extractAsync(app, dest.getPath(), zip.getPath(), new Listener() {
            @Override public void onComplete() { restored.countDown(); }
        }));
        // onComplete still fires, so extraction runs to its end instead of stopping at the entry.
        assertTrue(restored.await(10, TimeUnit.SECONDS));
        // Nothing may appear at the location the entry name points to outside dest.
        assertFalse(new File(app.getCacheDir(), "escaped.txt").exists());
    }

    /**
     * Empty bodies for every BackupListener callback, so each anonymous listener overrides just
     * one.
     */
    private static class Listener implements BackupListener {
        @Override public void onEntryStart(ZipEntry entry) { }
        @Override public void onEntryBytes(ZipEntry entry, int bytesWritten) { }
        @Override public void onEntryWritten(ZipEntry entry) { }
        @Override public void onEntryExtracting(ZipEntry entry, String entryOutputPath) { }
        @Override public void onEntryProgress(ZipEntry entry, int bytesRead, int totalBytesRead) { }
        @Override public void onEntryDone(ZipEntry entry) { }
        @Override public void onComplete() { }
    }
}
