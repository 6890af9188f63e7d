/*
 * Inserts memos with one image each straight into the database, then opens the gallery from a
 * plain caller in view mode 2. The list rows are read through the adapter. The test checks that
 * the newest date comes first and that a date header shows the weekday, month name, day, year and
 * image count. It also checks that the title of a passcode-locked memo is masked when setting 1
 * asks for it.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The gallery as the main menu starts it, in its list mode (view mode 2). */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {

    @Before
    public void setUp() {
        CustomTestSupport.freshProcess();
    }

    /**
     * Writes a memo row in the default group at time 93000, then a ctnt_img row pointing at it
     * with submemo 1. passwd is written only when given, so a null leaves the column unset.
     */
    private static void memoWithImage(String title, int date, byte[] passwd) {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues memo = new ContentValues();
        memo.put("groupdbid", GroupRepository.getInstance(RuntimeEnvironment.getApplication()).getDefaultGroupId());
        memo.put("title", title);
        memo.put("cyyyymmdd", date);
        memo.put("chhmmss", 93000);
        if (passwd != null) memo.put("passwd", passwd);
        long memoId = db.insertRow("memo", memo);
        ContentValues image = new ContentValues();
        image.put("memo_dbid", memoId);
        image.put("submemo_dbid", 1);
        image.put("path", "/sdcard/AmazingNote/photo/" + title + ".jpg");
        // insertRow must return a positive row id for the image.
        assertTrue(db.insertRow("ctnt_img", image) > 0);
    }

    @Test
    public void showsTheImagesUnderTheirDateAndMasksLockedTitles() {
        // titles of locked memos are masked when the settings ask for it (bit 8 of setting 1)
        Preferences.setInt(1, 8);
        // Setting 1 is set to exactly 8, so no other bit of it is on in this test.
        memoWithImage("Beach day", 20240615, null);
        // The locked memo stores PassCode's encrypted form of 1234 as its passwd.
        memoWithImage("Diary", 20240601, new PassCode(new int[] {1, 2, 3, 4}).getEncryptedPassNums());

        Activity main = CustomTestSupport.caller();
        AmznGalleryActivity.start(main, 2, 1);
        AmznGalleryActivity gallery = CustomTestSupport.follow(main, AmznGalleryActivity.class).get();
        ListView rows = gallery.findViewById(ViewIds.lstImages);

        // newest first: date header, image row, date header, image row
        assertEquals(4, rows.getAdapter().getCount());
        // Two dates with one image each give four rows: a header at 0 and 2 and an image row at 1
        // and 3, the later date first.
        String header = text(rows, 0, -1);
        LocalDate june15 = LocalDate.of(2024, 6, 15);
        // getValue runs from 1 for Monday to 7 for Sunday, and % 7 + 1 turns that into 1 for
        // Sunday up to 7 for Saturday; a Saturday gives 6 % 7 + 1 = 7. monthNames[6] is taken for
        // the sixth month, matching the date built here, so both arrays are read as starting at
        // index 1.
        String weekday = ResourceHelper.shortDayOfWeekNames[june15.getDayOfWeek().getValue() % 7 + 1];
        assertTrue(header, header.startsWith(weekday + ", " + ResourceHelper.monthNames[6] + " 15, 2024"));
        // The header ends with its image count in brackets, one here.
        assertTrue(header, header.endsWith("(1)"));
        assertEquals("Beach day", text(rows, 1, ViewIds.txtTitle));
        // Row 3 is the older, locked memo's image; its title shows as six asterisks instead of
        // Diary.
        assertEquals("******", text(rows, 3, ViewIds.txtTitle));
    }

    /** The text of a row's date header (id -1) or of its view with the id. */
    private static String text(ListView rows, int position, int id) {
        android.view.View row = rows.getAdapter().getView(position, null, rows);
        // A header row is a group whose first child holds the text, and other rows are searched by
        // id. -1 is View.NO_ID, so it never names a real view and can serve as the header marker.
        TextView view = id == -1 ? (TextView) ((android.view.ViewGroup) row).getChildAt(0) : (TextView) row.findViewById(id);
        return view.getText().toString();
    }
}
