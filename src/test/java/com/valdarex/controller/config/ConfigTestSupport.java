/*
 * Resets the app's process-wide state before each settings or backup test, then drives screens and
 * dialogs the way a user would. freshProcess must run first, from each test's setup. It starts the
 * data layer, resets statics that outlive a test, grants permissions and points the storage
 * folders at this test's files. The start helpers build activities from the intents Robolectric
 * recorded. The dialog helpers act on the dialog shown last, then idle the main looper so posted
 * work runs before the next assertion.
 */
package com.valdarex.controller.config;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DataTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Fresh-process state for the settings and backup tests: the data layer as the app's start wires
 * it, the intro's gates passed, shared storage mounted, the storage and calendar permissions
 * granted, and the app's folders pointed at this test's files.
 */
public final class ConfigTestSupport {

    private ConfigTestSupport() {
    }

    public static Application freshProcess() {
        Application app = DataTestSupport.start();
        Preferences.init(app);
        // Statics outlive a single test in the same JVM, so the restart flag, the passcode and the
        // four database helpers are reset here rather than left over from the previous test.
        AmznBaseActivity.restarting = false;
        PassCode.clear();
        CheckTaskDbHelper.releaseInstance();
        DDayDbHelper.clearInstance();
        EtcNoteDbHelper.clearInstance();
        FamilyEventDbHelper.clearInstance();
        AmznApplication.getInstance().setKey();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // the folders are kept in statics: this test's external storage, and the app's data
        // folder where Robolectric keeps the databases (on a device /data/data/<package>)
        clearStatics(StoragePaths.class);
        // Worked path: the database path ends in databases/amzn_db. The first getParentFile gives
        // the databases folder, and the second gives the folder above it, which is stored as
        // appDataDir.
        setStatic(StoragePaths.class, "appDataDir",
                app.getDatabasePath("amzn_db").getParentFile().getParentFile().getAbsolutePath());
        // Zeroed so the settings screens start with no count carried over from a test that left
        // one open.
        setStatic(AmznAbsConfigActivity.class, "refCount", 0);
        return app;
    }

    /** The settings hub as the main menu starts it (AmznConfigActivity.launch). */
    public static AmznConfigActivity startHub() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmznConfigActivity.class);
        return Robolectric.buildActivity(AmznConfigActivity.class, intent).setup().get();
    }

    /** Builds the screen that caller started last, with the intent it started it with. */
    public static <T extends Activity> T startNext(Activity caller, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following start; a second startNext on the same caller needs a second start.
        Intent next = shadowOf(caller).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started by " + caller);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        // setup drives the built activity through its opening lifecycle with the recorded intent,
        // so it sees the same extras the caller put in.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (worker threads post to it), at most ~timeout. */
    public static void runUntil(BooleanSupplier done, Duration timeout) throws InterruptedException {
        // The deadline is wall-clock time, while idleFor advances Robolectric's own clock by 50 ms
        // each pass and the 20 ms sleep gives worker threads real time. With a 60 s timeout that
        // is roughly 850 passes of about 70 ms each before the AssertionError.
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // done is checked after idling, so a result a worker posted to the main looper is seen
            // in the same pass.
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static MaterialDialog latestMaterialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the single-choice list shown last, then OK. */
    public static void chooseAndConfirm(int index) {
        MaterialDialog dialog = latestMaterialDialog();
        // The index is set before OK is clicked, so the positive button is pressed with the wanted
        // item already selected.
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Taps an item of the plain list shown last. */
    public static void tapItem(int index) {
        MaterialDialog dialog = latestMaterialDialog();
        android.widget.ListView list = dialog.getListView();
        // The row view is built from the list's adapter and handed straight to the dialog's item
        // handler, with index as both position and id, instead of going through a click on the
        // list.
        dialog.onItemClick(list, list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    public static void confirm() {
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Only static, non-final String fields are set to null; fields of other types and constants
     * keep their values.
     */
    private static void clearStatics(Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            // getDeclaredField finds only fields declared by type itself, not inherited ones, so a
            // wrong name or class ends the test with an AssertionError.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
