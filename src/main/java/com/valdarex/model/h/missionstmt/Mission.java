/*
 * Holds one mission statement: a row of the etcnote table, its child MissionItem rows from
 * etcnoteitem, and alarm settings kept as parameters in the option string read and written through
 * JsonValueParser. load reads the row by id and then its children; setters mark bits in dirtyFlags
 * and save writes only the marked columns, inserting with kind 1 when dbId is 0. Flag bit 0x01
 * drives both reminderEnabled and locked, bit 0x02 both alarmEnabled and erasable, and the setters
 * keep each pair equal. scheduleAlarm and cancelAlarm work on an AlarmRecord keyed by type 3 and
 * the mission's dbId.
 */
package com.valdarex.model.h.missionstmt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 使命宣言用の項目
 */
public final class Mission {
	/** ************************************************** 
	 * static methods
	 *************************************************** */
	
	public static Mission load(Context context, int dbId) {
		// Stays null when the query returns no cursor.
		Mission data = null;
		final EtcNoteDbHelper db = EtcNoteDbHelper.getInstance(context);
		
		// Columns are listed in the order the Cursor constructor reads them by index.
		Cursor c = db.query(
				"SELECT _id, datetime1, datetime2, title, txt_value, flag, option" +
				" FROM etcnote" +
				" WHERE _id = " + dbId
				);
		if (c != null) {
			do {
				// Each row read builds a Mission and loads its children, so data ends as the last
				// row read.
				data = new Mission(c);
				data.loadItems(context);
			} while (c.moveToNext());
			//結果リストを閉じる
			DateUtils.closeCursor(c);
		}
		
		//結果
		return data;
	}


	/** ************************************************** 
	 * object members
	 *************************************************** */
	
	public ArrayList items = new ArrayList();
	
	/** 使命宣言の項目が保存されたデータベースID */
	public int dbId = 0;
	
	/** 使命宣言の項目のタイトル */
	public String title;
	
	/** 使命宣言の記述 */
	public String text;
	
	/** 使命宣言の項目の日付１ */
	public String dateTime1;
	
	/** 使命宣言の項目の日付２ */
	public String dateTime2;
	
	/** 使命宣言の項目のオプションフラグ */
	public int flag = 0;
	
	/** 使命宣言の項目で指定したリマインダーフラグ */
	public boolean reminderEnabled = false;
	
	/** 使命宣言の項目で指定したアラームフラグ */
	public boolean alarmEnabled = false;
	
	/** Locked: the list masks its content and opening it asks for the passcode (flag 0x01, reminderEnabled). */
	public boolean locked = false;

	/** Shown with the erase mark in the list (flag 0x02, alarmEnabled). */
	public boolean erasable = false;

	/** 使命宣言の項目で指定したオプション文字列 */
	public String option = null;
	
	/** 使命宣言の項目で指定したアラームタイプ */
	public int alarmType = 0;

	/** 使命宣言の項目で指定したアラーム時間 */
	public int alarmHour = 0;

	/** 使命宣言の項目で指定したアラームタイプの発動ルール文字列 */
	public String repeatRule = null;
	
	/** 
	 * 変更フラグ：
	 * 0x01: title
	 * 0x02: date time 1
	 * 0x04: date time 2
	 * 0x08: note text
	 * 0x10: flag
	 * 0x20: option
	 */
	public int dirtyFlags = 0;
	
	
	/**
	 * ctor
	 */
	public Mission() {
	}
	
	
	/**
	 * Strings become new String objects and each child is copied through the MissionItem copy
	 * constructor, so changing the copy's items leaves src's list alone; dirtyFlags is copied too,
	 * so saving the copy writes the same pending columns. A null src gives an empty mission with
	 * dbId 0.
	 */
	public Mission(Mission src) {
		if (src != null) {
			dbId = src.dbId;
			if (src.dateTime1 != null) dateTime1 = new String(src.dateTime1);
			if (src.dateTime2 != null) dateTime2 = new String(src.dateTime2);
			if (src.title != null) title = new String(src.title);
			if (src.text != null) text = new String(src.text);
			flag = src.flag;
			if (src.option != null) option = new String(src.option);
			alarmEnabled = src.alarmEnabled;
			reminderEnabled = src.reminderEnabled;
			locked = src.locked;
			erasable = src.erasable;
			alarmType = src.alarmType;
			alarmHour = src.alarmHour;
			if (src.repeatRule != null) repeatRule = new String(src.repeatRule);
			dirtyFlags = src.dirtyFlags;
			//child
			Iterator itr = src.items.iterator();
			while (itr.hasNext()) {
				items.add(new MissionItem((MissionItem)itr.next()));
			}
		}
	}
	
	
	/**
	 * ctor : DB cursor
	 * @param cursor
	 */
	public Mission(Cursor cursor) {
		dbId = cursor.getInt(0);
		dateTime1 = cursor.getString(1);
		dateTime2 = cursor.getString(2);
		title = cursor.getString(3);
		text = cursor.getString(4);
		flag = cursor.getInt(5);
		// Each flag bit feeds two fields: 0x01 sets reminderEnabled and locked, 0x02 sets
		// alarmEnabled and erasable; flag 0x03 turns all four on.
		reminderEnabled = (flag & 0x01) != 0;
		alarmEnabled = (flag & 0x02) != 0;
		locked = reminderEnabled;
		erasable = alarmEnabled;
		option = cursor.getString(6);
		// Hour and rule are read only when notitype is non-zero; otherwise they keep 0 and null. A
		// missing notitime gives 14.
		if (option != null) {
			alarmType = JsonValueParser.getIntParam(option, "notitype", 0);
			if (alarmType != 0) {
				alarmHour = JsonValueParser.getIntParam(option, "notitime", 14);
				repeatRule = JsonValueParser.getStringParam(option, "notirepeat", null);
			}
		}
	}
	

