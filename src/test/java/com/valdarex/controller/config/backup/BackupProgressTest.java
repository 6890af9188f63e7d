/*
 * Backs up a 30 MB video file together with the database. A second thread watches the screen's
 * percentDone for the whole run, and the test then asserts that every value seen lay between 0 and
 * 100. The reader runs from before the backup starts until runUntil returns. It is interrupted and
 * joined even when the wait times out, so the range is final before it is checked.
 */
package com.valdarex.controller.config.backup;

import static com.valdarex.controller.config.ConfigTestSupport.confirm;
import static com.valdarex.controller.config.ConfigTestSupport.runUntil;
import static com.valdarex.controller.config.ConfigTestSupport.startNext;
import static com.valdarex.controller.config.ConfigTestSupport.tapItem;
import static org.junit.Assert.assertTrue;

import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.controller.main.AmznMainActivityTest;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.database.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** Settings → local backup of a data file past 21.5 MB: the progress stays within 0–100 %. */
@RunWith(RobolectricTestRunner.class)
public class BackupProgressTest {

    @Before
    public void setUp() {
        ConfigTestSupport.freshProcess();
        AmznMainActivityTest.firstStartState();
    }

    @After
    public void tearDown() throws Exception {
        AmznMainActivityTest.releaseMain();
        DataTestSupport.reset();
    }

    @Test
    public void theProgressOfALargeFileStaysWithinAHundredPercent() throws Exception {
        AmznConfigActivity hub = startNext(AmznMainActivityTest.openFunction(65), AmznConfigActivity.class);
        File video = new File(StoragePaths.getPhotoDir(), "long.mp4");
        video.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            // 30L << 20 is 31,457,280 bytes; setLength makes the file that long without the test
            // writing its contents.
            out.setLength(30L << 20);
        }
        hub.findViewById(1501).performClick();
        AmznBackupActivity screen = startNext(hub, AmznBackupActivity.class);

        // the percentage as the worker sets it, read while it runs
        final int[] range = { 0, 0 };
        // Both bounds of range start at 0, so the checked range always includes 0, and any value
        // below 0 or past 100 still widens it.
        Thread reader = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // The field is read without locking, so single values may be missed; parking
                // 100,000 ns, or 0.1 ms, between reads keeps the sampling dense.
                int percent = screen.percentDone;
                range[0] = Math.min(range[0], percent);
                range[1] = Math.max(range[1], percent);
                java.util.concurrent.locks.LockSupport.parkNanos(100_000);
            }
        });
        reader.start();
        screen.findViewById(1).performClick();
        tapItem(1); // the database and the data
        try {
            runUntil(() -> !screen.backingUp && screen.dialogAction == 1, Duration.ofSeconds(120));
        } finally {
            reader.interrupt();
            // join makes the reader's last writes to range visible to this thread before the
            // assertion reads them.
            reader.join();
        }
        confirm();

        assertTrue(range[0] + " .. " + range[1], range[0] >= 0 && range[1] <= 100);
        assertTrue(video.delete());
    }
}
