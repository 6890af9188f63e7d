/*
 * Adds nothing to NoteRecord: both constructors, from field values or from a cursor row, pass
 * straight to it, so the row layout lives there.
 */
package com.valdarex.model.link.evernote;

import android.database.Cursor;

import com.valdarex.model.sync.record.NoteRecord;

/**
 * The link row of table evernotes as EvernoteManager caches it; the same row as NoteRecord.
 */
public class EvernoteRecord extends NoteRecord {

	public EvernoteRecord(int id, int memoDbId, String guid, String name, long upDate, long downDate) {
		super(id, memoDbId, guid, name, upDate, downDate);
	}

	public EvernoteRecord(Cursor cursor) {
		super(cursor);
	}
}