	//value
	
	public void loadItems(Context context) {
		// Clearing first means an unsaved mission (dbId 0) ends with an empty list rather than
		// stale children.
		clearItems();
		if (dbId == 0) return;
		final EtcNoteDbHelper db = EtcNoteDbHelper.getInstance(context);
		Cursor c = db.query(
				"SELECT _id, notedbid, txt_value" + 
				" FROM etcnoteitem" + 
				" WHERE notedbid = " + dbId + 
				" ORDER BY _id ASC"
				);
		if (c != null) {
			do {
				// Children arrive in ascending _id order.
				items.add(new MissionItem(c));
			} while (c.moveToNext());
			//結果リストを閉じる
			DateUtils.closeCursor(c);
		}
	}
	
	public void clearItems() {
		items.clear();
	}
	
	public void addItem(MissionItem item) {
		if (item != null) {
			items.add(item);
		}
	}


	/**
	 * タイトルの設定
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		// Marked dirty even when the title is unchanged, unlike setFlag, so a later save always
		// writes it.
		dirtyFlags |= 0x01; //dirty title
	}

	/**
	 * 記述内容の設定
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		dirtyFlags |= 0x08; //dirty text
	}


	/**
	 * 使命内容の日時１の設定
	 * @param time
	 */
	public void setDateTime1(String time) {
		dateTime1 = time;
		dirtyFlags |= 0x02; //dirty time 1
	}


	/**
	 * 使命内容の日時２の設定
	 * @param time
	 */
	public void setDateTime2(String time) {
		dateTime2 = time;
		dirtyFlags |= 0x04; //dirty time 2
	}


	/**
	 * フラグの設定
	 * @param newFlag
	 */
	public void setFlag(int newFlag) {
		// Only a real change marks the flag column, so setting bits already set costs no write.
		if (flag != newFlag) {
			flag = newFlag;
			dirtyFlags |= 0x10; //dirty flag
		}
	}


	/**
	 * アラーム設定の有無
	 * @param enabled
	 */
	public void setAlarmEnabled(boolean enabled) {
		if (alarmEnabled != enabled) {
			alarmEnabled = enabled;
			// Going through setFlag keeps the flag column marked dirty; for example flag 0x03 with
			// enabled false becomes setFlag(0x01).
			erasable = enabled;
			if (enabled) {
				setFlag(flag | 0x02);
			} else {
				setFlag(flag & ~0x02);
			}
		}
	}


	/**
	 * リマインダー設定の有無
	 * @param enabled
	 */
	public void setReminderEnabled(boolean enabled) {
		if (reminderEnabled != enabled) {
			reminderEnabled = enabled;
			locked = enabled;
			if (enabled) {
				setFlag(flag | 0x01);
			} else {
				setFlag(flag & ~0x01);
			}
		}
	}


	/** Locks or unlocks the mission (flag 0x01). */
	public void setLocked(boolean enabled) {
		// Same as setReminderEnabled: it changes bit 0x01 and both locked and reminderEnabled.
		setReminderEnabled(enabled);
	}


	/**
	 * オプションフラグ設定を削除する（削除時）
	 */
	public void resetAlarm() {
		setAlarm(0, 0, null);
	}


