package com.valdarex.model.h.familyevent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.processor.CharNormalizer;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;

/**
 * 家庭行事記録用の、人物
 */
public final class FamilyMember {
	/**
	 * Shared static handle. init must run before save or delete; release sets it to null.
	 */
	protected static FamilyEventDbHelper db;

	public static void init(Context c) {
		db = FamilyEventDbHelper.getInstance(c);
	}
	
	public static void release() {
		db = null;
	}
	
	
	//member
	
	protected static final boolean useSpecialChars = ResourceHelper.isKorean();

	/** 人物項目のデータベースID */
	public int dbId = 0;

	/** 名前 */
	public String name = null;

	/** 
	 * 変更フラグ：
	 * 0x01: give
	 * 0x02: take
	 * 0x04: name
	 */
	private int dirtyFlags = 0;
	
	/** リスト用の頭文字 */
	public char initial;

	/** リスト用のソートキー */
	public int sortKey;
	
	/** 与えた数値の合計 */
	public int give = 0;
	
	/** 受け取った数値の合計 */
	public int take = 0;

	/** Number of this person's events (shown in the list; not stored). */
	public int itemCount = 0;

	
	/**
	 * ctor
	 * @param name
	 */
	public FamilyMember(String name) {
		// isSave is false, so constructing never writes. The name is still marked dirty, so a
		// later save carries it.
		setName(name, false);
	}

	
	/**
	 * ctor
	 * @param name
	 * @param give
	 * @param take
	 */
	public FamilyMember(String name, int give, int take) {
		setName(name, false);
		setGive(give, false);
		setTake(take, false);
	}
	
	
	/**
	 * ctor : DB cursor
	 */
	public FamilyMember(Cursor cursor) {
		// Cursor columns: id, name, give, take. give and take are assigned directly rather than
		// through the setters, so they are not marked dirty.
		dbId = cursor.getInt(0);
		setName(cursor.getString(1), false);
		give = cursor.getInt(2);
		take = cursor.getInt(3);
	}
	

	//value
	
	public void setName(String n, boolean isSave) {
		if (!DateUtils.equalsOrDefault(name, n, true)) {
			name = n;
			if (n != null && n.length() > 0) {
				// The list initial is the first character. Korean characters may be normalized;
				// any listed ASCII punctuation collapses to '#', e.g. "(Kim)" gives '#'.
				initial = n.charAt(0);
				if (useSpecialChars && CharNormalizer.needsNormalize(initial)) { //for Korean
					initial = CharNormalizer.normalize(initial);
				} else if ("!\"#$%&'()*+,-./:;<=>?@]^_`{|}~".indexOf(initial) != -1) { //other
					initial = '#';
				}
			} else {
				// A null or empty name has no initial and gets '\0'.
				initial = '\0';
			}

			dirtyFlags |= 0x04; //mod name
			if (isSave) this.save();

		}
	}

	public void setGive(int count, boolean isSave) {
		if (give != count) {
			give = count;
			dirtyFlags |= 0x01; //mod give
            if (isSave) save();
		}
	}
	
	public void setTake(int count, boolean isSave) {
		if (take != count) {
			take = count;
			dirtyFlags |= 0x02; //mod take
			if (isSave) save();
		}
	}


	//value increment & decrement

	/**
	 * イベントの数値を加算する
	 * @param event
	 * @param isSave
	 */
	public void addCounts(FamilyEvent event, boolean isSave) {
		if (event != null) {
			// No clamp here. Sums past Integer.MAX_VALUE wrap to negative.
			give += event.give;
			take += event.take;
			dirtyFlags |= 0x01; //mod give
			dirtyFlags |= 0x02; //mod take
			if (isSave) save();
		}
	}

	/**
	 * イベントの数値を減算する
	 * @param event
	 * @param isSave
	 */
	public void subtractCounts(FamilyEvent event, boolean isSave) {
		if (event != null) {
			// Totals floor at zero: give 3 minus an event give of 5 leaves 0, not -2.
			give = Math.max(0, give - event.give); //到達限界は０点
			take = Math.max(0, take - event.take); //到達限界は０点
			dirtyFlags |= 0x01; //mod give
			dirtyFlags |= 0x02; //mod take
			if (isSave) save();
		}
	}


	/* Other names the family-event list uses */

	public void removeEvent(FamilyEvent event, boolean isSave) { subtractCounts(event, isSave); }
	public void addTakeAmount(int amount, boolean isSave) { setTake(take + amount, isSave); }
	public void addGiveAmount(int amount, boolean isSave) { setGive(give + amount, isSave); }
	public void addEvent(FamilyEvent event, boolean isSave) { addCounts(event, isSave); }
	public boolean insert() { return save(); }


	//function

	/**
	 * データベースへ、変更を保存する
	 * @return
	 */
	public boolean save() {
		boolean result = true;
		final ContentValues initial = db.getContentValues();
		// The flags are copied and reset before the write, whatever the write returns.
		final int mod = dirtyFlags;
		dirtyFlags = 0;
		//(1) data update
		if ((mod & 0x01) != 0) {
			initial.put("give", give);
		}
		if ((mod & 0x02) != 0) {
			initial.put("take", take);
		}
		//(2) db update
		if (dbId <= 0) { //new create
			// On insert the name is always written. On update it is written only when flag 0x04 is
			// set.
			initial.put("name", name);
			dbId = (int)db.insert("fmlyevt_person", initial);
			if (dbId <= 0) result = false;
			
		} else {
			if ((mod & 0x04) != 0) {
				initial.put("name", name);
			}
			if (initial.size() > 0) {
				result = db.update("fmlyevt_person", dbId, initial);
			}
		}

		return result;
	}

	public boolean delete() {
		//delete person
		boolean result = false;
		if (dbId > 0) {
			result = db.delete("fmlyevt_person", dbId);
		}
		
		//delete linked data
		if (result) {
			result = db.deleteWhere("fmlyevt_item", "personid=?", dbId);
		}
		
		return result;
	}

	
	/**
	 * for debug
	 */
    @Override
    public String toString() {
    	StringBuilder b = new StringBuilder();
    	b.append("dbId:").append(dbId);
    	b.append(" name:").append(name);
    	b.append(" give:").append(give);
    	b.append(" take:").append(take);
    	return b.toString();
    }
}
