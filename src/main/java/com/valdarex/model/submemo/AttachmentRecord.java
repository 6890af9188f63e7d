/*
 * Stores a memo's file attachments as one submm_attach header row plus one submm_attachitem row
 * per file, and the header also keeps the item row ids joined by semicolons in item_dbids. Loading
 * reads the header from an ItemListCursor and then queries the item rows into CatalogItem objects.
 * persist writes the header, inserts or updates items, deletes item rows no longer listed and
 * rewrites item_dbids when the list changed. isValid removes the header and all its items, and
 * getFilePaths reads paths straight from the item table without building a record.
 */
package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.cursor.item.AttachmentCursor;
import com.valdarex.model.cursor.item.AttachmentCursorFactory;
import com.valdarex.model.cursor.item.ItemListCursor;
import com.valdarex.model.cursor.item.ItemListCursorFactory;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.i.b.d.item.CatalogItem;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class AttachmentRecord extends SubmemoModel {
	
	/**
	 * Semicolon-joined item row ids as last loaded or saved, e.g. "4;7;9"; persist compares
	 * against it to find rows to delete.
	 */
	private String itemDbIds;
	private ArrayList items;
	
	/**
	 * Null when attachDbId is not positive, the query yields no cursor, or the constructor reports
	 * it did not load; the cursor is closed once it has been read.
	 */
	public static final AttachmentRecord loadById(MemoSession memo, int attachDbId) {
		AttachmentRecord cl = null;
		if (attachDbId > 0) {
			String sql = "SELECT * FROM submm_attach WHERE _id = " + attachDbId;
			ItemListCursor cursor = (ItemListCursor)Database.query(new ItemListCursorFactory(), sql);
			if (null != cursor) {
				cl = new AttachmentRecord(memo, cursor);
				if (!cl.isLoaded()) cl = null;
				DateUtils.closeCursor(cursor); 
			}
		}
		return cl;
	}
	
	public AttachmentRecord(MemoSession memo) {
		super(memo, 1024, 10);
		items = new ArrayList();
	}
	
	/**
	 * items is left for loadFrom to create and stays null until that runs.
	 */
	public AttachmentRecord(MemoSession memo, SQLiteCursor cursor) {
		super(memo, 1024, 10, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			super.release();
			itemDbIds = null;
			items.clear();
			items = null;
		}
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	@Override
	public boolean isEncrypted() {
		// True whenever the record holds no items, which lets isDirty treat an unsaved empty
		// record as clean.
		return items.isEmpty();
	}
	
	@Override
	public boolean isDirty() {
		// Dirty unless nothing changed and either the record is already saved or it is unsaved
		// with no items.
		boolean dirty = true;
		if (!changed) {
			if (dbId == 0) {
				if (isEncrypted()) {
					dirty = false;
				}
			} else {
				dirty = false;
			}
		}
		return dirty;
	}
	
	@Override
	public String getExtra() {
		// Yields the first item's getFileName result, with ",.." appended and the loop stopped as
		// soon as a second item exists; null when there are no items.
		if (!items.isEmpty()) {
			Iterator i = items.iterator();
			CatalogItem item;
			String ext = null;
			while (i.hasNext()) {
				item = (CatalogItem)i.next();
				if (ext == null) {
					ext = FileUtils.getFileName(item.name);
				} else {
					ext += ",..";
					break;
				}
			}
			return ext;
		}
		return null;
	}

	@Override
	public void loadFrom(Cursor cursor) {}
	
	@Override
	public void loadFrom(SQLiteCursor cursor) {
		ItemListCursor ct = (ItemListCursor)cursor;
		items = new ArrayList();
		dbId = ct.getId();
		// A memo id the caller has already set is kept over the one stored in the row.
		if (memoDbId == 0) memoDbId = ct.getMemoDbid();
		itemDbIds = ct.getItemDbids();
		flags = ct.getFlag();
		option = ct.getOption();
		
		// load sub items
		AttachmentCursor ac;
		String sql = "SELECT * FROM submm_attachitem WHERE attach_dbid = " + dbId;
		ac = (AttachmentCursor)Database.query(new AttachmentCursorFactory(), sql);
		if (null != ac) {
			CatalogItem item;
			// The do-while reads the cursor's current row before advancing, so the first item
			// comes from the row the query returned on.
			do {
				item = new CatalogItem(ac);
				items.add(item);
			} while (ac.moveToNext());
			DateUtils.closeCursor(ac); 
		}
	}
	
	@Override
	public boolean persist(boolean opt) {
		HashSet oldItemDbids;
		StringBuilder sb = null;
		
		values.clear();
		if (dbId == 0) { // insert
			values.put("memo_dbid", memoDbId);
			buildContentValues();
			// The header row must get its id first because every item row carries it in
			// attach_dbid.
			dbId = (int)Database.insert("submm_attach", values);
			if (dbId > 0) {
				if (!items.isEmpty()) {
					Iterator i = items.iterator();
					CatalogItem item;
					while (i.hasNext()) {
						item = (CatalogItem)i.next();
						item.groupId = dbId;
						values.clear();
						values.put("attach_dbid", dbId);
						values.put("filepath", item.name);
						if (item.count > 0) values.put("flag", item.count);
						if (null != item.unit) values.put("option", item.unit);
						item.dbId = (int)Database.insert("submm_attachitem", values);
						if (item.dbId > 0) {
							if (null == sb) {
								sb = new StringBuilder();
							} else {
								sb.append(';');
							}
							sb.append(item.dbId);
						}
					} // end of while
				} // end of if
				// A fresh header has no earlier items, so the delete step below is skipped.
				oldItemDbids = null;
			} else {
				return false;
			}
		} else { // update
			// update item dbids
			oldItemDbids = new HashSet();
			// Example: stored "4;7;9" and current items 4 and 9 plus a new one given id 12 leave
			// {7} in the set to delete and rebuild the string as "4;9;12".
			if (null != itemDbIds) {
				StringTokenizer st = new StringTokenizer(itemDbIds, ";");
				while (st.hasMoreTokens()) {
					oldItemDbids.add(st.nextToken());
				}
			}
			Iterator i = items.iterator();
			CatalogItem item;
			while (i.hasNext()) {
				item = (CatalogItem)i.next();
				values.clear();
				if (item.dbId == 0) {
					values.put("attach_dbid", dbId);
					values.put("filepath", item.name);
					if (item.count > 0) values.put("flag", item.count);
					if (null != item.unit) values.put("option", item.unit);
					item.dbId = (int)Database.insert("submm_attachitem", values);
					// An item whose insert failed is left out of the rebuilt id string.
					if (item.dbId <= 0) continue;
				} else {
					if (item.groupId != dbId) {
						// an item moved to another record
						item.groupId = dbId;
						values.put("attach_dbid", dbId);
					}
					if (item.isDirty()) {
						values.put("filepath", item.name);
					}
					// Nothing is written when the item stayed in this record and its name is
					// unchanged.
					if (values.size() > 0) {
						if (!Database.update("submm_attachitem", item.dbId, values)) {
							// A failed update ends the save before any row is deleted, so the
							// item's row stays.
							return false;
						}
					}
				}
				oldItemDbids.remove(String.valueOf(item.dbId));
				if (null == sb) {
					sb = new StringBuilder();
				} else {
					sb.append(';');
				}
				sb.append(item.dbId);
			}
		}
		
		// remove old item records
		if (oldItemDbids != null && !oldItemDbids.isEmpty()) {
			Iterator i = oldItemDbids.iterator();
			while (i.hasNext()) {
				String idStr = (String)i.next();
				int id = DateUtils.parseIntOrDefault(idStr, 0);
				Database.delete("submm_attachitem", id);
			}
		}
		
		// check any change of item dbids
		String newItemDbids = null;
		if (null != sb) newItemDbids = sb.toString();
		// item_dbids is rewritten only when the rebuilt string differs from the stored one, and
		// the field takes the new string only after that write succeeds.
		if (!DateUtils.equalsOrDefault(itemDbIds, newItemDbids, true)) {
			values.clear();
			values.put("item_dbids", newItemDbids);
			if (true == Database.update("submm_attach", dbId, values)) {
				itemDbIds = newItemDbids;
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean isValid() {
		boolean valid = true;
		
		if (dbId != 0) {
			// Items are deleted only after the header delete succeeds; dbId is zeroed so the
			// record reads as unsaved, and the result is that of the bulk item delete.
			if (true == Database.delete("submm_attach", dbId)) {
				int deletedDbId = dbId;
				dbId = 0;
				// delete all items
				String sql = String.format("DELETE FROM %s WHERE %s = %d", 
										   "submm_attachitem", "attach_dbid", deletedDbId);
				valid = Database.execute(sql);
			} else {
				valid = false;
			}
		}
		
		return valid;
	}
	
	public static String[] getFilePaths(int attachDbId) {
		String[] items = null;
		if (attachDbId > 0) {
			String sql = "SELECT filepath FROM submm_attachitem WHERE attach_dbid = " + attachDbId;
			Cursor c = Database.rawQuery(sql);
			if (null != c) {
				// Null for a non-positive id, no cursor, or zero rows; otherwise the array is
				// sized from getCount and filled in cursor order.
				int count = c.getCount();
				if (count > 0) {
					items = new String[count];
					int i = 0;
					while (true) {
						items[i++] = c.getString(0);
						if (!c.moveToNext()) break;
					}
				}
				DateUtils.closeCursor(c); 
			}
		}
		return items;
	}

}
