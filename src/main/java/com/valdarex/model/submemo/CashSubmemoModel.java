/*
 * Keeps a memo's income and expense entries as one submm_cash header row and one submm_cashitem
 * row per CashEntry, with the header holding the item row ids joined by semicolons in item_dbids.
 * Edits go through addItem, removeItem and addUpdatedItem, which change the items list and record
 * the entry in a pending added, removed or updated list; a saved record counts as dirty while any
 * of those lists exists. persist either inserts the header and every item, or with opt set applies
 * the pending lists as deletes, inserts and updates and then rewrites the header. buildSummary
 * reads item rows directly to produce a text listing with per-kind totals.
 */
package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.cursor.item.CashCursor;
import com.valdarex.model.cursor.item.CashCursorFactory;
import com.valdarex.model.cursor.item.ItemCursor;
import com.valdarex.model.cursor.item.ItemCursorFactory;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.i.b.d.transaction.CashEntry;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 収益/費用
 *
 */
public final class CashSubmemoModel extends SubmemoModel {
	
	private String itemDbIds;
	private ArrayList items;
	/**
	 * The three pending lists are created on first use and set back to null once persist applies
	 * them, so null means nothing is pending.
	 */
	private ArrayList addedItems;
	private ArrayList removedItems;
	private ArrayList updatedItems;
	
	/**
	 * Null for a non-positive id, a missing cursor, or a record whose constructor did not load;
	 * the cursor is closed once it has been read.
	 */
	public static final CashSubmemoModel loadById(MemoSession memo, int cashDbId) {
		CashSubmemoModel cl = null;
		if (cashDbId > 0) {
			String sql = "SELECT * FROM submm_cash WHERE _id = " + cashDbId;
			ItemCursor cursor = (ItemCursor)Database.query(new ItemCursorFactory(), sql);
			if (null != cursor) {
				cl = new CashSubmemoModel(memo, cursor);
				if (!cl.isLoaded()) cl = null;
				DateUtils.closeCursor(cursor); 
			}
		}
		return cl;
	}
	
	public CashSubmemoModel(MemoSession memo) {
		super(memo, 256, 8);
		items = new ArrayList();
	}
	
