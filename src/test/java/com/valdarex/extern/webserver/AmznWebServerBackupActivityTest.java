/*
 * Drives the Wi-Fi backup screen end to end under Robolectric and talks to its HTTP server over
 * real loopback sockets. setUp picks a free port and stores it under "webserver_port" before any
 * screen opens, so the server that the screen starts listens there. Each test opens the screen
 * from the settings hub and presses backup or restore. It then checks the served page, a download,
 * an upload and restore, or the move to the next port. The helpers build a one-entry zip, GET with
 * retries until the server listens, POST a multipart upload and read a whole body. tearDown drops
 * the data singletons so the next test starts on fresh files.
 */
package com.valdarex.extern.webserver;

import static com.valdarex.controller.config.ConfigTestSupport.confirm;
import static com.valdarex.controller.config.ConfigTestSupport.idle;
import static com.valdarex.controller.config.ConfigTestSupport.latestMaterialDialog;
import static com.valdarex.controller.config.ConfigTestSupport.runUntil;
import static com.valdarex.controller.config.ConfigTestSupport.startHub;
import static com.valdarex.controller.config.ConfigTestSupport.startNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.config.AmznConfigActivity;
import com.valdarex.controller.config.ConfigTestSupport;
import com.valdarex.model.Preferences;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Wi-Fi backup: the phone's web server, reached here on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class AmznWebServerBackupActivityTest {

    private Application app;
    private int port;

    @Before
    public void setUp() throws IOException {
        app = ConfigTestSupport.freshProcess();
        // Binding port 0 lets the system pick an unused port, and closing the socket at once
        // leaves that port free for the server to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // This must come before openScreen, because every test expects the server on this port, or
        // on port + 1 when this one is held.
        Preferences.putInt("webserver_port", port);
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    /** Settings > Wi-Fi backup (request 103). */
    private static AmznWebServerBackupActivity openScreen() {
        AmznConfigActivity hub = startHub();
        hub.findViewById(1502).performClick();
        return startNext(hub, AmznWebServerBackupActivity.class);
    }

    @Test
    public void aBackupIsListedAndDownloadedOverHttp() throws Exception {
        // The file has to be in the backup directory, because that directory is what the page
        // lists and what the download path is served from.
        File backup = new File(StoragePaths.getBackupDirWithSlash() + "amznotebackup_2024-05-01_10-20-30.zip");
        // The download must later come back byte for byte equal to this zip, with one entry
        // holding three bytes.
        byte[] zip = zip("/databases/amzn_db", new byte[]{7, 7, 7});
        // On a fresh process the backup directory may not exist yet, and Files.write would then
        // throw NoSuchFileException.
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), zip);

        AmznWebServerBackupActivity screen = openScreen();
        screen.findViewById(ViewIds.wifibackup_backup_button).performClick();
        // a backup exists: "make a new one?" no, serve the ones there are
        latestMaterialDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // Runs posted UI work so that the address text is set before it is read.
        idle();
        // Only the ":port" suffix is checked, because the host part depends on this machine's
        // address.
        assertTrue(((TextView) screen.findViewById(ViewIds.wifibackup_browser_textview)).getText().toString().endsWith(":" + port));

        String page = new String(get("/"), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("amznotebackup_2024-05-01_10-20-30.zip"));
        // The path is the file name under the root, and the whole body must equal the zip written
        // above.
        assertArrayEquals(zip, get("/amznotebackup_2024-05-01_10-20-30.zip"));
        screen.finish();
    }

    @Test
    public void anUploadedBackupIsRestored() throws Exception {
        // Saves a memo, zips the database file as it stands, then deletes the memo, so only a
        // working restore can bring it back.
        MemoSession memo = new MemoSession(GroupRepository.getInstance(app).ensureDefaultGroup());
        memo.setTitle("From the computer", false);
        Memo text = new Memo(memo);
        text.setText("uploaded");
        memo.addSubMemo(text);
        assertTrue(memo.saveNew());
        int id = memo.getDbId();
        DatabaseHelper.clearInstance();
        byte[] zip = zip("/databases/amzn_db", Files.readAllBytes(app.getDatabasePath("amzn_db").toPath()));
        assertTrue(MemoSession.deleteMemo(MemoSession.load(app, id, false)));

        AmznWebServerBackupActivity screen = openScreen();
        screen.findViewById(ViewIds.wifibackup_restore_button).performClick();
        idle();
        // In restore mode the root page serves an upload form instead of a file list.
        assertTrue(new String(get("/"), StandardCharsets.UTF_8).contains("<form"));

        // The reply is also the assert message, so a failed upload shows what the server answered.
        String reply = new String(upload("/restore", zip), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("Upload completed"));
        // The upload is handled off the UI thread and the question dialog comes later, so this
        // polls for a showing MaterialDialog for up to 10 s.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && latestMaterialDialog().isShowing(), Duration.ofSeconds(10));
        confirm();   // restore it now?
        // The restore itself can take longer, so this waits up to 60 s for the DialogHelper result
        // dialog and then presses its positive button.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogHelper, Duration.ofSeconds(60));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();

        // Reloads by the id saved before the delete; a non-null memo with the old title proves the
        // uploaded database replaced the current one.
        MemoSession back = MemoSession.load(app, id, false);
        assertNotNull(back);
        assertEquals("From the computer", back.getTitle());
    }

    @Test
    public void aBusyPortMovesTheServerToTheNextOneAndStoppingEndsIt() throws Exception {
        // Holding the configured port for the whole test forces the server to bind elsewhere, and
        // try-with-resources releases it at the end even on failure.
        try (ServerSocket busy = new ServerSocket(port)) {
            AmznWebServerBackupActivity screen = openScreen();
            screen.findViewById(ViewIds.wifibackup_restore_button).performClick();
            // get retries refused connections, so this also waits for the server on port + 1 to
            // start listening.
            assertTrue(new String(get(port + 1, "/"), StandardCharsets.UTF_8).contains("<form"));
            WebServer server = screen.webServer;
            assertEquals(port + 1, server.getPort());
            idle();
            assertTrue(((TextView) screen.findViewById(ViewIds.wifibackup_browser_textview)).getText().toString().endsWith(":" + (port + 1)));

            // stopServer must end the server thread: join waits at most 5000 ms, and isAlive false
            // proves the thread has ended.
            screen.stopServer();
            server.join(5000);
            assertFalse(server.isAlive());
        }
    }

    /**
     * The entry name is used as given, leading slash included. The stream must be closed, which
     * writes the zip's central directory, before toByteArray is read.
     */
    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private byte[] get(String path) throws Exception {
        return get(port, path);
    }

    /** GET from the server on loopback; waits for it to be listening. */
    private static byte[] get(int port, String path) throws Exception {
        // The 10-second deadline covers the server thread starting after the button press.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
                assertEquals(200, connection.getResponseCode());
                return read(connection.getInputStream());
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** POSTs the file as the upload form does (multipart/form-data). */
    private byte[] upload(String path, byte[] file) throws Exception {
        // nanoTime makes the boundary unlikely to occur inside the file bytes, which would cut the
        // part short.
        String boundary = "----configtest" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // One part, named "backupfile", with a file name and a zip content type; the blank
            // line ends the part headers.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"backupfile\"; filename=\"backup.zip\"\r\n"
                    + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(file);
            // The CRLF belongs to the closing delimiter, not to the file, and the trailing "--"
            // ends the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // There is no retry here: the tests call upload only after a GET has already reached the
        // server.
        assertEquals(200, connection.getResponseCode());
        return read(connection.getInputStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
