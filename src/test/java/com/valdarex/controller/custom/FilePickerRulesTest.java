/*
 * Checks two picker helpers on plain files without Android. FileNameComparator puts folders before
 * files and orders names without regard to case, and FileExtensionFilter accepts folders plus
 * names ending in a listed extension.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file picker lists folders first, by name without case, and only the extensions asked for. */
public class FilePickerRulesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersSortFirstAndNamesIgnoreCase() throws Exception {
        File dir = tmp.getRoot();
        File b = tmp.newFile("b.txt"), c = tmp.newFile("C.txt"), z = tmp.newFolder("z"), a = tmp.newFolder("A");
        File[] files = {b, z, c, a};
        Arrays.sort(files, new FileNameComparator());
        // The folders A and z come before the files b.txt and C.txt. A case-sensitive String order
        // would put C.txt before b.txt.
        assertArrayEquals(new File[] {a, z, b, c}, files);

        FileExtensionFilter images = new FileExtensionFilter(new String[] {".jpg"});
        // z is a folder, so it passes although it has no .jpg ending.
        assertTrue(images.accept(dir, "z"));
        assertTrue(images.accept(dir, "photo.jpg"));
        assertFalse(images.accept(dir, "b.txt"));
        // With no extensions given, only folders pass: A is accepted and b.txt is refused.
        FileExtensionFilter folders = new FileExtensionFilter();
        assertTrue(folders.accept(dir, "A"));
        assertFalse(folders.accept(dir, "b.txt"));
    }
}
