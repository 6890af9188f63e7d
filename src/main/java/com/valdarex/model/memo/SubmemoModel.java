/*
 * Holds the fields and change tracking shared by the sub-memo kinds tied to a memo. Flag and
 * option edits set bits in dirtyMask and mark the object changed, and buildContentValues turns
 * those bits into flag and option columns for a subclass's persist. Subclasses supply the validity
 * check, loading from a cursor and persist, and save calls persist(true). init must run first,
 * because the static helper references it sets are shared by all instances.
 */
package com.valdarex.model.memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;

public abstract class SubmemoModel {
	protected static DatabaseHelper dbHelper;
	protected static Context appContext;
	/** The name the sub-memo kinds use for dbHelper; init sets both. */
	protected static DatabaseHelper Database;
	public static void init(final Context context, final DatabaseHelper _dbHelper) {
		appContext = context;
		dbHelper = _dbHelper;
		Database = _dbHelper;
	}

	/**
	 * 0 until a row exists; isSaved and getDbIdString treat any value above 0 as stored.
	 */
	protected int dbId;
	/** 0x01: flags 변경, 0x02: option 변경 */
	protected int dirtyMask;
	protected int memoDbId;
	protected MemoSession memo;
	protected int memoKind;
	protected int submemoType;
	protected ContentValues values;
	/** changed: 저장되지 않은 변경이 있음 */
	protected boolean changed, released;
	protected int flags;
	protected String option;

	protected SubmemoModel(final MemoSession memo, final int memoKind, final int submemoType) {
		super();
		this.memo = memo;
		if (memo != null)
			this.memoDbId = memo.dbId;
		initKinds(memoKind, submemoType);
		// A record built without a cursor starts as changed, so isDirty reports true.
		changed = true;
	}

	protected SubmemoModel(final MemoSession memo, final int memoKind, final int submemoType,
			final SQLiteCursor cursor) {
		super();
		this.memo = memo;
		if (memo != null)
			this.memoDbId = memo.dbId;
		initKinds(memoKind, submemoType);
		// The cursor constructors leave changed false unless loadFrom sets it.
		loadFrom(cursor);
	}

	protected SubmemoModel(final MemoSession memo, final int memoKind, final int submemoType, final Cursor cursor) {
		super();
		this.memo = memo;
		if (memo != null)
			this.memoDbId = memo.dbId;
		initKinds(memoKind, submemoType);
		loadFrom(cursor);
	}

	protected final void initKinds(final int memoKind, final int submemoType) {
		this.memoKind = memoKind;
		this.submemoType = submemoType;
		values = new ContentValues();
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * Drops the memo and option references only once; repeated calls, including from finalize, do
	 * nothing more.
	 */
	public void release() {
		if (!released) {
			released = true;
			memo = null;
			option = null;
		}
	}

	public final int getDbId() {
		return dbId;
	}

	public final boolean isSaved() {
		return dbId > 0;
	}

	/** Same as isSaved: the record was read from (or written to) its row. */
	public final boolean isLoaded() {
		return isSaved();
	}

	public final void setMemoDbId(final int memoDbId) {
		this.memoDbId = memoDbId;
	}

	public final int getMemoKind() {
		return memoKind;
	}

	public final int getSubmemoType() {
		return submemoType;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(final int flags) {
		if (this.flags != flags) {
			this.flags = flags;
			dirtyMask |= 0x01;
			changed = true;
		}
	}

	/**
	 * Unlike setFlags, this marks the record dirty even when no bit actually changes.
	 */
	public final void addFlag(final int flags) {
		this.flags |= flags;
		dirtyMask |= 0x01;
		changed = true;
	}

	public final void removeFlag(final int flags) {
		this.flags &= (~flags);
		dirtyMask |= 0x01;
		changed = true;
	}

	public final String getOption() {
		return option;
	}

	public final void setOption(final String option) {
		// An option equal to the current one, as equalsOrDefault judges it, leaves the dirty state
		// untouched.
		if (!DateUtils.equalsOrDefault(this.option, option, true)) {
			this.option = option;
			dirtyMask |= 0x02;
			changed = true;
		}
	}

	public boolean isEncrypted() {
		return false;
	}

	public boolean isDirty() {
		return (dirtyMask != 0) || changed;
	}

	public void setChanged(boolean c) {
		this.changed = c;
	}

	public String getDbIdString() {
		// The type padded to two digits, then the id: type 3 with id 41 gives "0341"; null while
		// unsaved.
		return (dbId > 0) ? String.format("%02d%d", submemoType, dbId) : null;
	}

	public String getExtra() {
		return null;
	}

	public abstract boolean isValid();

	public abstract void loadFrom(final SQLiteCursor cursor);

	public abstract void loadFrom(final Cursor cursor);

	/**
	 * Puts only the columns whose dirty bit is set into the shared values and reports whether any
	 * was put; dirtyMask is left as it is.
	 */
	protected final boolean buildContentValues() {
		boolean ret = false;
		if ((dirtyMask & 0x01) != 0) {
			ret = true;
			values.put("flag", flags);
		}
		if ((dirtyMask & 0x02) != 0) {
			ret = true;
			values.put("option", option);
		}
		return ret;
	}

	public abstract boolean persist(final boolean updateContainer);

	public boolean save() {
		return persist(true);
	}

	protected final void appendDescription(final StringBuilder buf) {
		buf.append("[BASE_SUBMEMO] dbid=").append(dbId).append(' ').append(getSubmemoName()).append(" mMemoDbId=")
				.append(memoDbId);
	}

	public final String getSubmemoName() {
		// submemoType indexes the submemoNames array, so it must lie within that array's bounds.
		return ResourceHelper.getStringArray(ResourceIds.submemoNames)[submemoType];
	}

	// Names other screens call the members above by.

	/** Same as getMemoKind. */
	public int getKind() {
		return getMemoKind();
	}

}
