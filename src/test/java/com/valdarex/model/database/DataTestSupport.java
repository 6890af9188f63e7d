/*
 * start and reset are the shared @Before and @After steps of the data tests. start resets first,
 * then initialises resources, writes the first-start flags and calls Group.init and
 * MemoSession.init in that order, and returns the application. reset drops DatabaseHelper's and
 * GroupRepository's instances through their own calls. It nulls the private static instance fields
 * of the other singletons by reflection, because they have no such call.
 */
package com.valdarex.model.database;

import android.app.Application;
import android.preference.PreferenceManager;

import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.control.dialog.ProgressHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Wires the data layer the way the app's start does (resources, preferences, the main database,
 * groups and memos) on the fresh files of each Robolectric test, and drops the singletons after.
 * The default groups and themes count as made already, as after the first start.
 */
public final class DataTestSupport {

    private DataTestSupport() {}

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // Resetting first means no instance left by an earlier test keeps pointing at that test's
        // files.
        reset();
        ResourceHelper.initResources(app);
        // commit writes synchronously, so the flags are in place before Group.init runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("group_create_default_flag", 1)
                .putInt("thema_create_default_flag", 1)
                .putInt("tag_create_default_flag", 1)
                .commit();
        Group.init(app);
        MemoSession.init(app);
        return app;
    }

    public static void reset() {
        DatabaseHelper.clearInstance();
        GroupRepository.releaseInstance();
        clearStatic(TagRepository.class, "instance");
        clearStatic(MemoSettingsFactory.class, "instance");
        clearStatic(CategoryManager.class, "instance");
        // a wait spinner still up from an earlier test belongs to that test's window
        clearStatic(ProgressHelper.class, "instance");
    }

    /**
     * Setting the field on a null target works only for a static field. A renamed or missing field
     * becomes an AssertionError, so the test fails instead of keeping a stale singleton.
     */
    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
