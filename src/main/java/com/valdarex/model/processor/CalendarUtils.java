/*
 * Every conversion goes through two shared ICU calendars. Solar to lunar sets the Gregorian one to
 * midnight UTC of the date and reads the Dangi fields at that instant. Lunar to solar puts the
 * Dangi one on day 1 of the lunar month, checks the day against that month's length and adds whole
 * days. Dates that do not exist give null, except in the fallback methods, which clamp. Most
 * public names are aliases of one body, which is where any change belongs.
 */
package com.valdarex.model.processor;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

/**
 * Solar (양력) and Korean lunar (음력) dates.
 * <p>
 * Months are 1-based (1..12) in every method, for solar and lunar dates alike. A lunar date is
 * {year, month, day, leap}: leap is 1 for a leap month (윤달) and 0 for a normal month (평달); a
 * solar date is {year, month, day}. The lunar months come from ICU's Korean (Dangi) calendar, which
 * places the new moons and solar terms on the Korean meridian, so dates that fall on a different
 * day in the Chinese calendar come out as in Korea.
 * <p>
 * The two ICU calendars are shared and not thread-safe, so every conversion holds the class lock.
 */
public final class CalendarUtils {

	/** ICU counts Dangi years from 2333 BC: its extended year is the Gregorian year + 2333. */
	private static final int DANGI_YEAR_OFFSET = 2333;

