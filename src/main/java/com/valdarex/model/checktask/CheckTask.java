package com.valdarex.model.checktask;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * Represents a check task in the check calendar.
 * Implements: a virtual field (rangeText)
 */
public final class CheckTask {
	
	/**
	 * Shared by all tasks; initialize() must run before save() or any range text is built.
	 */
	protected static CheckTaskDbHelper database;
	protected static String[] weekdayNames;
	protected static String periodSeparator;
	protected static String noneText;
	
	/** Database ID. */
	public int id;
	/** Title. */
	public String title;
	/** Start date YYYYMM in integer. */
	public int startYearMonth;
	/** End date YYYYMM in integer. */
	public int endYearMonth;
	/** Start date YYYYMMDD in integer. */
	public int startValue;
	/** End date YYYYMMDD in integer. */
	public int endValue;
	/** Start date parts YYYY/MM/DD. */
	public int[] startDate;
	/** End date parts YYYY/MM/DD. */
	public int[] endDate;
	/** Virtual field: date range text. */
	public String rangeText;
	/** The weekdays that this task applies to. */
	public byte[] dayOfWeeks;
	/** Virtual field: text representation of the weekday flags. */
	public String dayOfWeekText;
	
	/**
	 * Initializes the static data.
	 */
	public static final void initialize(Context context) {
		database = CheckTaskDbHelper.initInstance(context);
		weekdayNames = ResourceHelper.shortDayOfWeekNames;
		periodSeparator = ResourceHelper.getString(ResourceIds3.word_peroid);
		noneText = ResourceHelper.getString(ResourceIds3.word_peroid_none);
	}
	
	public static final void release() {
		database = null;
		weekdayNames = null;
		noneText = null;
		periodSeparator = null;
	}
	
	/**
	 * Constructs a new check task.
	 */
	public CheckTask() {
		// dayOfWeeks is still null here, so this only allocates seven zero flags; the null
		// argument leaves dayOfWeekText null.
		parseWeekdays(dayOfWeeks);
	}
	
	/**
	 * Constructs a copy of the given check task.
	 */
	public CheckTask(CheckTask srcTask) {
		// srcTask.title, rangeText and dayOfWeeks must be non-null here; the date part arrays
		// and dayOfWeekText may be null.
		id = srcTask.id;
		title = new String(srcTask.title);
		startYearMonth = srcTask.startYearMonth;
		endYearMonth = srcTask.endYearMonth;
		startValue = srcTask.startValue;
		endValue = srcTask.endValue;
		if (srcTask.startDate != null) startDate = srcTask.startDate.clone();
		if (srcTask.endDate != null) endDate = srcTask.endDate.clone();
		if (srcTask.rangeText != null) rangeText = new String(srcTask.rangeText);
		dayOfWeeks = srcTask.dayOfWeeks.clone();
		if (srcTask.dayOfWeekText != null) dayOfWeekText = new String(srcTask.dayOfWeekText);
	}
	
	/**
	 * Constructs a new check task with given parameters.
	 */
	public CheckTask(String taskTitle, int startDate, int endDate, byte[] weekdays) {
		title = taskTitle;
		setDateRange(startDate, endDate);
		parseWeekdays(weekdays);
	}
	
	/**
	 * Constructs a new check task with data from the given database.
	 */
	public CheckTask(Cursor data) {
		// Expects the column order id, title, start date, end date, weekday blob.
		id = data.getInt(0);
		title = data.getString(1);
		int iStartDate = data.getInt(2);
		int iEndDate = data.getInt(3);
		setDateRange(iStartDate, iEndDate);
		parseWeekdays(data.getBlob(4));
	}
	
	/**
	 * Determines if both start date and end date are set (range is available).
	 */
	public boolean hasRange() {
		// A zero start date or an end before the start both count as no range, so the range checks
		// below then accept every date.
		return (startValue > 0 && endValue >= startValue); 
	}
	
	/**
	 * Parses weekday flags from the given settings.
	 */
	public void parseWeekdays(byte[] weekdays) {
		// The flags array is allocated once and then overwritten in place on every later parse.
		if (dayOfWeeks == null) {
			dayOfWeeks = new byte[7];
		}
		// A null or shorter-than-7 array leaves both the flags and dayOfWeekText as they were; bytes
		// after index 6 are ignored.
		if (weekdays != null && weekdays.length >= 7) {
			StringBuilder sbWeekdayNames = null;
			int i;
			for (i=0; i<7; i++) {
				dayOfWeeks[i] = weekdays[i];
				// Only positive bytes count as a checked day; zero or negative bytes are stored
				// but produce no name.
				if (weekdays[i] > 0) {
					if (sbWeekdayNames == null) {
						sbWeekdayNames = new StringBuilder();
					} else {
						sbWeekdayNames.append(' ');
					}
					// The names array is indexed from 1, the same way DDayItem indexes it by
					// Calendar.DAY_OF_WEEK, so flag 0 reads weekdayNames[1].
					sbWeekdayNames.append(weekdayNames[i+1]);
				}
			}
			// With no day set the text is null, not an empty string.
			dayOfWeekText = (sbWeekdayNames != null) ? sbWeekdayNames.toString() : null;
		}
	}
	
