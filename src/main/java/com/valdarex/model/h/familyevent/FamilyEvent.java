/*
 * Holds one family-event row (linked person, date, text, given and taken amounts) and writes it to
 * the fmlyevt_item table through a FamilyEventDbHelper shared by all instances. init must run
 * before save or delete, since both use the static helper, and release drops it. Each setter sets
 * a bit in dirtyFlags only when the value really changes and can save at once; save then sends
 * just the flagged columns, inserting when dbId is not positive and updating otherwise.
 */
package com.valdarex.model.h.familyevent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.processor.DateUtils;

/**
 * 家庭行事記録用の、イベント
 */
public final class FamilyEvent {
	/**
	 * Shared by every instance; it is null until init runs and again after release.
	 */
	protected static FamilyEventDbHelper db;

	public static void init(Context c) {
		db = FamilyEventDbHelper.getInstance(c);
	}
	
	public static void release() {
		db = null;
	}
	
	
	//member
	
	/** イベントのデータベースID */
	public int dbId = 0;
	
	/** イベントに紐づく人物項目のデータベースID */
	public int personId = 0;
	
	/** イベント日付 */
	public int date = 0;
	
	/** イベントの記述 */
	public String content = null;

	/** イベント中に与えた数値 */
	public int give = 0;
	
	/** イベント中に受け取った数値 */
	public int take = 0;
	
	/** 
	 * 変更フラグ：
	 * 0x01: event date
	 * 0x02: event content
	 * 0x04: give
	 * 0x08: take
	 */
	private int dirtyFlags = 0;
	
	
	/**
	 * ctor
	 */
	public FamilyEvent() {
	}
	
	
	/**
	 * ctor : DB cursor
	 * @param cursor
	 */
	public FamilyEvent(Cursor cursor) {
		dbId = cursor.getInt(0);
		personId = cursor.getInt(1);
		date = cursor.getInt(2);
		content = cursor.getString(3);
		give = cursor.getInt(4);
		take = cursor.getInt(5);
	}
	
	
	//value
	
	public void setDate(int date, boolean isSave) {
		// An equal date sets no flag and skips save, so setting the same value twice costs no
		// write.
		if (this.date != date) {
			this.date = date;
			dirtyFlags |= 0x01; //mod date
            if (isSave) save();
		}
	}
	
	public void setContent(String content, boolean isSave) {
		// Content judged unchanged by DateUtils.equalsOrDefault sets no flag and saves nothing.
		if (!DateUtils.equalsOrDefault(this.content, content, true)) {
			this.content = content;
			dirtyFlags |= 0x02; //mod content
            if (isSave) save();
		}
	}
	
	public void setGive(int count, boolean isSave) {
		if (this.give != count) {
			this.give = count;
			dirtyFlags |= 0x04; //mod give
            if (isSave) save();
		}
	}
	
	public void setTake(int count, boolean isSave) {
		if (this.take != count) {
			this.take = count;
			dirtyFlags |= 0x08; //mod take
            if (isSave) save();
		}
	}
	
	
	//function

	/* Other names the family-event screens use */
	public void setTakeAmount(int count, boolean isSave) { setTake(count, isSave); }
	public void setGiveAmount(int count, boolean isSave) { setGive(count, isSave); }
	public void setEventName(String content, boolean isSave) { setContent(content, isSave); }
	/**
	 * setIncome goes to take and setExpense to give, matching setTakeAmount and setGiveAmount
	 * above.
	 */
	public void setIncome(int count, boolean isSave) { setTake(count, isSave); }
	public void setExpense(int count, boolean isSave) { setGive(count, isSave); }
	/**
	 * insert is only save, so on an event that already has a positive dbId it updates instead of
	 * adding a row.
	 */
	public boolean insert() { return save(); }

	/**
	 * データベースへ、変更を保存する
	 * @return
	 */
	public boolean save() {
		boolean result = true;
		final ContentValues initial = db.getContentValues();
		// The flags are copied and reset up front; every check below reads the local copy.
		final int mod = dirtyFlags;
		dirtyFlags = 0;
		//(1) data update
		if ((mod & 0x01) != 0) {
			initial.put("date", date);
		}
		if ((mod & 0x02) != 0) {
			initial.put("content", content);
		}
		if ((mod & 0x04) != 0) {
			initial.put("give", give);
		}
		if ((mod & 0x08) != 0) {
			initial.put("take", take);
		}
		//(2) db update
		if (dbId <= 0) { //new create
			if (personId > 0) initial.put("personid", personId);
			dbId = (int)db.insert("fmlyevt_item", initial);
			// A non-positive id from insert marks failure and leaves dbId non-positive, so the
			// next save takes the insert path again.
			if (dbId <= 0) result = false;
			
		} else if (initial.size() > 0) { //update
			// A stored event with no flagged column skips the update and still returns true.
			result = db.update("fmlyevt_item", dbId, initial);
		}

		return result;
	}

	public boolean delete() {
		// An event never stored (dbId 0 or less) returns false without touching the database.
		return (dbId > 0) ? db.delete("fmlyevt_item", dbId) : false;
	}

	
	/**
	 * for debug
	 */
    @Override
    public String toString() {
    	// The content text is left out of this string.
    	StringBuilder b = new StringBuilder();
    	b.append("dbId:").append(dbId);
    	b.append(" personId:").append(personId);
    	b.append(" date:").append(date);
    	b.append(" give:").append(give);
    	b.append(" take:").append(take);
    	return b.toString();
    }
}
