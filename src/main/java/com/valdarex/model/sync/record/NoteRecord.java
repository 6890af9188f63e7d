/*
 * Holds one sync record's columns in public fields, filled either from explicit values or from a
 * cursor row; clear drops the string fields once.
 */
package com.valdarex.model.sync.record;

import android.database.Cursor;

/**
 * One row of table evernotes: the link between a memo and an Evernote note, with the times it was
 * last exported (uploaded) and imported (downloaded).
 */
public class NoteRecord {
	public int id;
	public int memoId;
	public String guid;
	public String name;
	public long exportTime;
	public long importTime;
	public int flag;
	public String option;

	private boolean cleared;

	/**
	 * This constructor leaves flag at 0 and option at null.
	 */
	public NoteRecord(int id, int memoId, String guid, String name, long exportTime, long importTime) {
		this.id = id;
		this.memoId = memoId;
		this.guid = guid;
		this.name = name;
		this.exportTime = exportTime;
		this.importTime = importTime;
	}

	/**
	 * Reads the columns by index in the table's order: _id, memo_dbid, guid, name, up_date,
	 * down_date, flag, option.
	 */
	public NoteRecord(Cursor cursor) {
		this.id = cursor.getInt(0);
		this.memoId = cursor.getInt(1);
		this.guid = cursor.getString(2);
		this.name = cursor.getString(3);
		this.exportTime = cursor.getLong(4);
		this.importTime = cursor.getLong(5);
		this.flag = cursor.getInt(6);
		this.option = cursor.getString(7);
	}

	/**
	 * The cleared flag makes any later call return at once. Only the string fields are nulled; the
	 * ids and times keep their values.
	 */
	public void clear() {
		if (cleared) return;
		cleared = true;
		guid = null;
		name = null;
		option = null;
	}
}
