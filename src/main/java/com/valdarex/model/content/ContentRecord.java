/*
 * Base for stored memo content rows: subclasses override loadFrom, save, delete, isEmpty and
 * release, while this class keeps the row ids, flag, option string and a bitmask of changed
 * fields. Setters OR bits into dirtyFlags (0x02 option, 0x04 flag, with subclasses adding more),
 * and needsSave weighs those bits against dbId and isEmpty. All database access goes through the
 * one static store, which setStore must install before any record is loaded, saved or deleted.
 */
package com.valdarex.model.content;

import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.database.DatabaseHelper;

public abstract class ContentRecord {
	protected static DatabaseHelper db;
	
	public static void setStore(DatabaseHelper store) {
		ContentRecord.db = store;
	}
	
	protected byte type;
	protected int dbId;
	
	protected int memoDbId;
	protected int submemoDbId;
	
	protected int submemoKind;
	
	protected int flag;
	protected String option;
	
	protected Object value;
	
	protected int dirtyFlags;
	
	protected boolean released;
	
	public ContentRecord(byte type, int submemoKind) {
		this.type = type;
		// The byte cast keeps only values from -128 to 127 unchanged; 300 becomes 44.
		this.submemoKind = (byte) submemoKind;
	}
	
	public ContentRecord(byte type, int submemoKind, SQLiteCursor cursor) {
		this.type = type;
		this.submemoKind = (byte) submemoKind;
		
		// This runs the subclass override before the subclass constructor body, so the override
		// must not rely on subclass field initializers.
		loadFrom(cursor);
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		
		super.finalize();
	}
	
	public void release() {
		// The released flag makes a second call, such as the one from finalize, do nothing.
		if (!released) {
			released = true;
			
			value = null;
			option = null;
			dirtyFlags = 0;
		}
	}
	
	public final int getType() {
		return type;
	}
	
	public final int getDbId() {
		return dbId;
	}
	
	public final void setMemoIds(long memoDbId, long submemoDbId) {
		this.memoDbId = (int)memoDbId;
		this.submemoDbId = (int)submemoDbId;
	}
	
	public String getText() {
		return null;
	}
	
	public boolean isEmpty() {
		return true;
	}

	/** Same as isEmpty. */
	public final boolean isBlank() {
		return isEmpty();
	}
	
	public final int getDirtyFlags() {
		return dirtyFlags;
	}
	
	// 有改动，或是尚未存入且内容不为空的记录，需要保存
	public final boolean needsSave() {
		if (dirtyFlags != 0) return true;
		
		// Examples: a new record with text gives true, a stored record with no changes gives
		// false, and a new blank record gives false.
		if (dbId > 0) return false;
		
		if (isEmpty()) return false;
		
		return true;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public final int getFlag() {
		return flag;
	}
	
	public final void addFlag(int flag) {
		setFlag(this.flag | flag);
	}
	
	public final void removeFlag(int flag) {
		setFlag(this.flag & ~flag);
	}
	
	public final void setFlag(int value) {
		// An equal value leaves dirtyFlags alone, so adding a bit that is already set causes no
		// update on save.
		if (flag != value) {
			flag = value;
			dirtyFlags |= 0x04;
		}
	}
	
	public final String getOption() {
		return option;
	}
	
	public final void setOption(String option) {
		this.option = option;
		dirtyFlags |= 0x02;
	}
	
	public final boolean isStored() {
		return (dbId > 0);
	}
	
	public boolean loadFrom(SQLiteCursor cursor) {
		return true;
	}
	
	public boolean save() {
		return true;
	}
	
	public boolean delete() {
		return true;
	}
	
	protected boolean deleteRow(String tableName, long dbId) {
		// A zero id means the row was never inserted, so there is nothing to remove and the call
		// counts as success.
		if (dbId == 0) return true;
		
		return db.deleteById(tableName, dbId);
	}
}