	public CashSubmemoModel(MemoSession memo, SQLiteCursor cursor) {
		super(memo, 256, 8, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			super.release();
			itemDbIds = null;
			items.clear();
			items = null;
			if (null != addedItems) {
				addedItems.clear();
				addedItems = null;
			}
			if (null != removedItems) {
				removedItems.clear();
				removedItems = null;
			}
			if (null != updatedItems) {
				updatedItems.clear();
				updatedItems = null;
			}
		}
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public void addItem(CashEntry entry, int pos) {
		if (null != entry) {
			if (null == addedItems) {
				addedItems = new ArrayList();
			} else {
				// An entry already pending as added (by equals) is ignored, so it is not put into
				// items twice; a pos below zero appends instead of inserting.
				if (addedItems.contains(entry)) return;
			}
			addedItems.add(entry);
			if (pos >= 0) {
				items.add(pos, entry);
			} else {
				items.add(entry);
			}
			changed = true;
		}
	}
	
	public void addUpdatedItem(CashEntry entry) {
		// Only entries with a row id in month, that is already saved ones, are queued for update,
		// but changed is set even for null or unsaved entries.
		if (null != entry && entry.month > 0) {
			if (null == updatedItems) {
				updatedItems = new ArrayList();
			} else {
				if (updatedItems.contains(entry)) return;
			}
			updatedItems.add(entry);
		}
		changed = true;
	}
	
	public void removeItem(CashEntry entry) {
		if (null != entry) {
			if (null == removedItems) {
				removedItems = new ArrayList();
			} else {
				if (removedItems.contains(entry)) return;
			}
			removedItems.add(entry);
			// Dropping the entry from the added and updated lists keeps persist from inserting or
			// updating a row that is being deleted.
			items.remove(entry);
			if (null != updatedItems) updatedItems.remove(entry);
			if (null != addedItems) addedItems.remove(entry);
			changed = true;
		}
	}
	
	@Override
	public boolean isEncrypted() {
		return items.isEmpty();
	}
	
	@Override
	public String getExtra() {
		if (!items.isEmpty()) {
			Iterator i = items.iterator();
			CashEntry item;
			StringBuilder builder = null;
			while (i.hasNext()) {
				item = (CashEntry)i.next();
				// Entries with a null memo are skipped and the rest are joined with ", "; the
				// result is null if none has one.
				if (null != item.memo) {
					if (null == builder) {
						builder = new StringBuilder(item.memo);
					} else {
						builder.append(", ").append(item.memo);
					}
				}
			}
			if (null != builder) {
				return builder.toString();
			}
		}
		return null;
	}

	@Override
	public void loadFrom(Cursor cursor) {}
	
	@Override
	public void loadFrom(SQLiteCursor cursor) {
		ItemCursor ct = (ItemCursor)cursor;
		items = new ArrayList();
		dbId = ct.getId();
		if (memoDbId == 0) memoDbId = ct.getMemoDbid();
		itemDbIds = ct.getItemDbids();
		flags = ct.getFlag();
		option = ct.getOption();

		CashCursor cc;
		
		// load sub items
		String sql = "SELECT * FROM submm_cashitem WHERE cash_dbid = " + dbId;
		cc = (CashCursor)Database.query(new CashCursorFactory(), sql);
		if (null != cc) {
			CashEntry item;
			do {
				item = new CashEntry(cc);
				items.add(item);
			} while (cc.moveToNext());
			DateUtils.closeCursor(cc); 
		}
		
	}
	
	@Override
	public boolean isDirty() {
		boolean dirty = true;
		if (!changed) {
			if (dbId == 0) {
				if (isEncrypted()) {
					dirty = false;
				}
			} else {
				// A saved record is dirty while any pending list is non-null, even one that has
				// been emptied.
				dirty = (removedItems != null || addedItems != null || updatedItems != null);
			}
		}
		return dirty;
	}
	
	/**
	 * filled values, but not included dbId
	 */
	protected void fillItemValues(int cashDbId, CashEntry item) {
		// price goes to its integer column truncated and in full to the option "price" parameter,
		// e.g. 12.5 stores 12 and "12.5", which buildSummary reads back.
		values.clear();
		// Passing 0 leaves cash_dbid out, as the update path does for rows already bound to this
		// record.
		if (cashDbId > 0) values.put("cash_dbid", cashDbId);
		values.put("kind", item.kind);
		values.put("name", item.memo);
		values.put("count", item.count);
		values.put("price", (int)item.price);
		values.put("flag", item.categoryId);
		item.extra = JsonValueParser.setParamWithFlag(item.extra, "price", String.valueOf(item.price), true);
		values.put("option", item.extra);
	}
	
	@Override
	public boolean persist(boolean opt) {
		StringBuilder sb = null;
		
		values.clear();
		if (dbId == 0) { // insert
			values.put("memo_dbid", memoDbId);
			buildContentValues();
			dbId = (int)Database.insert("submm_cash", values);
			if (dbId > 0) {
				// Added entries need no separate pass here because the loop below inserts every
				// item.
				if (null != addedItems) {
					addedItems.clear();
					addedItems = null;
				}
				if (!items.isEmpty()) {
					Iterator i = items.iterator();
					CashEntry item;
					while (i.hasNext()) {
						item = (CashEntry)i.next();
						// day takes the header id and month the new item row id.
						item.day = dbId;
						fillItemValues(dbId, item);
						item.month = (int)Database.insert("submm_cashitem", values);
						if (item.month > 0) {
							if (null == sb) {
								sb = new StringBuilder();
							} else {
								sb.append(';');
							}
							sb.append(item.month);
						}
					}
					// When no item row was inserted, item_dbids stays unset and control falls
					// through to return true.
					if (null != sb) {
						itemDbIds = sb.toString();
						values.clear();
						values.put("item_dbids", itemDbIds);
						dirtyMask = 0;
						return Database.update("submm_cash", dbId, values);
					}
				}
			} else {
				return false;
			}
		} else { // update
			// update item dbids
			if (opt) {
				// Without opt a saved record is not written at all; only dirtyMask is cleared and
				// true returned.
				boolean mergedRecords = false;
				
				// delete removedItems first
				if (removedItems != null) {
					Iterator i = removedItems.iterator();
					CashEntry item;
					while (i.hasNext()) {
						item = (CashEntry)i.next();
						// Removed entries are deleted by their month row id without checking the
						// result.
						Database.delete("submm_cashitem", item.month);
					}
					removedItems.clear();
					removedItems = null;
					mergedRecords = true;
				}
				// insert addedItems
				if (null != addedItems && !addedItems.isEmpty()) {
					Iterator i = addedItems.iterator();
					CashEntry item;
					while (i.hasNext()) {
						item = (CashEntry)i.next();
						fillItemValues(dbId, item);
						item.month = (int)Database.insert("submm_cashitem", values);
					}
					addedItems.clear();
					addedItems = null;
					mergedRecords = true;
				}
				// update remaining items
				String oldItemDbids = itemDbIds;
				if (!items.isEmpty()) {
					if (updatedItems != null) {
						Iterator i = updatedItems.iterator();
						CashEntry item;
						while (i.hasNext()) {
							item = (CashEntry)i.next();
							if (item.month != 0) {
								fillItemValues(0, item);
								Database.update("submm_cashitem", item.month, values);
							}
						}
						updatedItems.clear();
						updatedItems = null;
						mergedRecords = true;
					}
					
					// rebuild item dbids
					Iterator i = items.iterator();
					CashEntry item;
					while (i.hasNext()) {
						item = (CashEntry)i.next();
						if (null == sb) {
							sb = new StringBuilder();
						} else {
							sb.append(';');
						}
						sb.append(item.month);
					}
					itemDbIds = sb.toString();
				} else {
					if (updatedItems != null) {
						updatedItems.clear();
						updatedItems = null;
					}
					// With no items left, the header's item_dbids is written as null.
					itemDbIds = null;
					mergedRecords = true;
				}
				
				// save memo model too
				values.clear();
				buildContentValues();
				if (mergedRecords || !DateUtils.equalsOrDefault(oldItemDbids, itemDbIds, true)) {
					values.put("item_dbids", itemDbIds);
				}
				dirtyMask = 0;
				// False when there is nothing to write or the header update fails; dirtyMask is
				// already cleared either way.
				if (values.size() > 0 && Database.update("submm_cash", dbId, values)) {
					return true;
				}
				return false;
			}
		}
		
		dirtyMask = 0;
		
		return true;
	}
	
	@Override
	public boolean isValid() {
		boolean valid = true;
		
		if (dbId != 0) {
			// Items are removed only after the header delete succeeds; dbId is reset to 0 and the
			// result comes from the bulk item delete.
			if (true == Database.delete("submm_cash", dbId)) {
				int deletedDbId = dbId;
				dbId = 0;
				// delete all items
				String sql = String.format("DELETE FROM %s WHERE %s = %d", 
										   "submm_cashitem", "cash_dbid", deletedDbId);
				valid = Database.execute(sql);
			} else {
				valid = false;
			}
		}
		
		return valid;
	}
	
	public static boolean deleteCashWithItems(int memoDbId, int cashDbId) {
		if (cashDbId > 0) {
			if (Database.delete("submm_cash", cashDbId)) {
				// delete all items
				Database.execute("DELETE FROM submm_cashitem WHERE cash_dbid = " + cashDbId);
			}
		}
		// Returns true whatever the deletes do.
		return true;
	}

	public static String buildSummary(int cashDbId) {
		String summary = null;
		
		if (cashDbId > 0) {
			String sql = "SELECT kind, name, count, price, option FROM submm_cashitem WHERE cash_dbid = " + cashDbId;
			Cursor c = Database.rawQuery(sql);
			if (null != c) {
				CurrencyFormat.initFormatter();
				String strEarn = ResourceHelper.getString(ResourceIds3.word_expense);
				String strBuy = ResourceHelper.getString(ResourceIds3.word_income);
				// Kind 1 rows get the word_expense label and add to sumEarn; every other kind gets
				// word_income and adds to sumBuy.
				double sumEarn = 0.0;
				double sumBuy = 0.0;
				int count;
				double price;
				double sub;
				int pos = 1;
				StringBuilder builder = new StringBuilder();
				String opt;
	    		// The loop reads the current row before moving, so it starts from the row the
	    		// cursor is on when returned.
	    		while (true) {
	    			count = c.getInt(2);
	    			// The integer price column is a fallback; a "price" parameter in option
	    			// overrides it with the full value.
	    			price = c.getInt(3);
					opt = c.getString(4);
					if (null != opt) {
						price = JsonValueParser.getDoubleParam(opt, "price", price);
					}
	    			// Example: count 3 at price 150 gives sub 450 and a line "01 label name 150 x
	    			// 3 = 450", with amounts formatted by CurrencyFormat.
	    			sub = count * price;
	    			// build summary
	    			builder.append(String.format("%02d ", pos++));
	    			if (c.getInt(0) == 1) {
	    				builder.append(strEarn);
	        			sumEarn += sub;
	    			} else {
	    				builder.append(strBuy);
	        			sumBuy += sub;
	    			}
	    			builder.append(' '). // sp 
	    			        append(Database.getStringOrDefault(c, 1, "")). // name
	    			        append(' ').  // sp
	    			        append(CurrencyFormat.formatAmount(price)). // price
	    			        append(" x "). // multi
	    			        append(count).
	    			        append(" = ").
	    			        append(CurrencyFormat.formatAmount(sub)).
	    			        append('\n'); 
	    			if (!c.moveToNext()) break;
	    		}
	    		// build summary
        		String bal = ResourceHelper.getString(ResourceIds3.word_sum);
        		// The final balance is sumBuy minus sumEarn, e.g. 1000 and 450 give 550.
        		builder.append(strEarn).append(' ').append(bal).append('=').append(CurrencyFormat.formatAmount(sumEarn)).append('\n').
		                append(strBuy).append(' ').append(bal).append('=').append(CurrencyFormat.formatAmount(sumBuy)).append('\n').
		                append(bal).append('=').append(CurrencyFormat.formatAmount(-1.0 * sumEarn + sumBuy));
				summary = builder.toString();
	    		DateUtils.closeCursor(c); 
			}
		}
		
		return summary;
	}


	/** Same as buildSummary. */
	public static String describe(int cashDbId) {
		return buildSummary(cashDbId);
	}
}