	/**
	 * UTC has no daylight-saving shift, so every day is exactly this long and adding n of them
	 * moves exactly n civil days.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Both calendars work in UTC, so a day in one is the same civil day in the other. */
	private static final Calendar lunar =
			Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("ko_KR@calendar=dangi"));
	private static final GregorianCalendar solar = new GregorianCalendar(TimeZone.GMT_ZONE);

	private CalendarUtils() {
	}

	// ---- solar -> lunar

	/**
	 * The lunar date of a solar date as {year, month, day, leap}, or null when the solar date does
	 * not exist.
	 */
	public static synchronized int[] solarToLunar(int year, int month, int day) {
		// The date is checked first because ICU's GregorianCalendar is lenient by default and
		// would roll 2023-02-30 into March instead of refusing it.
		if (!isValidSolarDate(year, month, day)) {
			return null;
		}
		// clear() zeroes the time fields left by an earlier call, so the instant is midnight UTC;
		// set wants a 0-based month.
		solar.clear();
		solar.set(year, month - 1, day);
		lunar.setTimeInMillis(solar.getTimeInMillis());
		// The year comes from the lunar calendar, so a solar date before the lunar new year gets
		// the previous year: 2024-01-15 gives 2023.
		return new int[] { lunar.get(Calendar.EXTENDED_YEAR) - DANGI_YEAR_OFFSET, lunar.get(Calendar.MONTH) + 1,
				lunar.get(Calendar.DAY_OF_MONTH), lunar.get(Calendar.IS_LEAP_MONTH) };
	}

	public static int[] toLunar(int year, int month, int day) {
		return solarToLunar(year, month, day);
	}

	public static int[] toLunarDate(int year, int month, int day) {
		return solarToLunar(year, month, day);
	}

	/** The lunar year of a solar date; the solar year itself when the date does not exist. */
	public static int toLunarYear(int year, int month, int day) {
		final int[] lunarDate = solarToLunar(year, month, day);
		return lunarDate != null ? lunarDate[0] : year;
	}

	// ---- lunar -> solar

	/**
	 * The solar date {year, month, day} of a lunar date, or null when the lunar date does not exist:
	 * a month outside 1..12, a day past the end of the lunar month, or a leap month that the year
	 * does not have.
	 */
	public static synchronized int[] lunarToSolar(int year, int month, int day, boolean leapMonth) {
		// A day below 1 is refused here, while toLunarMonthStart refuses a month outside 1..12 and
		// a leap month the year lacks.
		if (day < 1 || !toLunarMonthStart(year, month, leapMonth)) {
			return null;
		}
		// Day n is this instant plus n − 1 days: day 15 is monthStart + 14 × DAY_MILLIS.
		final long monthStart = lunar.getTimeInMillis();
		// The actual maximum is the length, 29 or 30, of the month just positioned, so a 30th in a
		// 29-day month gives null instead of running into the next month.
		if (day > lunar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		solar.setTimeInMillis(monthStart + (day - 1) * DAY_MILLIS);
		return new int[] { solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH) };
	}

	/** A lunar date in a normal (not leap) month to solar; null when it does not exist. */
	public static int[] lunarToSolar(int year, int month, int day) {
		return lunarToSolar(year, month, day, false);
	}

	public static int[] toSolar(int year, int month, int day) {
		return lunarToSolar(year, month, day, false);
	}

	/** leapFlag 1 is a leap month, anything else a normal month. */
	public static int[] toSolar(int year, int month, int day, int leapFlag) {
		// Any flag but 1, such as 0 or 2, converts as a normal month.
		return lunarToSolar(year, month, day, leapFlag == 1);
	}

	public static int[] convertToSolar(int year, int month, int day, boolean leapMonth) {
		return lunarToSolar(year, month, day, leapMonth);
	}

	public static int[] convertInputToSolar(int year, int month, int day, int leapFlag) {
		return lunarToSolar(year, month, day, leapFlag == 1);
	}

	/**
	 * For a lunar date that does not exist as given: the normal month of that number, with the
	 * day lowered to the month's last day (a 30th in a 29-day month gives the 29th). Null only
	 * when the month is outside 1..12.
	 */
	public static int[] lunarToSolarFallback(int year, int month, int day) {
		if (month < 1 || month > 12) {
			return null;
		}
		// lastDay is 0 when the normal month cannot be positioned, and the clamp then gives day 1,
		// as it does for any day below 1.
		final int lastDay = getLunarDaysInMonth(year, month, false);
		return lunarToSolar(year, month, Math.max(1, Math.min(day, lastDay)), false);
	}

	public static int[] lunarToSolarIgnoringLeap(int year, int month, int day) {
		return lunarToSolarFallback(year, month, day);
	}

	/**
	 * Never null: the fallback conversion of the lunar date, or, when even that has no result,
	 * the given numbers clamped to a solar date.
	 */
	public static int[] fallbackDate(int year, int month, int day) {
		final int[] converted = lunarToSolarFallback(year, month, day);
		if (converted != null) {
			return converted;
		}
		// Reached when even the fallback gives null, such as for a month outside 1..12. The
		// numbers are then clamped as a solar date, not converted: (2023, 13, 40) gives {2023, 12,
		// 31}.
		final int m = Math.max(1, Math.min(month, 12));
		return new int[] { year, m, Math.max(1, Math.min(day, getSolarDaysInMonth(year, m))) };
	}

	public static int[] lunarToSolarApprox(int year, int month, int day) {
		return fallbackDate(year, month, day);
	}

	// ---- month lengths

	/** Days of a solar month (month 1..12); 0 for a month outside that range. */
	public static int getSolarDaysInMonth(int year, int month) {
		// This check is needed because the switch's default would give 31 for month 0 or 13.
		if (month < 1 || month > 12) {
			return 0;
		}
		switch (month) {
		case 2:
			// Gregorian rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
			final boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leapYear ? 29 : 28;
		case 4: case 6: case 9: case 11:
			return 30;
		default:
			return 31;
		}
	}

	public static int getDaysInMonth(int year, int month) {
		return getSolarDaysInMonth(year, month);
	}

	public static int daysInMonth(int year, int month) {
		return getSolarDaysInMonth(year, month);
	}

	public static int getMaxDay(int year, int month) {
		return getSolarDaysInMonth(year, month);
	}

	/**
	 * Days (29 or 30) of a lunar month; 0 for a month outside 1..12. The leap flag counts only
	 * when the year's leap month is this month; otherwise the normal month is measured, so code
	 * that steps on from a leap month with the flag still set gets the next month's length.
	 */
	public static synchronized int getLunarDaysInMonth(int year, int month, boolean leapMonth) {
		if (month < 1 || month > 12) {
			return 0;
		}
		// Order matters: the last successful toLunarMonthStart leaves the calendar on the month
		// measured below. With leapMonth set and no such leap month, the second call moves the
		// calendar to the normal month.
		if (!toLunarMonthStart(year, month, leapMonth) && !(leapMonth && toLunarMonthStart(year, month, false))) {
			return 0;
		}
		return lunar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static int getDaysOfLunarMonth(int year, int month, boolean leapMonth) {
		return getLunarDaysInMonth(year, month, leapMonth);
	}

	/** Days of a lunar (normal month) or solar month. */
	public static int getDaysInMonth(int year, int month, boolean lunarMonth) {
		return getDaysInMonth(year, month, lunarMonth, false);
	}

	public static int getDaysInMonth(int year, int month, boolean lunarMonth, boolean leapMonth) {
		return lunarMonth ? getLunarDaysInMonth(year, month, leapMonth) : getSolarDaysInMonth(year, month);
	}

	// ---- validity

	public static boolean isValidSolarDate(int year, int month, int day) {
		return day >= 1 && day <= getSolarDaysInMonth(year, month);
	}

	public static boolean isValidDate(int year, int month, int day) {
		return isValidSolarDate(year, month, day);
	}

	/** Whether the lunar date exists; leapFlag 1 asks for the leap month. */
	public static boolean isValidLunarDate(int year, int month, int day, int leapFlag) {
		return lunarToSolar(year, month, day, leapFlag == 1) != null;
	}

	public static boolean isValidDate(int year, int month, int day, boolean lunarDate, int leapFlag) {
		return lunarDate ? isValidLunarDate(year, month, day, leapFlag) : isValidSolarDate(year, month, day);
	}

	// ---- ICU

	/**
	 * Puts the lunar calendar on the first day of the given lunar month and tells whether that
	 * month exists. ICU moves a leap month that the year lacks to some other month, so the fields
	 * are read back and compared.
	 */
	private static boolean toLunarMonthStart(int year, int month, boolean leapMonth) {
		// Unsynchronized, but called only from synchronized methods, which then read the calendar
		// it leaves positioned; it must stay under the class lock.
		if (month < 1 || month > 12) {
			return false;
		}
		final int extendedYear = year + DANGI_YEAR_OFFSET;
		// The calendar is cleared so that no field of the previous position takes part in
		// resolving the new one.
		lunar.clear();
		lunar.set(Calendar.EXTENDED_YEAR, extendedYear);
		lunar.set(Calendar.MONTH, month - 1);
		lunar.set(Calendar.IS_LEAP_MONTH, leapMonth ? 1 : 0);
		lunar.set(Calendar.DAY_OF_MONTH, 1);
		// Forces ICU to resolve the fields set above, so the reads below see the month it chose,
		// which for a missing leap month is a different month.
		lunar.getTimeInMillis();
		return lunar.get(Calendar.EXTENDED_YEAR) == extendedYear && lunar.get(Calendar.MONTH) == month - 1
				&& lunar.get(Calendar.IS_LEAP_MONTH) == (leapMonth ? 1 : 0);
	}
}