	/**
	 * オプションフラグ設定
	 * @param type
	 * @param hour
	 * @param rule
	 */
	public void setAlarm(int type, int hour, String rule) {
		if (type == 0) {
			// Clearing an alarm that is already off returns before option or dirtyFlags change.
			if (alarmType == 0) return;
			alarmType = type;
			alarmHour = 0;
			repeatRule = null;
			
		} else {
			alarmType = type;
			alarmHour = hour;
			repeatRule = rule;
		}

		// notitype and notitime are written even when clearing, so after resetAlarm option holds
		// notitype 0 and notitime 0 while notirepeat is removed.
		option = JsonValueParser.setParamWithFlag(option, "notitype", String.valueOf(alarmType), true);
		option = JsonValueParser.setParamWithFlag(option, "notitime", String.valueOf(alarmHour), true);
		
		// A null or empty rule removes the notirepeat key instead of storing an empty value.
		if (!DateUtils.isStringEmpty(repeatRule)) {
			option = JsonValueParser.setParamWithFlag(option, "notirepeat", repeatRule, true);
		} else {
			option = JsonValueParser.removeParam(option, "notirepeat");
		}
		dirtyFlags |= 0x20; //dirty option
	}


	/**
	 * データベースへ、変更を保存する（子要素は含まない）
	 * @param stmt
	 * @param initial
	 * @return
	 */
	public boolean save(EtcNoteDbHelper stmt, ContentValues initial) {
		boolean result = true;
		// A new mission is written even with no dirty bit; a stored one with none returns true
		// without a database call.
		if (dirtyFlags != 0 || dbId == 0) {
			if ((dirtyFlags & 0x01) != 0) {
				initial.put("title", title);
			}
			if ((dirtyFlags & 0x08) != 0) {
				initial.put("txt_value", text);
			}
			if ((dirtyFlags & 0x02) != 0) {
				initial.put("datetime1", dateTime1);
			}
			if ((dirtyFlags & 0x04) != 0) {
				initial.put("datetime2", dateTime2);
			}
			if ((dirtyFlags & 0x10) != 0) {
				initial.put("flag", flag);
			}
			if ((dirtyFlags & 0x20) != 0) {
				initial.put("option", option);
			}
			if (dbId == 0) {
				//kindを設定：１「使命宣言」
				initial.put("kind", 1);
				dbId = (int)stmt.insert("etcnote", initial);
				if (dbId <= 0) {
					// dbId goes back to 0 after a failed insert, so the next save inserts again.
					dbId = 0;
					result = false;
				}
			} else {
				// The caller's ContentValues is filled in place and not cleared here; addSample
				// clears it between saves.
				result = stmt.update("etcnote", dbId, initial);
			}
		}
		
		//終了
		return result;
	}

	
	public void scheduleAlarm(Context context, RepeatRule rule, boolean isReplace) {
		//既存のアラームをキャンセル
    	final AlarmRecord rec = new AlarmRecord(context, 3, 0, dbId);
    	// With isReplace the existing record for this mission is cancelled and deleted before a
    	// new one is made.
    	if (isReplace) {
    		Intent intent = new Intent(context, AmznMissionStmtAlarmReceiver.class);
    		rec.cancelAndDelete(intent);
    	}
    	
		//新規生成
		if (alarmType == 0 || repeatRule == null) return;
		//間隔を計算する
		final long interval = RepeatRule.getDayLengthIfSet(rule != null ? rule : (new RepeatRule(repeatRule)));
		
		//次のアラーム時刻を求める
		final Calendar c = Calendar.getInstance();
		int hour = (c.get(Calendar.HOUR_OF_DAY));
		// Example: alarmHour 14 at 15:20 or at 14:10 gives tomorrow 14:00:00, and at 13:40 it
		// gives today 14:00:00; minutes and seconds are zeroed.
		if (alarmHour <= hour) {//tomorrow
			c.add(Calendar.DATE, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, alarmHour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		final long startPos = c.getTimeInMillis();
		
		//一年後の終了時間を求める
		c.add(Calendar.YEAR, 1);
		// The alarm runs until one year after its first time.
		final long endPos = c.getTimeInMillis();
		
		Intent intent = new Intent(context, AmznMissionStmtAlarmReceiver.class);
		// Each scheduling takes a fresh request code from AlarmRecord.
		rec.setReqCode(AlarmRecord.nextReqCode());
		// The interval comes from the given rule, or from repeatRule parsed again when rule is
		// null.
		rec.save(intent, alarmType, startPos, endPos, interval, title, 0, repeatRule);
	}
	
	
	public void cancelAlarm(Context context) {
		//既存のアラームをキャンセル
    	final AlarmRecord rec = new AlarmRecord(context, 3, 0, dbId);
		Intent intent = new Intent(context, AmznMissionStmtAlarmReceiver.class);
		rec.cancelAndDelete(intent);
	}
}
