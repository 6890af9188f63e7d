/*
 * Stores one D-day category as a row of the "ddayctg" table, through a database helper held in a
 * static field. Because that field is static, initDatabase or DDayManager.prepare has to run
 * before save, reassignAndDelete or countDdays. A category whose id is 0 or less has not been
 * stored yet, so save inserts it and takes the new row id; later saves update that row.
 * reassignAndDelete removes the category and either moves or deletes its rows in "dday".
 */
package com.valdarex.model.dday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.processor.DateUtils;

public final class DDayCategory {
	/**
	 * Every instance shares this helper; it stays null until initDatabase runs or
	 * DDayManager.prepare sets it.
	 */
	protected static DDayDbHelper db = null;
	
	public static void initDatabase (Context context) {
		// Later calls keep the helper from the first call.
		if (db == null)
			db = DDayDbHelper.getInstance (context);
	}
	
	public static void releaseDatabase () { db = null; }
	public static void loadResources (Context context) { initDatabase (context); }
	public static void releaseResources () { releaseDatabase (); }
	
	public int id, icon;
	public String title, upperTitle;
	/** Other name of title, kept equal to it by setTitle. */
	public String name;
	
	public DDayCategory (String title) {
		this.setTitle (title);
	}
	
	/**
	 * Reads column 0 as the id and column 1 as the title, in the order of the "SELECT _id, title"
	 * query in DDayManager.loadCategories.
	 */
	public DDayCategory (Cursor cur) {
		this.id = cur.getInt (0);
		this.setTitle (cur.getString (1));
	}
	
	public void setTitle (String title) {
		this.title = title;
		this.name = title;
		// DDayManager uses upperTitle as its key for title lookups that ignore case.
		this.upperTitle = (title != null) ? title.toUpperCase () : null;
	}
	
	public boolean save() {
		boolean ret = false;
		ContentValues cv = db.resetValues ();
		cv.put ("icon", this.icon);
		cv.put ("title", this.title);
		
		if (this.id <= 0) {
			// If the insert fails, the id is not positive, so ret is false and the next save tries
			// to insert again.
			this.id = (int) db.insertRow ("ddayctg", cv);
			ret = (this.id > 0);
		}
		else {
			ret = db.updateById ("ddayctg", this.id, cv);
		}
		
		cv.clear ();
		return ret;
	}
	
	// Moves this category's D-days to reassignId, or deletes them when reassignId is not positive
	public boolean reassignAndDelete (int reassignId) {
		boolean ret = false;
		
		// The category row is deleted first; if that delete fails, the D-days stay as they are and
		// the method returns false.
		if (this.id > 0 && db.deleteById ("ddayctg", this.id)) {
			Cursor cur = db.queryFirst ("SELECT _id FROM dday WHERE ctg_id = " + this.id);
			if (cur != null) {
				ContentValues cv = (reassignId > 0) ? db.resetValues () : null;
				do {
					if (cv != null) {
						cv.put ("ctg_id", reassignId);
						db.updateById ("dday", cur.getInt (0), cv);
					}
					else {
						db.deleteById ("dday", cur.getInt (0));
					}
				} while (cur.moveToNext ());
				DateUtils.closeCursor (cur);
				if (cv != null) {
					cv.clear ();
				}
			}
			
			// With id reset, countDdays returns 0 and a later save inserts a new row.
			this.id = 0;
			ret = true;
		}
		
		return ret;
	}
	
	public int countDdays() {
		int ret = 0;
		if (this.id > 0) {
			Cursor cur = db.queryFirst ("SELECT count(*) FROM dday WHERE ctg_id = " + this.id);
			if (cur != null) {
				ret = cur.getInt (0);
				DateUtils.closeCursor (cur);
			}
		}
		return ret;
	}
}
