package com.valdarex.model.checktask;

import android.content.ContentValues;
import android.database.Cursor;

import com.valdarex.model.database.CheckTaskDbHelper;

/**
 * Represents a check task record associated with a task on a specific month.
 * Implements: a flag value field (checks) with [0]=day1 check flag, [1]=day2 check flag, ...
 */
public final class CheckTaskRecord {
	
	/** Database ID. */
	public int id;
	/** Check task ID associated with this record. */
	public int taskId;
	/** Check task's associated year. */
	public int year;
	/** Check task's associated month. */
	public int month;
	/** Check task's associated year month. */
	public int yyyymm;
	/** Day check flags of this month starting from day 1. */
	public byte[] checks;

	/**
	 * Constructs a new empty check task record.
	 */
	public CheckTaskRecord() {
		// One byte per possible day of a month; index 0 is day 1.
		checks = new byte[31];
	}
	
	/**
	 * Constructs a new check task record with data from the given database.
	 */
	public CheckTaskRecord(Cursor data) {
		id = data.getInt(0);
		taskId = data.getInt(1);
		setYyyymm(data.getInt(2));
		checks = new byte[31];
		byte[] blob = data.getBlob(3);
		// A null or shorter-than-31 blob leaves every flag zero; bytes after index 30 are dropped.
		if (blob != null && blob.length >= 31) System.arraycopy(blob, 0, checks, 0, 31);
	}
	
	/**
	 * Clears the check flags.
	 */
	public void clearChecks() {
		checks = new byte[31];
	}
	
	/**
	 * Sets the date fields using a year and a month.
	 */
	public void setYearMonth(int inYear, int inMonth) {
		year = inYear;
		month = inMonth;
		yyyymm = year*100 + month;
	}
	
	/**
	 * Sets the date fields using year month in an integer.
	 */
	public void setYyyymm(int inYYYYMM) {
		// For example, 200107 gives year 2001 and month 7.
		year = inYYYYMM/100;
		month = inYYYYMM%100;
		yyyymm = inYYYYMM;
	}
	
	/**
	 * Sets a specified day check flag of this record.
	 */
	public void setCheck(int dayIndex, int status, boolean autoSave) {
		// An index outside 0..30 is ignored and nothing is saved.
		if (dayIndex >= 0 && dayIndex < checks.length) {
			// Only the low 8 bits of status are kept.
			checks[dayIndex] = (byte) status;
			if (autoSave) save();
		}
	}
	
	/** Other name of setCheck. */
	public void setState(int dayIndex, int status, boolean autoSave) {
		setCheck(dayIndex, status, autoSave);
	}
	
	/**
	 * Saves this check task record to the database.
	 * Note: updates only the checks field; a new record is inserted with its task_id and yyyymm.
	 */
	public boolean save() {
		boolean result;
		ContentValues values = new ContentValues();
		values.put("checks", checks);
		
		// Insert or update
		if (id <= 0) {
			values.put("task_id", Integer.valueOf(taskId));
			values.put("yyyymm", Integer.valueOf(yyyymm));
			id = (int) CheckTaskDbHelper.getInstance().insertRow("chkcalrst", values);
			result = (id > 0);
		} else {
			result = CheckTaskDbHelper.getInstance().updateById("chkcalrst", id, values);
		}
		return result;
	}
	
	/**
	 * Saves this check task record to the database.
	 * Note: saves taskId and yyyymm (when set) together with the checks.
	 */
	public boolean saveWithFields() {
		boolean result;
		ContentValues values = new ContentValues();
		// Zero values are left out, so an update keeps those columns as they are.
		if (taskId > 0) values.put("task_id", Integer.valueOf(taskId));
		if (yyyymm > 0) values.put("yyyymm", Integer.valueOf(yyyymm));
		values.put("checks", checks);

		// Insert or update
		if (id <= 0) {
			id = (int) CheckTaskDbHelper.getInstance().insertRow("chkcalrst", values);
			result = (id > 0);
		} else {
			result = CheckTaskDbHelper.getInstance().updateById("chkcalrst", id, values);
		}
		values.clear();
		return result;
	}
	
}
