/*
 * Holds one row read from a database cursor: id, position, title, body text, a start and end
 * value, flags and a note. The cursor constructor expects those eight columns in that order, while
 * the six-argument constructor leaves flags 0 and note null. clear drops the three string fields,
 * and finalize calls it.
 */
package com.valdarex.model.h.page;

import android.database.Cursor;

/**
 * Row value of a database table.
 */
public final class PageRow {
	public int rowId = 0;
	public int position = 0;
	public String title = null;
	public String body = null;
	public long start = 0L;
	public long end = 0L;
	public int flags = 0;
	public String note = null;
	
	
	//ctor
	
	public PageRow(int rid, int pos, String txt, String verseTxt, long startPos, long endPos) {
		this.rowId = rid;
		this.position = pos;
		this.title = txt;
		this.body = verseTxt;
		this.start = startPos;
		this.end = endPos;
	}
	
	public PageRow(Cursor db) {
		this.rowId = db.getInt(0);
		this.position = db.getInt(1);
		this.title = db.getString(2);
		this.body = db.getString(3);
		this.start = db.getLong(4);
		this.end = db.getLong(5);
		this.flags = db.getInt(6);
		this.note = db.getString(7);
	}

	
	//function
	
	@Override
	protected void finalize() throws Throwable {
		clear();
		super.finalize();
	}

	/**
	 * Guards clear so that a second call, such as the one from finalize, returns at once.
	 */
	private boolean cleared = false;
	
	public void clear() {
		if (cleared) return;
		cleared = true;
		note = null;
		body = null;
		title = null;
	}
}
