/*
 * Holds one child line of a mission statement, a row in etcnoteitem linked to its parent through
 * noteDbId. Setters mark dirty bits only on a real change, and save writes just those columns into
 * the caller's ContentValues, inserting with kind 1 when dbId is 0 and updating otherwise. Unlike
 * Mission.save, nothing is written when no bit is set, even for an unsaved item.
 */
package com.valdarex.model.h.missionstmt;

import android.content.ContentValues;
import android.database.Cursor;

import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.processor.DateUtils;

/**
 * 使命宣言用の項目：子要素
 */
public final class MissionItem {
	
	/** 使命宣言の項目が保存されたデータベースID */
	public int dbId = 0;
	
	/** 使命宣言の項目が紐づく使命宣言本体のデータベースID */
	public int noteDbId = 0;

	/** 記述内容 */
	public String text;

	public boolean pending = false;
	
	/** 
	 * 変更フラグ：
	 * 0x02: etcnote dbid
	 * 0x08: text
	 */
	public int dirtyFlags = 0;
	
	
	/** ************************************************** 
	 * object methods
	 *************************************************** */
	
	/**
	 * ctor
	 */
	public MissionItem() {
	}


	/**
	 * ctor
	 * @param src
	 */
	public MissionItem(MissionItem src) {
		// src must not be null; text is copied into a new String and the pending dirty bits come
		// along.
		dbId = src.dbId;
		noteDbId = src.noteDbId;
		if (src.text != null) text = new String(src.text);
		dirtyFlags = src.dirtyFlags;
	}
	
	
	/**
	 * ctor : DB cursor
	 * @param cursor
	 */
	public MissionItem(Cursor cursor) {
		dbId = cursor.getInt(0);
		noteDbId = cursor.getInt(1);
		text = cursor.getString(2);
	}
	

	/** ************* getter/setter ****************** */

	public void setNoteDbId(int id) {
		if (noteDbId != id) {
			noteDbId = id;
			dirtyFlags |= 0x02; //dirty dbid
		}
	}

	
	/**
	 * 記述内容の設定
	 * @param s
	 */
	public void setText(String s) {
		// Text judged unchanged by DateUtils.equalsOrDefault sets no flag.
		if (!DateUtils.equalsOrDefault(text, s, true)) {
			text = s;
			dirtyFlags |= 0x08; //dirty text
		}
	}
	
	
	/**
	 * データベースへ、変更を保存する
	 * @param stmt
	 * @param initial
	 * @return
	 */
	public boolean save(EtcNoteDbHelper stmt, ContentValues initial) {
		boolean result = true;
		if (dirtyFlags != 0) {
			if ((dirtyFlags & 0x02) != 0) {
				initial.put("notedbid", noteDbId);
			}
			if ((dirtyFlags & 0x08) != 0) {
				initial.put("txt_value", text);
			}
			// Example: a new item after setNoteDbId(5) and setText puts notedbid, txt_value and
			// kind into one insert.
			if (dbId == 0) {
				//kindを設定：１「使命宣言」
				initial.put("kind", 1);
				dbId = (int)stmt.insert("etcnoteitem", initial);
				if (dbId <= 0) {
					// A failed insert resets dbId to 0, so a later save inserts again.
					dbId = 0;
					result = false;
				}
			} else {
				result = stmt.update("etcnoteitem", dbId, initial);
			}
		}

		return result;
	}
	

	/** ************************************************** 
	 * Object method
	 *************************************************** */
	
	/**
	 * 独自の clone()
	 */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        MissionItem copy = (MissionItem)super.clone();
        copy.dbId = dbId;
        copy.text = new String(text);
        copy.dirtyFlags = dirtyFlags;
        
        return copy;
    }
}
