/*
 * Builds a small tree in the emulated external storage, then opens the file picker the way its two
 * callers do and reads the rows back through the adapter. In file mode the list shows a ".." row,
 * then folders, then files; the user can enter a folder and leave it again, and a tapped file
 * finishes the picker with that file's absolute path. In folder mode files are hidden and the
 * title-bar button returns the folder currently shown.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file picker as the attachment sub-memo starts it (request 501), and its folder mode (500). */
@RunWith(RobolectricTestRunner.class)
public class FilePickerScreenTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        CustomTestSupport.freshProcess();
        storage = Environment.getExternalStorageDirectory();
        // Each mkdirs and createNewFile must return true, so an entry already left there fails
        // here instead of skewing the listing.
        assertTrue(new File(storage, "Docs").mkdirs());
        assertTrue(new File(storage, "alpha").mkdirs());
        assertTrue(new File(storage, "b.txt").createNewFile());
        assertTrue(new File(storage, "A.pdf").createNewFile());
        assertTrue(new File(storage, "Docs/plan.txt").createNewFile());
    }

    /**
     * Builds every row view fresh with getView and no recycled view, so the names come from the
     * adapter even though the ListView has never laid out its rows.
     */
    private static List<String> rowNames(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(ViewIds.txtFileName)).getText().toString());
        }
        return names;
    }

    /**
     * -1 when no row has that name.
     */
    private static int indexOf(ListView rows, String name) {
        return rowNames(rows).indexOf(name);
    }

    @Test
    public void listsFoldersFirstAndReturnsTheTappedFile() {
        Activity caller = CustomTestSupport.caller();
        AmznFilePickerActivity.start(caller);
        AmznFilePickerActivity picker = CustomTestSupport.follow(caller, AmznFilePickerActivity.class).get();

        ListView rows = picker.findViewById(ViewIds.lstItems);
        // Only the first five names are compared below, so further entries under the storage root
        // do not change the result.
        List<String> names = rowNames(rows);
        assertEquals(storage.getAbsolutePath(), ((TextView) picker.findViewById(ViewIds.txtFolder)).getText().toString());
        // ".." first, then the folders, then the files, each by name without case
        assertEquals(Arrays.asList("..", "alpha", "Docs", "A.pdf", "b.txt"), names.subList(0, 5));

        // into a folder and back up again
        rows.performItemClick(null, indexOf(rows, "Docs"), 0);
        // After tapping Docs the list holds only ".." and its one file; back then returns to the
        // storage root instead of closing the picker.
        assertEquals(Arrays.asList("..", "plan.txt"), rowNames(rows));
        picker.onBackPressed();
        assertEquals(storage.getAbsolutePath(), ((TextView) picker.findViewById(ViewIds.txtFolder)).getText().toString());

        rows.performItemClick(null, indexOf(rows, "b.txt"), 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The expected path is built from the same storage directory, so the result must be the
        // absolute path of the tapped file.
        assertEquals(new File(storage, "b.txt").getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("4001634165"));
    }

    @Test
    public void folderModeListsFoldersOnlyAndReturnsTheFolder() {
        Activity backup = CustomTestSupport.caller();
        AmznFilePickerActivity.startForFolder(backup);
        AmznFilePickerActivity picker = CustomTestSupport.follow(backup, AmznFilePickerActivity.class).get();

        ListView rows = picker.findViewById(ViewIds.lstItems);
        // Folder mode keeps the ".." row and folders in the same order; b.txt is checked to be
        // absent.
        assertEquals(Arrays.asList("..", "alpha", "Docs"), rowNames(rows).subList(0, 3));
        assertTrue(!rowNames(rows).contains("b.txt"));
        rows.performItemClick(null, indexOf(rows, "Docs"), 0);
        // The title-bar right button confirms the folder now shown, which after the tap is Docs,
        // not the root.
        picker.findViewById(ViewIds.imgTitBarRight).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(storage, "Docs").getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("4001634164"));
    }
}
