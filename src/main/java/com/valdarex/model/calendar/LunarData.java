/*
 * Filters a fixed table of named dates down to those that can appear in a shown month, reading
 * both display preferences on every call. Solar entries match on the month number alone. Lunar
 * entries match when some grid cell in the given range carries the same lunar month and day. Each
 * query also writes the holiday preference into the static enabled flag, so other readers see
 * whatever the last query set.
 */
package com.valdarex.model.calendar;

import android.util.Pair;

import com.valdarex.model.Preferences;

import java.util.ArrayList;

/**
 * The Korean public holidays and anniversaries the calendars mark. Each record is its name and
 * {month, day, info}: info bit 1 = the date is lunar, bit 2 = a public holiday; otherwise an
 * anniversary. Which of them show follows the calendar filter (preference keys 20 holidays and
 * 21 anniversaries).
 */
public final class LunarData {

	/** Whether public holidays show; set by each query from the filter. */
	public static boolean enabled = true;

	/**
	 * Each entry is {String name, byte[]{month, day, info}}, and query casts by position, so a new
	 * entry must keep that shape. Identical names occur in consecutive entries with consecutive
	 * days; each entry is matched on its own.
	 */
	private static final Object[][] RECORDS = {
		{ "\uc2e0\uc815", new byte[] { 1, 1, 2 } },
		{ "\uc0bc\uc77c\uc808", new byte[] { 3, 1, 2 } },
		{ "\uc5b4\ub9b0\uc774\ub0a0", new byte[] { 5, 5, 2 } },
		{ "\ud604\ucda9\uc77c", new byte[] { 6, 6, 2 } },
		{ "\uad11\ubcf5\uc808", new byte[] { 8, 15, 2 } },
		{ "\uac1c\ucc9c\uc808", new byte[] { 10, 3, 2 } },
		{ "\ud55c\uae00\ub0a0", new byte[] { 10, 9, 2 } },
		{ "\uc131\ud0c4\uc808", new byte[] { 12, 25, 2 } },
		{ "\uc124\ub0a0", new byte[] { 1, 1, 3 } },
		{ "\uc124\ub0a0", new byte[] { 1, 2, 3 } },
		{ "\ubd80\ucc98\ub2d8\uc624\uc2e0\ub0a0", new byte[] { 4, 8, 3 } },
		{ "\ucd94\uc11d", new byte[] { 8, 14, 3 } },
		{ "\ucd94\uc11d", new byte[] { 8, 15, 3 } },
		{ "\ucd94\uc11d", new byte[] { 8, 16, 3 } },
		{ "\uc2dd\ubaa9\uc77c", new byte[] { 4, 5, 0 } },
		{ "\uc5b4\ubc84\uc774\ub0a0", new byte[] { 5, 8, 0 } },
		{ "\uc2a4\uc2b9\uc758\ub0a0", new byte[] { 5, 15, 0 } },
		{ "\uc815\uc6d4\ub300\ubcf4\ub984", new byte[] { 1, 15, 1 } },
		{ "\ub2e8\uc624", new byte[] { 5, 5, 1 } },
		{ "\uce60\uc11d", new byte[] { 7, 7, 1 } },
	};

	private LunarData() {
	}

	/**
	 * The records that can fall in the month: solar ones of that month, lunar ones whose lunar
	 * month and day occur among lunarDays[sOffset..eOffset] ({lunar month, lunar day} per grid cell).
	 */
	public static ArrayList query(final int year, final int month, final int[][] lunarDays, final int sOffset, final int eOffset) {
		final boolean holidays = Preferences.getBoolean(20, true);
		final boolean anniversaries = Preferences.getBoolean(21, true);
		enabled = holidays;
		final ArrayList records = new ArrayList();
		for (final Object[] record : RECORDS) {
			final byte[] date = (byte[]) record[1];
			// Bit 2 picks the preference that gates the entry: info 3 or 2 is skipped when
			// holidays are off, info 1 or 0 when anniversaries are off.
			if ((date[2] & 2) != 0 ? !holidays : !anniversaries) {
				continue;
			}
			boolean inMonth = false;
			// Solar entries ignore the year and the grid. Lunar entries need lunarDays, so with
			// null lunarDays they never match.
			if ((date[2] & 1) == 0) {
				inMonth = (date[0] == month);
			} else if (lunarDays != null) {
				// The range is clamped to the array (a negative start becomes 0, the end stops at
				// length-1), null cells are skipped, and the loop ends at the first matching cell.
				for (int idx = Math.max(0, sOffset); idx <= eOffset && idx < lunarDays.length && !inMonth; idx++) {
					inMonth = (lunarDays[idx] != null && lunarDays[idx][0] == date[0] && lunarDays[idx][1] == date[1]);
				}
			}
			if (inMonth) {
				// The byte array put in the Pair is the table's own entry, not a copy, so a caller
				// writing into it changes the table for every later query.
				records.add(new Pair<String, byte[]>((String) record[0], date));
			}
		}
		return records;
	}
}
