/*
 * Holds one text sub-item of a memo: a row in submm_txt whose content_dbid column points to a
 * separate TextRecord that carries the text itself. Loading reads the row through a
 * MemoContentCursor, then fetches that TextRecord and keeps its text in lastContent so isDirty can
 * compare against it later. Saving a new item takes three steps: insert the row, save the text
 * under the new row id, then write the text's id back into the row. isValid removes both the row
 * and its text.
 */
package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.cursor.item.MemoContentCursor;
import com.valdarex.model.cursor.item.ReminderCursorFactory;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.content.TextRecord;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;

public final class Memo extends SubmemoModel {

	private int contentDbId;
	private String lastContent;
	private TextRecord content;

	/**
	 * Returns null for a non-positive id, when the query gives no cursor, or when the built memo
	 * reports it is not saved; the cursor is closed once the memo has been built from it.
	 */
	public static Memo loadById(MemoSession session, int subdbid) {
		Memo r = null;
		if (subdbid > 0) {
			MemoContentCursor c = (MemoContentCursor) Database.queryWithFactory(
					new ReminderCursorFactory(), "SELECT * FROM submm_txt WHERE _id = " + subdbid);

			if (c != null) {
				r = new Memo(session, c);
				if (!r.isSaved())
					r = null;

				DateUtils.closeCursor(c);
			}
		}
		return r;
	}

	public Memo() {
		super(null, 1, 0);
		content = new TextRecord(1);
	}

	public Memo(MemoSession session) {
		super(session, 1, 0);
		content = new TextRecord(1);
		// Links the text to the owning memo and to whatever dbId the superclass constructor set.
		content.setMemoIds(session.getMemoDbId(), dbId);
	}

	public Memo(MemoSession session, SQLiteCursor c) {
		super(session, 1, 0, c);
	}

	@Override
	public void release() {
		if (released)
			return;

		super.release();
		if (content != null)
			content.release();

		lastContent = null;
	}

	public TextRecord getContent() {
		return content;
	}

	public String getText() {
		return content != null ? content.getText() : null;
	}

	public void setText(String s) {
		if (content != null) {
			content.setValue((Object) s);
			// Bit 1 of the text's dirty flags marks a changed value and is mirrored into bit 0x100
			// of this item's mask.
			if ((content.getDirtyFlags() & 1) != 0)
				dirtyMask |= 0x100;
		}
	}

	@Override
	public String getExtra() {
		if (option != null) {
			// A non-empty title in the option data takes precedence; otherwise the text is
			// returned.
			String s = JsonValueParser.getStringParam(option, "title", null);
			if (!DateUtils.isStringEmpty(s))
				return JsonValueParser.unescapeParamValue(s);
		}
		return getText();
	}

	@Override
	public void loadFrom(Cursor c) {
		// do not implement it !!
	}

	@Override
	public void loadFrom(SQLiteCursor c) {
		MemoContentCursor memoc = (MemoContentCursor) c;
		dbId = memoc.getId();
		// A memo id already set from the session is kept; only a zero id is taken from the row.
		if (memoDbId == 0)
			memoDbId = memoc.getMemoDbid();

		contentDbId = memoc.getContentDbid();
		flags = memoc.getFlag();
		option = memoc.getOption();

		// If no text exists for the stored id, an empty one is used and lastContent keeps its
		// previous value.
		if ((content = TextRecord.findById(contentDbId)) != null) {
			lastContent = content.getText();
		} else {
			content = new TextRecord(1);
		}
	}

	@Override
	public boolean isEncrypted() {
		return DateUtils.isStringBlank(content.getText());
	}

	@Override
	public boolean isDirty() {
		boolean r = true;
		// With no superclass changes, a new item (dbId 0) is dirty only if its text is not blank,
		// and a stored item only if its text differs from lastContent.
		if (!super.isDirty()) {
			String content = this.content.getText();
			boolean isContentBlank = DateUtils.isStringBlank(content);
			if (dbId == 0) {
				if (isContentBlank)
					r = false;
			} else if (DateUtils.equalsOrDefault(lastContent, content, true)) {
				r = false;
			}
		}

		return r;
	}

	@Override
	public boolean persist(boolean force) {
		boolean r = false;

		values.clear();
		buildContentValues();

		if (dbId == 0) {
			values.put("memo_dbid", memoDbId);
			dbId = (int) Database.insert("submm_txt", values);

			if (dbId > 0) {
				content.setMemoIds(memoDbId, dbId);
				// If the text fails to save, isValid deletes the just-inserted row and resets dbId
				// to 0, and false is returned.
				if (!content.save()) {
					isValid();
				} else {
					contentDbId = content.getDbId();

					values.clear();
					values.put("content_dbid", contentDbId);

					r = Database.update("submm_txt", dbId, values);
				}
			}
		} else {
			// Row fields are written only when buildContentValues produced any; the result is that
			// of the text save.
			if (values.size() > 0)
				Database.update("submm_txt", dbId, values);

			r = content.save();
		}
		return r;
	}

	@Override
	public boolean isValid() {
		boolean r = true;
		// An item never stored has nothing to delete and yields true; the text is deleted only
		// after the row delete succeeds.
		if (dbId != 0) {
			if (true == Database.delete("submm_txt", dbId)) {
				dbId = 0;
				content.delete();

			} else {
				r = false;
			}
		}
		return r;
	}

	public static boolean deleteById(int memoDbId, int subdbid) {
		if (subdbid > 0) {
			// The sub-item's text records are removed only when its row was deleted.
			if (true == Database.delete("submm_txt", subdbid)) {
				TextRecord.deleteBySubmemo(subdbid);
			}
		}
		return true;
	}

	public static String loadTextOr(int subdbid, String defaultVal) {
		String r = defaultVal;
		if (subdbid > 0) {
			Cursor c = Database.query("SELECT content_dbid FROM submm_txt WHERE _id = " + subdbid);
			if (c != null) {
				// Column 0 is content_dbid, and defaultVal is passed on to the text lookup.
				r = TextRecord.getTextById(c.getInt(0), defaultVal);
				DateUtils.closeCursor(c);
			}
		}
		return r;
	}

	/** Whether the text is blank (the editor keeps one empty text item last). */
	public boolean isEmpty() {
		return DateUtils.isStringBlank(getText());
	}
}
