/*
 * Walks the app from its launcher screen the way a user would, under Robolectric with native
 * graphics. launcherName reads the manifest for the entry activity, start builds each screen from
 * the intent the previous one fired, settle runs the looper until something happens, snapshot
 * renders the window to a PNG, and actAsUser taps through a screen that waits for input. Two
 * stacks, of callers and of the intents that built them, let a finished screen hand its result
 * back so its caller can go on.
 */
package com.valdarex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a user does (`mvn -Pstart test`, README): resolves the launcher from the
 * manifest's MAIN/LAUNCHER filter, runs it under Robolectric, follows the screens it starts, prints
 * each one reached and saves a PNG of each under target/start/. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * Caps the walk so screens that keep starting each other cannot loop forever; only newly built
     * screens count, not returns to a caller.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        String launcher = launcherName();
        System.out.println("start: launcher " + launcher);
        // The folder can be moved with the start.dir system property; mkdirs does not throw, so a
        // folder that cannot be made fails only at the first PNG.
        File out = new File(System.getProperty("start.dir", "target/start"));
        out.mkdirs();
        // The user allows what the app asks for (storage on a first start).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device's shared storage is there (Robolectric's default is "removed").
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // If no launcher was found, the message launcherName returns is used as a class name here,
        // and Class.forName then ends the run.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher);
        List<String> reached = new ArrayList<>();
        // callers and startedBy are always pushed and popped together, so the top of startedBy is
        // the intent that built the top of callers.
        Deque<Activity> callers = new ArrayDeque<>();
        Deque<Intent> startedBy = new ArrayDeque<>();
        while (next != null && reached.size() < MAX_SCREENS) {
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (name == null) { System.out.println("start: an intent without a class: " + next); break; }
            Class<? extends Activity> cls;
            try {
                // asSubclass throws ClassCastException for a class that is not an Activity; only
                // ClassNotFoundException is caught, so such a class fails the test.
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " is not in the build yet; the run ends here");
                break;
            }
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle(activity);
            reached.add(name);
            // Numbered by arrival, so the launcher is saved as 1-<its simple name>.png.
            File png = new File(out, reached.size() + "-" + cls.getSimpleName() + ".png");
            snapshot(activity, png);
            System.out.println("start: reached " + name + " (" + png + ")");
            // Kept because next is overwritten below, and receiveResult needs the intent that
            // started this screen.
            Intent started = next;
            actAsUser(activity);
            // getNextStartedActivity removes the intent from the queue, so each start is followed
            // once.
            next = nextStarted();
            // A screen that closed hands its result to the one that started it, which goes on.
            while (next == null && activity.isFinishing() && !callers.isEmpty()) {
                Activity caller = callers.pop();
                // The caller receives the closed screen's result code and data as through
                // onActivityResult; its own starting intent then becomes current for any further
                // return.
                shadowOf(caller).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                started = startedBy.pop();
                activity = caller;
                settle(activity);
                System.out.println("start: back on " + activity.getClass().getName());
                next = nextStarted();
            }
            // A screen is kept as a caller only if it started another and is still open.
            if (next != null && !activity.isFinishing()) {
                callers.push(activity);
                startedBy.push(started);
            }
        }
        System.out.println("start: " + reached.size() + " screen(s) reached");
    }

    /** What a user does on a screen that waits for them. */
    static void actAsUser(Activity activity) throws Exception {
        View confirm = activity.findViewById(com.valdarex.resources.ViewIds.btnConfirmOrSettings);
        // The screen is matched by class name, so this compiles without a reference to that class;
        // every other screen is left untouched.
        if ("com.valdarex.controller.AmznPermissionGuideActivity".equals(activity.getClass().getName()) && confirm != null) {
            System.out.println("start: the user reads the permission guide and taps its button");
            confirm.performClick();
            settle(activity);
        }
    }

    /**
     * The application's queue collects starts from every activity, not just the current one.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the screen's queued work and background tasks run until it starts a screen or closes (at most 15 s). */
    static void settle(Activity activity) throws InterruptedException {
        // Two seconds of looper time run first; then 50 ms of real sleep, which gives background
        // threads room to post back, alternates with 200 ms of looper time. peek leaves the start
        // queued for nextStarted.
        long end = System.currentTimeMillis() + 15000L;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        while (System.currentTimeMillis() < end && !activity.isFinishing()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    static String launcherName() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // (?s) lets the body span lines; the lazy group stops at the first closing tag.
        Matcher m = Pattern.compile("(?s)<activity\\b([^>]*)>(.*?)</activity>").matcher(manifest);
        while (m.find()) {
            String body = m.group(2);
            if (body.contains("android.intent.action.MAIN") && body.contains("android.intent.category.LAUNCHER")) {
                Matcher n = Pattern.compile("android:name=\"([^\"]+)\"").matcher(m.group(1));
                // The first MAIN/LAUNCHER activity wins; a name beginning with a dot, such as
                // .Main, becomes com.valdarex.amznpro.Main.
                if (n.find()) return n.group(1).startsWith(".") ? "com.valdarex.amznpro" + n.group(1) : n.group(1);
            }
        }
        return "(none: the manifest declares no MAIN/LAUNCHER activity yet)";
    }

    static void snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Measures and lays out the window at exactly the display's pixel size, so the bitmap
        // shows the views at screen size even without a prior layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
