/*
 * Keeps a text sub-memo item as one row in ctnt_txt, with the string held in value. loadFrom keeps
 * the loaded string in loadedValue, and setValue marks bit 0x01 only when the new text differs
 * from it. save inserts every new record, including its value column, or updates only the columns
 * whose dirty bits are set. The static helpers read or delete rows directly by id or by sub-memo.
 */
package com.valdarex.model.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.cursor.memo.SubmemoValueCursor;
import com.valdarex.model.cursor.memo.SubmemoValueCursorFactory;
import com.valdarex.model.processor.DateUtils;

public final class TextRecord extends ContentRecord {
	public static final TextRecord findById(int id) {
		TextRecord found = null;
		SQLiteCursor cursor = db.queryWithFactory(
				new SubmemoValueCursorFactory(),
				"SELECT * FROM ctnt_txt WHERE _id = " + id);
		if (cursor != null) {
			// The constructor loads the row through loadFrom, so a dbId of 0 after loading means
			// no usable row, and null is returned.
			TextRecord record = new TextRecord(0, cursor);
			if (record.isStored()) {
				found = record;
			}
			DateUtils.closeCursor(cursor);
		}
		return found;
	}
	
	private String loadedValue;
	
	public TextRecord(int submemoKind) {
		super((byte) 1, submemoKind);
	}
	
	public TextRecord(int submemoKind, SQLiteCursor cursor) {
		super((byte) 1, submemoKind, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			super.release();
			
			loadedValue = null;
		}
	}
	
	@Override
	public boolean isEmpty() {
		// Values must be Strings; a blank or null string counts as empty, so needsSave skips a new
		// record holding it.
		return DateUtils.isStringBlank((String)value);
	}
	
	@Override
	public void setValue(Object value) {
		// 重设相同内容不设标志，但该记录若是新加入的记录，也会存入数据库
		if (!DateUtils.equalsOrDefault(loadedValue, (String)value, true)) {
			dirtyFlags |= 0x01;
		}
		this.value = value;
	}
	
	@Override
	public final String getText() {
		return (String)value;
	}
	
	@Override
	public final boolean loadFrom(SQLiteCursor cursor) {
		SubmemoValueCursor vcursor = (SubmemoValueCursor)cursor;
		
		dbId = vcursor.getId();
		
		memoDbId = vcursor.getMemoDbid();
		
		loadedValue = vcursor.getValue();
		value = loadedValue;
		
		submemoDbId = vcursor.getSubmemoDbid();
		submemoKind = vcursor.getSubmemoKind();
		
		flag = vcursor.getFlag();
		option = vcursor.getOption();
		
		return true;
	}
	
	@Override
	public boolean save() {
		// An update with no dirty bits or no columns to write still counts as success.
		boolean ok = true;
		
		String value = (String)this.value;
		
		if (dbId == 0) {
			ContentValues values = new ContentValues();
			
			if (memoDbId > 0) {
				values.put("memo_dbid", memoDbId);
			}
			if (submemoDbId > 0) {
				values.put("submemo_dbid", submemoDbId);
			}
			if (submemoKind > 0) {
				values.put("submemo_kind", submemoKind);
			}
			if (flag != 0) {
				values.put("flag", flag);
			}
			if (option != null) {
				values.put("option", option);
			}
			// The value column is always part of an insert, even when it is null.
			values.put("value", value);
			
			long dbId = db.insertRow("ctnt_txt", values);
			this.dbId = (int)dbId;
			
			ok = (this.dbId > 0);
		} else {
			if (dirtyFlags != 0) {
				ContentValues values = new ContentValues();
				
				if ((dirtyFlags & 0x01) != 0) {
					values.put("value", value);
				}
				
				if ((dirtyFlags & 0x04) != 0) {
					values.put("flag", flag);
				}
				if ((dirtyFlags & 0x02) != 0) {
					values.put("option", option);
				}
				
				if (values.size() > 0) {
					ok = db.updateById("ctnt_txt", dbId, values);
				}
			}
		}
		
		return ok;
	}
	
	@Override
	public boolean delete() {
		return deleteRow("ctnt_txt", dbId);
	}
	
	public static boolean deleteBySubmemo(int submemoDbId) {
		if (submemoDbId > 0) {
			// Removes every text row of the sub-memo in a single statement; ids of 0 or below are
			// ignored.
			db.executeSql("DELETE FROM ctnt_txt" + 
					" WHERE submemo_dbid = " + submemoDbId);
		}
		return true;
	}
	
	public static String getTextById(int dbId, String defaultValue) {
		if (dbId > 0) {
			String sql = "SELECT value FROM ctnt_txt" + 
					" WHERE _id = " + dbId;
			
			Cursor cursor = db.queryFirst(sql);
			if (cursor != null) {
				String value = cursor.getString(0);
				
				DateUtils.closeCursor(cursor);
				
				// A stored NULL comes back as null, not as defaultValue. defaultValue is returned
				// only when dbId is not positive or no row was found.
				return value;
			}
		}
		
		return defaultValue;
	}
}