	/**
	 * Determines if a specified year month is in the task period.
	 */
	public boolean isYearMonthInRange(int yearMonth) {
		// Year months compare as YYYYMM integers, so 199912 < 200001 orders correctly across
		// years.
		if (!hasRange()) return true;	// without range, return true.
		return (yearMonth >= startYearMonth && yearMonth <= endYearMonth);
	}
	
	/**
	 * Determines if a specified year month day is in the task period.
	 */
	public boolean isDateInRange(int year, int month, int dayOfMonth) {
		if (!hasRange()) return true;	// without range, return true.
		int yyyymmdd = DateUtils.packDate(year, month, dayOfMonth);
		return (yyyymmdd >= startValue && yyyymmdd <= endValue);
	}
	
	/**
	 * Sets start date fields.
	 */
	public void setStartDate(int year, int month, int dayOfMonth) {
		// Unlike setDateRange, these setters do not refresh rangeText; call updateRangeText
		// afterwards.
		startValue = DateUtils.packDate(year, month, dayOfMonth);
		startYearMonth = year*100 + month;
		startDate = new int[] {year, month, dayOfMonth};
	}
	
	/**
	 * Sets end date fields.
	 */
	public void setEndDate(int year, int month, int dayOfMonth) {
		endValue = DateUtils.packDate(year, month, dayOfMonth);
		endYearMonth = year*100 + month;
		endDate = new int[] {year, month, dayOfMonth};		
	}
	
	/**
	 * Sets start date and end date fields together.
	 * Also updates the virtual field: range text.
	 */
	public void setDateRange(int startYyyymmdd, int endYyyymmdd) {
		// If either date is zero, the whole range is cleared, not just one end.
		if (startYyyymmdd != 0 && endYyyymmdd != 0) {
			startValue = startYyyymmdd;
			endValue = endYyyymmdd;
			startDate = DateUtils.unpackDate(startValue);
			endDate = DateUtils.unpackDate(endValue);
			// For example, parts {2001, 7, 15} give startYearMonth 200107.
			startYearMonth = startDate[0]*100 + startDate[1];
			endYearMonth = endDate[0]*100 + endDate[1];
			updateRangeText();
		} else {
			clearRange();
		}
	}
	
	/**
	 * Updates the date range text.
	 */
	public void updateRangeText() {
		if (startDate != null && endDate != null) {
			StringBuilder sb = new StringBuilder(45);
			sb.append(DateUtils.formatDateNoName(
					startDate[0], startDate[1], startDate[2], 5));
			sb.append(" ~ ");
			sb.append(DateUtils.formatDateNoName(
					endDate[0], endDate[1], endDate[2], 5));
			rangeText = sb.toString();
		} else {
			// noneText is null until initialize() has run.
			rangeText = noneText;
		}
	}
	
	/**
	 * Clears the date range.
	 */
	public void clearRange() {
		startValue = endValue = startYearMonth = endYearMonth = 0;
		startDate = endDate = null;
		rangeText = noneText;
	}
	
	/* Other names the check-calendar screens use */
	public boolean hasPeriod() { return hasRange(); }
	public boolean hasDateRange() { return hasRange(); }
	public boolean containsYearMonth(int yearMonth) { return isYearMonthInRange(yearMonth); }
	public boolean containsDate(int year, int month, int dayOfMonth) { return isDateInRange(year, month, dayOfMonth); }
	public void clearPeriod() { clearRange(); }
	public void setPeriod(int startYyyymmdd, int endYyyymmdd) { setDateRange(startYyyymmdd, endYyyymmdd); }

	/**
	 * Saves this check task to the database.
	 */
	public boolean save() {
		boolean result;
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("start_date", Integer.valueOf(startValue));
		values.put("end_date", Integer.valueOf(endValue));
		// Stored as a blob; the Cursor constructor reads it back from column 4 and needs at least
		// 7 bytes.
		values.put("apply_weekdays", dayOfWeeks);
		
		// Insert or update
		if (id <= 0) {
			id = (int) database.insertRow("chkcaltsk", values);
			result = (id > 0);
		} else {
			result = database.updateById("chkcaltsk", id, values);
		}
		return result;
	}
	
}
