package com.valdarex.model.h.missionstmt;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.resources.ResourceIds;
import com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static cache of loaded Mission objects. list is null until loadAll runs and again after close.
 */
public final class MissionNotifier {
	private static EtcNoteDbHelper db;
	private static ArrayList list;
	
	
	/** ************************************************** 
	 * Static methods
	 *************************************************** */
	
	public static ArrayList getList() {
		return list;
	}
	
	public static boolean isLoaded() {
		return (list != null);
	}

	
	/**
	 * DBからのロード
	 * @param context
	 * @return
	 */
	public static int loadAll(Context context) {
		// An existing list is cleared and reused, so a list held from getList sees the reload.
		// Rows are listed newest first by _id: datetime1 is a locale text, which does not sort by date.
		db = EtcNoteDbHelper.getInstance(context);
		//select all
		if (list != null) {
			clearList();
		} else {
			list = new ArrayList();
		}
		Cursor c = db.query(
				"SELECT _id, datetime1, datetime2, title, txt_value, flag, option" +
				" FROM etcnote" +
				" ORDER BY _id DESC"
				);
		if (c != null) {
			do {
				list.add(new Mission(c));
			} while (c.moveToNext());
			//結果リストを閉じる
			DateUtils.closeCursor(c);
		}
		
		return list.size();
	}
	
	public static void close() {
		// Also releases the shared EtcNoteDbHelper. loadAll must run again before the list methods do
		// anything.
		clearList();
		EtcNoteDbHelper.release();
		db = null;
		list = null;
	}

	/**
	 * サンプル項目の生成
	 * @param context
	 * @return
	 */
	public static boolean addSample(Context context) {
		// The preference is set only after the parent row saves, so a failed attempt can be
		// retried.
		if (Preferences.getBoolean("missionstmt_created_sample", false)) return false;
		db = EtcNoteDbHelper.getInstance(context);
		//prepare sample
		final Mission item = new Mission();
		final String[] vals = ResourceHelper.getStringArray(ResourceIds.missionstmt_sample);
		// vals[0] is the title, vals[1] the text, and each further entry one child item. The array
		// needs at least two entries.
		item.setTitle(vals[0]);
		item.setText(vals[1]);

		String str = (new Date()).toLocaleString();
		item.setDateTime1(str);
		item.setDateTime2(str);

		ContentValues initial = new ContentValues();
		boolean result = item.save(db, initial);
		if (result) {
			//save items
			MissionItem childItem = null;
			for (int i=2; i < vals.length; i++) {
				childItem = new MissionItem();
				childItem.setNoteDbId(item.dbId);
				childItem.setText(vals[i]);
				// The same ContentValues is reused, so it is cleared so that parent or earlier
				// child columns do not go into this row.
				initial.clear();
				if (childItem.save(db, initial)) {
					item.addItem(childItem);
					if (item.repeatRule != null) {
						item.scheduleAlarm(context, new RepeatRule(item.repeatRule), true);
					}
				}
			}
			Preferences.putBoolean("missionstmt_created_sample", true);
		}
		
		return result;
	}
	
	
	public static int indexOf(Mission item) {
		if (item == null || list == null) return -1;
		return list.indexOf(item);
	}
	
	
	/**
	 * メモリからのアイテムの削除
	 * @param index
	 * @return
	 */
	public static Mission removeAt(int index) {
		// Out-of-range or unloaded gives null instead of throwing.
		if (list == null || index < 0 || index >= list.size()) return null;
		return (Mission)list.remove(index);
	}


	public static void clearList() {
		if (list != null) list.clear();
	}

	public static void add(Mission item) {
		insert(-1, item);
	}
	
	
	public static void insert(int idx, Mission item) {
		if (item == null || list == null) return;
		// Mission does not override equals, so this skips only the same instance. A negative idx
		// appends.
		if (list.indexOf(item) != -1) return; //exists
		if (idx >= 0) {
			list.add(idx, item);
		} else {
			list.add(item);
		}
	}


	/**
	 * 要素の削除：メモリとDBから削除し、アラームをキャンセルする
	 * @param context
	 * @param item
	 * @return
	 */
	/** Other name of remove. */
	public static boolean delete(Context context, Mission item) {
		return remove(context, item);
	}


	public static boolean remove(Context context, Mission item) {
		if (item == null || list == null) return false;
		boolean result = true;
		// The database row and alarm are touched only for items that were in the list and have
		// been saved (dbId > 0).
		if (list.remove(item)) { //exists
			if (item.dbId > 0) {
				//DBから削除
				db.delete("etcnote", item.dbId);
				final AlarmRecord rec = new AlarmRecord(context, 3, 0, item.dbId);
				Intent intent = new Intent(context, AmznMissionStmtAlarmReceiver.class);
				rec.cancelAndDelete(intent);
			}
		} else {
			result = false;
		}

		return result;
	}

	/** Drops the loaded missions, so that the next loadAll reads them again after an edit. */
	public static void refresh() {
		clearList();
		list = null;
	}
}
