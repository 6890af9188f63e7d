/*
 * Checks that GroupRepository keeps groups in the database. DataTestSupport.start supplies the
 * application, and reset clears the data after each test. reloadedGroups releases the singleton
 * and takes a new one, so every read made after it comes from storage. One test saves, renames and
 * deletes a group across reloads. The other shows that a title differing only in letter case is
 * refused.
 */
package com.valdarex.model.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdarex.model.database.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Groups are kept in the database: what is saved, renamed or deleted stays so on reload. */
@RunWith(RobolectricTestRunner.class)
public class GroupRepositoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = DataTestSupport.start();
    }

    @After
    public void tearDown() {
        DataTestSupport.reset();
    }

    private GroupRepository reloadedGroups() {
        // Releasing the instance first makes getInstance build a new repository that loads from
        // the database.
        GroupRepository.releaseInstance();
        return GroupRepository.getInstance(app);
    }

    @Test
    public void groupIsSavedRenamedAndDeleted() {
        // The icon index and background value are stored as given and must come back unchanged.
        Group group = new Group(8, 0xFFFFF9C4);
        group.setTitle("Travel");
        assertTrue(GroupRepository.getInstance(app).addGroup(group, true));
        // addGroup fills in the group's database id when it succeeds.
        int id = group.getDbId();

        Group loaded = reloadedGroups().getGroupById(id);
        assertEquals("Travel", loaded.getTitle());
        assertEquals(8, loaded.getIconIndex());
        assertEquals(0xFFFFF9C4, loaded.getBgPattern());
        assertFalse(loaded.hasLock());

        loaded.setTitle("Holidays");
        // save on a loaded group updates its existing row, so the id stays the same.
        assertTrue(loaded.save());
        assertEquals("Holidays", reloadedGroups().getGroupById(id).getTitle());

        GroupRepository groups = GroupRepository.getInstance(app);
        assertTrue(groups.deleteGroupById(id));
        assertNull(reloadedGroups().getGroupById(id));
    }

    @Test
    public void sameTitleIsNotAddedTwice() {
        Group first = new Group(1, 0);
        first.setTitle("Work");
        Group second = new Group(2, 0);
        second.setTitle("WORK");
        GroupRepository groups = GroupRepository.getInstance(app);

        assertTrue(groups.addGroup(first, true));
        assertFalse(groups.addGroup(second, true));
        // A refused group keeps id 0, showing that no row was inserted for it.
        assertEquals(0, second.getDbId());
    }
}
