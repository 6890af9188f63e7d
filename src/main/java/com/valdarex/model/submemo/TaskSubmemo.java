package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.i.b.d.option.TodoItem;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.common.ProStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class TaskSubmemo extends SubmemoModel {

	/**
	 * The item_dbids column as last loaded or written: item ids joined with ';' in display order.
	 * persist compares the rebuilt string with it to decide whether the column must be written
	 * again.
	 */
	private String itemDbIds;

	/**
	 * Current items in display order. persist walks this list both to insert items for a new task
	 * and to rebuild item_dbids.
	 */
	private ArrayList items;
	/**
	 * Pending changes since the last persist. Each list is created on first use and stays null
	 * while nothing is pending; persist clears and nulls a list once it has written it.
	 */
	private ArrayList addedItems;
	private ArrayList removedItems;
	private ArrayList updatedItems;

	/**
	 * persist puts these columns into values only when dirtyMask bit 0x20, 0x40 or 0x80 is set, so
	 * assigning a field without setting its bit does not write it.
	 */
	public String title;
	public DateTimeValue startTime;
	public DateTimeValue endTime;

	public static final TaskSubmemo loadTask(MemoSession session, int subdbid) {
		TaskSubmemo r = null;
		if (subdbid > 0) {
			// Returns null when the id is not positive, when the query gives no cursor, or when
			// isSaved() is false after loading.
			Cursor c = Database.query("SELECT _id, memo_dbid, item_dbids, title, startdatetime, enddatetime, flag, option FROM submm_task WHERE _id = " + subdbid);
			if (c != null) {
				r = new TaskSubmemo(session, c);
				if (!r.isSaved())
					r = null;

				// The cursor is closed whether the loaded task was kept or dropped.
				DateUtils.closeCursor(c);
			}
		}
		return r;
	}

	/**
	 * Only this constructor creates items directly; the Cursor constructor leaves that to
	 * loadFrom(Cursor), which always replaces items with a new list.
	 */
	public TaskSubmemo(MemoSession session) {
		super(session, 2048, 11);
		items = new ArrayList();
	}

	public TaskSubmemo(MemoSession session, Cursor c) {
		super(session, 2048, 11, c);
	}

	@Override
	public void release() {
		if (released)
			return;

		super.release();

		// The superclass is released first, then every list is dropped; the pending lists may
		// never have been created, hence the null checks.
		itemDbIds = null;
		items.clear();
		items = null;

		if (addedItems != null) {
			addedItems.clear();
			addedItems = null;
		}

		if (removedItems != null) {
			removedItems.clear();
			removedItems = null;
		}

		if (updatedItems != null) {
			updatedItems.clear();
			updatedItems = null;
		}
	}

	/**
	 * Returns the live list, not a copy. Changes made to it directly skip addedItems and
	 * removedItems, which persist uses for inserts and deletes.
	 */
	public ArrayList getItems() {
		return items;
	}

	public void addItem(TodoItem item, int pos) {
		if (item == null)
			return;

		// An item already pending addition is ignored, so adding it twice neither duplicates the
		// insert nor places it twice in items.
		if (addedItems == null) {
			addedItems = new ArrayList();
		} else if (addedItems.contains(item)) {
			return;
		}

		addedItems.add(item);

		// A negative pos appends; pos 0 puts the item first; a pos larger than the list size makes
		// ArrayList.add throw.
		if (pos >= 0) {
			items.add(pos, item);
		} else {
			items.add(item);
		}

		changed = true;
	}

	public void markUpdated(TodoItem item) {
		// Only items that already have a row are tracked, and changed is set even when the item is
		// not tracked.
		if (item != null && item.id > 0) {
			if (updatedItems == null) {
				updatedItems = new ArrayList();
			} else if (updatedItems.contains(item)) {
				return;
			}

			updatedItems.add(item);
		}

		changed = true;
	}

	public void removeItem(TodoItem item) {
		if (item == null)
			return;

		// An item already pending removal returns early, before items or the other pending lists
		// are touched.
		if (removedItems == null) {
			removedItems = new ArrayList();
		} else if (removedItems.contains(item)) {
			return;
		}

		removedItems.add(item);

		// Dropping the item from the pending updates and adds keeps persist from writing it back.
		items.remove(item);
		if (updatedItems != null)
			updatedItems.remove(item);
		if (addedItems != null)
			addedItems.remove(item);

		changed = true;
	}

	@Override
	public boolean isEncrypted() {
		return items.isEmpty();
	}

	@Override
	public String getExtra() {
		String r = null;

		// Joins non-null options with ", ", e.g. "a" and "b" give "a, b". Returns null when none
		// are set.
		if (!items.isEmpty()) {
			StringBuilder sb = null;

			for (Iterator it = items.iterator(); it.hasNext(); ) {
				TodoItem item = (TodoItem) it.next();
				if (item.option != null) {
					if (sb == null) {
						sb = new StringBuilder(item.option);
					} else {
						sb.append(", ");
						sb.append(item.option);
					}
				}
			}

			if (sb != null)
				r = sb.toString();
		}
		return r;
	}

	/**
	 * Returns null for a task never saved (dbId not positive). Output lines are the title, then
	 * "start ~ end" only when both times are set, then one line per item. An item with flag 1 gets
	 * [v] and any other flag [ ], so a done item "milk" gives "[v]milk".
	 */
	public String toText() {
		String r = null;

		if (dbId > 0) {
			StringBuilder sb = new StringBuilder();
			if (title != null) {
				sb.append(title);
				sb.append('\n');
			}

			if (startTime != null && endTime != null) {
				sb.append(startTime.formatDateTime());
				sb.append(" ~ ");
				sb.append(endTime.formatDateTime());
				sb.append('\n');
			}

			if (items != null && !items.isEmpty()) {
				for (Iterator it = items.iterator(); it.hasNext(); ) {
					TodoItem item = (TodoItem) it.next();
					if (item.flag == 1) {
						sb.append("[v]");
					} else {
						sb.append("[ ]");
					}
					sb.append(item.option != null ? item.option : "");
					sb.append('\n');
				}
			}
			r = sb.toString();
		}
		return r;
	}

	@Override
	public void loadFrom(SQLiteCursor c) {
		// do not implement it !!
	}

	@Override
	public void loadFrom(Cursor c) {
		// A fresh list is made, so loading again drops the items held before; the pending add,
		// remove and update lists are not reset here.
		items = new ArrayList();

		dbId = c.getInt(0);
		// A memo id already set is kept.
		if (memoDbId == 0)
			memoDbId = c.getInt(1);

		itemDbIds = c.getString(2);
		title = c.getString(3);
		startTime = parseDate(c.getString(4));
		endTime = parseDate(c.getString(5));

		flags = c.getInt(6);
		option = c.getString(7);

		// Keys are String ids so tokens from item_dbids can look items up directly.
		HashMap itemMap = new HashMap();
		Cursor cursor = Database.query("SELECT _id, memo_dbid, content, status, flag, option FROM submm_taskitem WHERE task_dbid = " + dbId);
		if (cursor != null) {
			do {
				TodoItem item = new TodoItem(cursor, dbId);
				itemMap.put(String.valueOf((item.id)), item);
			} while (cursor.moveToNext());

			DateUtils.closeCursor(cursor);
		}

		// item_dbids is a ';'-separated id list that fixes the display order, e.g. "12;7;30" gives
		// items 12, 7, 30. Listed ids with no row are skipped.
		if (itemDbIds != null) {
			StringTokenizer st = new StringTokenizer(itemDbIds, ";");
			while (st.hasMoreTokens()) {
				String id = st.nextToken();
				TodoItem removed = (TodoItem) itemMap.remove(id);
				if (removed != null) {
					items.add(removed);
				}
			}
		}

		// Rows not named in item_dbids are appended after the ordered ones, in HashMap order.
		if (!itemMap.isEmpty())
			items.addAll(itemMap.values());
	}

	/**
	 * An unsaved task counts as dirty when isEncrypted() is false. A saved one counts as dirty
	 * when any mask bit is set or any pending list exists, even an empty one.
	 */
	@Override
	public boolean isDirty() {
		boolean r = false;
		if (changed)
			return true;

		if (dbId == 0) {
			if (!isEncrypted())
				r = true;
		} else {
			if (changed || dirtyMask != 0 || updatedItems != null || addedItems != null || removedItems != null)
				r = true;
		}

		return r;
	}

	private DateTimeValue parseDate(String s) {
		DateTimeValue value = null;
		if (s != null) {
			int type = DateUtils.getDigitAt(s, 0, 0);
			int memoDate = DateUtils.parseIntOrDefault(s.substring(1, 9), 0);
			int memoTime = DateUtils.parseIntOrDefault(s.substring(9, 15), 0);
			// The string is one type digit (0 to 2), an 8-digit date at chars 1 to 8 and a 6-digit
			// time at chars 9 to 14. Strings shorter than 15 chars make substring throw.
			if (type >= 0 && type <= 2 && memoDate > ProStatus.year && memoTime >= 0) {
				// Any field out of range gives null rather than a partial value, so callers treat
				// a bad string like a missing one.
				value = new DateTimeValue(memoDate, memoTime, type);
			}
		}
		return value;
	}

	/**
	 * Runs the same checks as parseDate but gives the text "date time" for describeTask instead of
	 * a DateTimeValue; the type digit is checked but left out of the text.
	 */
	private static String formatDate(String s) {
		String r = null;
		if (s != null) {
			int type = DateUtils.getDigitAt(s, 0, 0);
			int memoDate = DateUtils.parseIntOrDefault(s.substring(1, 9), 0);
			int memoTime = DateUtils.parseIntOrDefault(s.substring(9, 15), 0);
			if (type >= 0 && type <= 2 && memoDate > ProStatus.year && memoTime >= 0) {
				// Time is joined as an int, so leading zeros drop: "000500" becomes "500".
				r = String.valueOf(memoDate) + " " + String.valueOf(memoTime);
			}
		}
		return r;
	}

	/**
	 * Reuses the shared values map for an insert: clears it, sets both foreign keys, and stores
	 * the item's option as content and its flag as status.
	 */
	protected void fillValues(TodoItem item, int taskDbId, int memoDbId) {
		values.clear();
		values.put("task_dbid", taskDbId);
		values.put("memo_dbid", memoDbId);
		values.put("content", item.option);
		values.put("status", item.flag);
	}

	/**
	 * Leaves out the foreign keys, so an update never changes an item row's task and memo links.
	 */
	protected void fillUpdateValues(TodoItem item) {
		values.clear();
		values.put("content", item.option);
		values.put("status", item.flag);
	}

	/**
	 * Takes one of three paths. An unsaved task inserts its row and all items. A saved task with
	 * force set applies pending deletes, inserts and updates, then updates the task row. Otherwise
	 * only dirtyMask is cleared.
	 */
	@Override
	public boolean persist(boolean force) {
		boolean r = true;

		Iterator it;
		// Only changed columns go into values: dirtyMask bits 0x20, 0x40 and 0x80 select title,
		// startdatetime and enddatetime.
		values.clear();

		/* \u628a\u6709\u66f4\u6539\u6b04\u4f4d\u7684\u5448\u73fe\u5242\u4f4d\u88dc\u9032ContentValues */
		if ((dirtyMask & 0x20) != 0) {
			values.put("title", title);
		}

		if ((dirtyMask & 0x40) != 0) {
			values.put("startdatetime", startTime != null ? startTime.formatKey() : null);
		}

		if ((dirtyMask & 0x80) != 0) {
			values.put("enddatetime", endTime != null ? endTime.formatKey() : null);
		}

		// With dbId 0 the task row is new: memo_dbid is added, and buildContentValues completes
		// values before the insert.
		if (dbId == 0) {
			values.put("memo_dbid", memoDbId);
			buildContentValues();

			dbId = (int) Database.insert("submm_task", values);
			// A failed insert returns false at once, leaving dirtyMask and the pending lists as
			// they were.
			if (dbId <= 0)
				return false;

			StringBuilder sb = null;
			// Items are inserted only after the task row has an id, because each item row stores
			// it as task_dbid.
			for (it = items.iterator(); it.hasNext(); ) {
				TodoItem item = (TodoItem) it.next();

				// col and lineId get the task and memo ids, the same ids that fillValues writes
				// into task_dbid and memo_dbid.
				item.col = dbId;
				item.lineId = memoDbId;
				fillValues(item, dbId, memoDbId);

				item.id = (int) Database.insert("submm_taskitem", values);
				// An item whose insert fails stays in items but is left out of item_dbids.
				if (item.id <= 0)
					continue;

				if (sb == null) {
					sb = new StringBuilder();
				} else {
					sb.append(';');
				}

				sb.append(item.id);
			}

			// Every item was just inserted from items, so the pending adds are dropped;
			// removedItems and updatedItems are left as they are here.
			addedItems = null;

			// When no item was inserted, item_dbids is not written and r stays true.
			if (sb != null) {
				itemDbIds = sb.toString();

				values.clear();
				values.put("item_dbids", itemDbIds);

				dirtyMask = 0;
				// dirtyMask is already cleared before this second write, so a failed update shows
				// only in r.
				r = Database.update("submm_task", dbId, values);
			} else {
				dirtyMask = 0;
			}
		} else if (force) {
			/* \u66fe\u6b64\u884c\u53ef\u80fd\u66f4\u6539, \u9700\u904b\u7b97\u8655\u7406\u662f\u5426\u61c9\u5beb\u5165\u8cc7\u6599\u5eab */
			boolean dirty = false;
			// Deletes run before inserts, and both run before item_dbids is rebuilt, so the
			// rebuilt list holds the new ids and none of the removed ones.
			if (removedItems != null) {
				dirty = true;
				for (it = removedItems.iterator(); it.hasNext(); ) {
					TodoItem item = (TodoItem) it.next();
					// Each removed item is deleted by its id; the result of the delete is not
					// checked.
					Database.delete("submm_taskitem", item.id);
				}

				removedItems.clear();
				removedItems = null;
			}

			if (addedItems != null && !addedItems.isEmpty()) {
				dirty = true;
				for (it = addedItems.iterator(); it.hasNext(); ) {
					TodoItem item = (TodoItem) it.next();
					item.col = dbId;
					item.lineId = memoDbId;
					fillValues(item, dbId, memoDbId);
					// The new id is stored on the same object that items holds, so the item_dbids
					// rebuilt below includes it.
					item.id = (int) Database.insert("submm_taskitem", values);
				}
				addedItems.clear();
				addedItems = null;
			}

			// Kept to compare with the rebuilt string when deciding whether to write item_dbids.
			String origIds = itemDbIds;

			// With no items left, item_dbids becomes null and pending updates are dropped.
			if (items.isEmpty()) {
				if (updatedItems != null) {
					updatedItems.clear();
					updatedItems = null;
				}

				itemDbIds = null;
				dirty = true; // forces item_dbids to be written
			} else {
				// With force false, none of this runs; only dirtyMask is reset, and the pending
				// add, remove and update lists stay for a later forced persist.
				if (updatedItems != null) {
					dirty = true;
					for (it = updatedItems.iterator(); it.hasNext(); ) {
						TodoItem item = (TodoItem) it.next();

						// An id of 0 means the item has no row yet, so there is nothing to update.
						if (item.id != 0) {
							fillUpdateValues(item);
							Database.update("submm_taskitem", item.id, values);
						}
					}

					updatedItems.clear();
					updatedItems = null;
				}

				StringBuilder sb = null;
				for (it = items.iterator(); it.hasNext(); ) {
					TodoItem item = (TodoItem) it.next();

					if (sb == null) {
						sb = new StringBuilder();
					} else {
						sb.append(';');
					}

					sb.append(item.id);
				}

				// Rebuilt in current list order, so reordering items alone changes item_dbids,
				// e.g. ids 3 and 5 give "3;5".
				itemDbIds = sb.toString();
			}

			/* \u66f4\u65b0Task */
			values.clear();
			// Task columns are gathered only after the item work, because values was reused for
			// every item row.
			if ((dirtyMask & 0x20) != 0)
				values.put("title", title);
			if ((dirtyMask & 0x40) != 0)
				values.put("startdatetime", startTime != null ? startTime.formatKey() : null);
			if ((dirtyMask & 0x80) != 0)
				values.put("enddatetime", endTime != null ? endTime.formatKey() : null);
			buildContentValues();

			// item_dbids is written whenever a list changed or the joined ids differ from the
			// loaded string.
			if (dirty || !DateUtils.equalsOrDefault(origIds, itemDbIds, true))
				values.put("item_dbids", itemDbIds);

			dirtyMask = 0;
			// Returns false when there is nothing to write, even though no write failed.
			r = values.size() > 0 && Database.update("submm_task", dbId, values);
		} else {
			dirtyMask = 0;
		}

		return r;
	}

	@Override
	public boolean isValid() {
		boolean r = true;

		if (dbId != 0) {
			// Item rows are deleted only if the task row was deleted, and dbId is reset only then.
			// An unsaved task returns true.
			if (true == Database.delete("submm_task", dbId)) {
				// r then reflects only the item delete, and dbId is reset even if that delete
				// fails.
				r = Database.execSQL("DELETE FROM submm_taskitem WHERE task_dbid = " + dbId);
				dbId = 0;

			} else {
				r = false;
			}
		}
		return r;
	}

	public static boolean deleteById(int memoDbId, int subdbid/*task id*/) {

		if (subdbid > 0) {
			// Item rows are deleted by task_dbid, and only after the task row delete succeeds, as
			// in isValid.
			if (true == Database.delete("submm_task", subdbid)) {
				Database.execSQL("DELETE FROM submm_taskitem WHERE task_dbid = " + subdbid);
			}
		}
		// Always returns true, whatever the deletes did.
		return true;
	}

	/** Builds a plain-text summary of a stored task and its items. */
	public static String describeTask(int taskDbId) {
		String r = null;
		if (taskDbId > 0) {
			// sb stays null until a query gives a cursor, so a task with no row and no items
			// returns null.
			StringBuilder sb = null;

			Cursor c = Database.query("SELECT title, startdatetime, enddatetime FROM submm_task WHERE _id = " + taskDbId);
			if (c != null) {
				sb = new StringBuilder();

				String title = c.getString(0);
				if (title != null) {
					sb.append(title);
					sb.append('\n');
				}

				// formatDate's "date time" text differs from the formatDateTime output that toText
				// uses.
				String startTime = formatDate(c.getString(1));
				// The range line appears only when both start and end parse.
				String endTime = startTime != null ? formatDate(c.getString(2)) : null;
				if (endTime != null) {
					sb.append(startTime);
					sb.append(" ~ ");
					sb.append(endTime);
					sb.append('\n');
				}

				DateUtils.closeCursor(c);
			}

			c = Database.query("SELECT content, status FROM submm_taskitem WHERE task_dbid = " + taskDbId);
			if (c != null) {
				if (sb == null)
					sb = new StringBuilder();

				do {
					String content = c.getString(0);
					int status = c.getInt(1);

					// Each item prints [V] for status 1 and [_] otherwise, in query order rather
					// than item_dbids order; an open item "bread" gives "[_]bread".
					sb.append('[');
					sb.append(status == 1 ? 'V' : '_');
					sb.append(']');

					if (content != null)
						sb.append(content);

					sb.append('\n');
				} while (c.moveToNext());

				DateUtils.closeCursor(c);
			}

			if (sb != null)
				r = sb.toString();
		}
		return r;
	}
}
