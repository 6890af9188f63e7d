/*
 * Runs the map picker with its place search sent to a small HTTP server on the loopback address.
 * The preference under GEOCODE_URL_KEY points at that server, which records each query string and
 * replies with the body held in answer. With two usable results the screen offers a list dialog;
 * confirming the picked place finishes with its latitude, longitude and name and leaves one map
 * snapshot to collect. With one result lacking geometry, that entry is skipped and the other place
 * is taken at once. The search runs off the main thread, so the tests poll the main looper until
 * the screen reacts or ten seconds pass.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.valdarex.model.Preferences;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The map picker as the location sub-memo starts it (request 539), its place search answered on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerScreenTest {
    /**
     * Two results in the shape the screen parses: status OK, then for each a formatted_address and
     * geometry.location with lat and lng. The second result's values are the ones the first test
     * expects back.
     */
    private static final String TWO_HITS = "{\"status\":\"OK\",\"results\":["
            + "{\"formatted_address\":\"Harbor Street 1, Springfield\",\"geometry\":{\"location\":{\"lat\":37.5665,\"lng\":126.978}}},"
            + "{\"formatted_address\":\"Harbor Park, Shelbyville\",\"geometry\":{\"location\":{\"lat\":35.1796,\"lng\":129.0756}}}]}";

    private HttpServer responder;
    /**
     * Written by the server's handler thread and read by the test once the screen has reacted.
     */
    private String query;
    /**
     * Starts as TWO_HITS; a test may replace it before starting the screen, since the handler
     * reads it on every request.
     */
    private String answer = TWO_HITS;

    @Before
    public void setUp() throws Exception {
        CustomTestSupport.freshProcess();
        // Port 0 lets the system pick a free port, read back when the URL is built; a backlog of 0
        // takes the system default.
        responder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        responder.createContext("/geocode", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the whole body must be written before the
            // stream closes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        responder.start();
        // The URL uses the port actually bound, so the screen's search reaches this server and
        // nothing else.
        Preferences.putString(AmznMapV2Activity.GEOCODE_URL_KEY,
                "http://127.0.0.1:" + responder.getAddress().getPort() + "/geocode", true);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, so each test gets its own
        // server.
        responder.stop(0);
    }

    /**
     * True once the newest dialog is a MaterialDialog with a list view, which is how the screen
     * offers more than one place.
     */
    private static boolean hasPlaceList() {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView() != null;
    }

    @Test
    public void searchOffersTwoPlacesAndConfirmingOneReturnsItWithAPicture() throws Exception {
        Activity editor = CustomTestSupport.caller();
        AmznMapV2Activity.start(editor, 539);
        AmznMapV2Activity map = CustomTestSupport.follow(editor, AmznMapV2Activity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        // googleMap is set once the map is ready; the idle above lets that callback run first.
        assertNotNull("the map is ready", map.googleMap);

        EditText search = map.findViewById(ViewIds.edtSearch);
        search.setText("Harbor");
        // Sends the search action straight to the field, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the answer comes back from the background task
        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        // Each pass advances the main looper by 50 ms so posted results run, then sleeps 20 ms so
        // the background search can progress. After ten seconds the loop stops and the asserts
        // below report the failure.
        while (!hasPlaceList() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The recorded query is the failure message, so a mismatch shows what was actually sent;
        // the address parameter must come first.
        assertTrue(query, query.startsWith("address=Harbor"));
        MaterialDialog places = CustomTestSupport.latestDialog();
        assertEquals(2, places.getListView().getAdapter().getCount());
        assertEquals("Harbor Park, Shelbyville", places.getListView().getAdapter().getItem(1).toString());
        // Position 1 is the second place, whose coordinates are checked below.
        pick(places, 1);

        map.findViewById(ViewIds.btnBottomPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // A tolerance of 1e-9 leaves room only for rounding, so the coordinates must come through
        // unchanged from the JSON; a missing extra yields 0 and fails.
        assertEquals(35.1796, shadowOf(map).getResultIntent().getDoubleExtra("9474073837351", 0), 1e-9);
        assertEquals(129.0756, shadowOf(map).getResultIntent().getDoubleExtra("9474073837352", 0), 1e-9);
        assertEquals("Harbor Park, Shelbyville", shadowOf(map).getResultIntent().getStringExtra("9474073837353"));
        Bitmap picture = AmznMapV2Activity.takeSnapshot();
        assertNotNull(picture);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        // takeSnapshot hands the bitmap over once; a second call returns null.
        assertNull("the picture is handed over once", AmznMapV2Activity.takeSnapshot());
    }

    @Test
    public void aResultWithoutAPlaceIsSkippedAndTheOtherShown() throws Exception {
        // The first result has an address but no geometry, which leaves one usable place.
        answer = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"Harbor\"},"
                + "{\"formatted_address\":\"Harbor Park, Shelbyville\",\"geometry\":{\"location\":{\"lat\":35.1796,\"lng\":129.0756}}}]}";
        Activity editor = CustomTestSupport.caller();
        AmznMapV2Activity.start(editor, 539);
        AmznMapV2Activity map = CustomTestSupport.follow(editor, AmznMapV2Activity.class).get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText search = map.findViewById(ViewIds.edtSearch);
        search.setText("Harbor");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        long end = System.currentTimeMillis() + Duration.ofSeconds(10).toMillis();
        // Waits on locationName instead of a dialog, because with a single usable place no list is
        // offered.
        while (map.locationName == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the one place found is shown at once
        assertEquals("Harbor Park, Shelbyville", map.locationName);
        assertEquals(35.1796, map.mapLatitude, 1e-9);
    }

    /** Taps the item of a list dialog. */
    private static void pick(MaterialDialog dialog, int position) {
        android.widget.ListView items = dialog.getListView();
        // The row view is built with getView, so the dialog's item-click handling receives a real
        // view, with the position used as both position and id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
