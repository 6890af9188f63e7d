/*
 * Checks that a tag keeps each change (save, rename, delete) across a full reload of the data
 * layer. reloadedTags releases the repository, resets and restarts the data layer, then loads a
 * new instance, so each read comes from the database and not from the old instance's memory.
 */
package com.valdarex.model.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.database.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tags are kept in the database: what is saved, renamed or deleted stays so on reload. */
@RunWith(RobolectricTestRunner.class)
public class TagRepositoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = DataTestSupport.start();
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    @Test
    public void tagIsSavedRenamedAndDeleted() {
        TagRepository tags = TagRepository.getInstance(app);
        tags.load();
        Tag tag = tags.addTag(new Tag("camping"), true, true, null);
        int id = tag.dbId;
        // A positive id shows that addTag inserted a row and wrote its id back into the tag.
        assertTrue(id > 0);

        tags = reloadedTags();
        Tag loaded = tags.getTagById(id);
        assertEquals("camping", loaded.name);

        loaded.setName("hiking");
        assertTrue(loaded.save());
        tags = reloadedTags();
        assertEquals("hiking", tags.getTagById(id).name);

        assertTrue(tags.removeTag(tags.getTagById(id), true));
        // After the removal, a reload finds no tag with that id.
        assertNull(reloadedTags().getTagById(id));
    }

    private TagRepository reloadedTags() {
        // release runs on the old instance first, because reset only nulls the static field and
        // does not release it.
        TagRepository.getInstance(app).release();
        DataTestSupport.reset();
        DataTestSupport.start();
        TagRepository tags = TagRepository.getInstance(app);
        tags.load();
        return tags;
    }
}
