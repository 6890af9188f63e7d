/*
 * Loads memo rows from the database into one kept list of DayCellData, and turns a memo list into
 * display rows made of headers and lines. Each load method builds a SELECT over the memo table. It
 * passes that query to loadFromQuery, or for searches to loadFromQueryInto and loadMissingMemos,
 * and these first release and empty the previous list, then attach each memo's owner group and
 * fallback background. The groupBy methods read sortField and sortOrder, stored earlier by
 * setSort, to choose date order or comparator order, and they append DateHeaderItem and MemoLine
 * objects to a caller's list.
 */
package com.valdarex.model.alarm;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.calendar2.DateHeaderItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.calendar2.MemoSource;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public final class CategoryManager {

	/**
	 * Created by getInstance on its first call; the context of that first call is kept for every
	 * later caller.
	 */
	private static CategoryManager instance;
	public static CategoryManager getInstance(final Context context) {
		if (instance == null) {
			instance = new CategoryManager(context);
		}
		return instance;
	}
	
	private Context context;
	private boolean loaded;
	private DatabaseHelper database;
	private GroupRepository groupStore;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 to 7, so the array needs at least 8
	 * entries.
	 */
	private String[] weekdayNames; 
	/**
	 * Current load result: null until the first load or setMemos, and null again after release.
	 * Each load empties and refills this same list object, so a caller holding it sees it change.
	 */
	private ArrayList<DayCellData> memos;
	/**
	 * 1 and 2 count as date sorts in isDateSort, 3 and 4 pick the other comparator pairs; any
	 * other value gives no comparator and no sort.
	 */
	private int sortField;
	/**
	 * 1 picks the first comparator of each pair in createComparator and sortMemos; any other value
	 * picks the second.
	 */
	private int sortOrder;
	/**
	 * Set once by release and never reset.
	 */
	private boolean released;
	
	/**
	 * Public, so instances besides the one from getInstance can be made; each takes its database
	 * and group store from their getInstance methods.
	 */
	public CategoryManager(final Context context) {
		this.context = context;
		weekdayNames = ResourceHelper.shortDayOfWeekNames;
		database = DatabaseHelper.getInstance(context);
		groupStore = GroupRepository.getInstance(context);
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * 0 both before any load and after release.
	 */
	public int getCount() {
		return (memos != null) ? memos.size() : 0;
	}
	
	public ArrayList<DayCellData> getMemos() {
		return memos;
	}
	
	/**
	 * Keeps the given list itself, so the next load releases and clears that same list through
	 * resetList.
	 */
	public void setMemos(final ArrayList<DayCellData> memos) {
		this.memos = memos;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// release checks its own flag, so running it here after an earlier explicit call does
		// nothing more.
		release();
		super.finalize();
	}
	
	public void release() {
		// Only the first call releases the memos; a list built by a later load is not released by
		// calling this again.
		if (!released) {
			released = true;
			
			clear(true);
			memos = null;
		}
	}

	/**
	 * With release true each memo's release runs before removal; with false the memo objects
	 * survive for any other holder. A null list leaves everything unchanged, loaded included.
	 */
	public void clear(final boolean release) {
		if (memos != null) {
			// 메모별 자원 해제
			if (release) {
				for (DayCellData memo : memos) {
					memo.release();
				}
			}
			
			memos.clear();
			loaded = false;
		}
	}
	
	/**
	 * Ensures a non-null empty list before rows are added. An existing list is released and
	 * emptied in place, not replaced, so references to it handed out earlier also see it empty.
	 */
	private void resetList() {
		if (memos == null) {
			memos = new ArrayList<DayCellData>();
		} else {
			clear(true);
		}
	}
	
	// SQL 문자열 리터럴 안의 작은따옴표 이스케이프
	private static String escapeQuotes(final String value) {
		// Doubles each quote, so it's becomes it''s inside a '...' literal; a null value throws,
		// so callers check for null first.
		return value.replace("'", "''");
	}
	
	public void loadAll() {
		// No WHERE or ORDER BY: every memo row, in whatever order the database returns them.
		final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
		loadFromQuery(buffer.toString());
	}
	
	public void loadRecentlyUpdated(final int limit) {
		final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
		// Most recent update first: the date column, then the time column within a date, both
		// descending.
		buffer.append(" ORDER BY ").append("uyyyymmdd").append(" DESC , ").append("uhhmmss").append(" DESC");
		// limit is written as a plain number; a limit of 0 gives an empty list.
		buffer.append(" LIMIT ").append(limit); 
		loadFromQuery(buffer.toString());
	}
	
	public void loadRecentlyCreated(final int limit) {
		final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
		// Same shape as loadRecentlyUpdated, ordered by the creation date and time columns
		// instead.
		buffer.append(" ORDER BY ").append("cyyyymmdd").append(" DESC , ").append("chhmmss").append(" DESC");
		buffer.append(" LIMIT ").append(limit); 
		loadFromQuery(buffer.toString());
	}
	
	public void loadCreatedInMonth(final int year, final int month) {
		// Month view by creation date, newest first, with no subflags condition since flags is 0.
		queryDateRange("cyyyymmdd", year, month, "DESC", 0, null);
	}
	
	public void loadCreatedInMonthWithFlags(final int year, final int month, final int flags) {
		// flags above 0 also require subflags to share at least one bit with flags.
		queryDateRange("cyyyymmdd", year, month, "DESC", flags, null);
	}

	public void queryDateRange(final String column, final int year, final int month, final String order, final int flags, final String where2) {
		// Month bounds in yyyymmdd form: year 12, month 3 gives 120300, and criteria2 is 120332,
		// so the strict comparisons keep days 01 to 31 of that month only.
		final int criteria = year * 10000 + month * 100;
		final int criteria2 = criteria + 32;
		final StringBuilder buffer = new StringBuilder("SELECT ");
		buffer.append("_id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option").append(" FROM ").append("memo");
		buffer.append(" WHERE ");
		// e.g. flags 6 writes subflags & 6 > 0, so a memo with either of those two bits set
		// passes.
		if (flags > 0) {
			buffer.append("subflags").append(" & ").append(flags).append(" > 0 AND ");
		}
		buffer.append(column).append(" > ").append(criteria);
		buffer.append(" AND ").append(column).append(" < ").append(criteria2);
		// where2 goes in as raw SQL and must be a complete condition.
		if (where2 != null) {
			buffer.append(" AND ").append(where2);
		}
		// A null order leaves rows in database order; otherwise the rows are sorted on the same
		// column the range uses.
		if (order != null) {
			buffer.append(" ORDER BY ").append(column).append(' ').append(order);
		}
		loadFromQuery(buffer.toString());
	}
	
	/**
	 * Highest _id first within the group.
	 */
	public void loadByGroup(final int groupdbid) {
		final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
		buffer.append(" WHERE ").append("groupdbid").append(" = ").append(groupdbid);
		buffer.append(" ORDER BY ").append("_id").append(" DESC");
		loadFromQuery(buffer.toString());
	}
	
	public void loadByTag(final String tag) {
		// A null tag runs no query, so the list from the previous load stays as it was.
		if (tag != null) {
			final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
			// Matched in bracketed form, so tag a finds a stored [a] but not [ab]; % and _ inside
			// the tag still act as LIKE wildcards.
			String value = '[' + escapeQuotes(tag) + ']';
			buffer.append(" WHERE ").append("tags").append(" LIKE '%").append(value).append("%'");
			loadFromQuery(buffer.toString());
		}
	}
	
	public void loadByLevel(final int level) {
		// Only levels 1 to 5 run a query; any other value leaves the current list untouched.
		if (level > 0 && level <= 5) {
			final StringBuilder buffer = new StringBuilder("SELECT _id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option FROM ").append("memo");
			buffer.append(" WHERE ").append("level").append(" = ").append(level);
			loadFromQuery(buffer.toString());
		}
	}
	
	public int loadByCriteria(final MemoSource criteria) {
		// MemoSource fields map by position: startIndex becomes the group id filter, endIndex the
		// level, startOffsets the creation range and endOffsets the update range. A null source
		// loads nothing and returns 0.
		if (criteria != null) {
			return loadByFilters(criteria.title, criteria.summary, criteria.highlighted, criteria.tags, criteria.startIndex, criteria.endIndex, criteria.startOffsets, criteria.endOffsets);
		}
		return 0;
	}
	
	/**
	 * Writes AND-joined conditions for group, passwd state, level, date ranges, tags and title,
	 * then loads the matching memos. When comment is set, it adds memos whose sub-item content
	 * holds the comment and which pass every filter except the title. ids records what the list
	 * already holds, so no pass adds a memo twice. Returns the size of the final list.
	 */
	public int loadByFilters(final String title, final String comment, final boolean isHighlight, final String[] tags, final int tagIndex, final int level, final int[] cRange, final int[] uRange) {
		final StringBuilder buffer = new StringBuilder("SELECT ");
		buffer.append("_id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option").append(" FROM ").append("memo");
		buffer.append(" WHERE ");
		
		// Records whether a condition was already written, so each later one knows to prefix AND.
		boolean hasFilter = false;
		// tagIndex is compared with groupdbid; 0 or below skips the group condition.
		if (tagIndex > 0) {
			buffer.append("groupdbid").append(" == ").append(tagIndex);
			hasFilter = true;
		}
		
		// isHighlight keeps only memos whose passwd column is NULL.
		if (isHighlight) {
			if (hasFilter) {
				buffer.append(" AND ");
			} else {
				hasFilter = true;
			}
			buffer.append("passwd").append(" IS NULL");
		}
		
		// Any non-zero level is used, negative values included, unlike the 1 to 5 check in
		// loadByLevel.
		if (level != 0) {
			if (hasFilter) {
				buffer.append(" AND ");
			} else {
				hasFilter = true;
			}
			buffer.append("level").append(" == ").append(level);
		}
		
		// Each range is {lower, upper}, both inclusive yyyymmdd values; a bound of 0 or less is
		// skipped. A non-null array needs at least two elements.
		if (cRange != null) {
			// e.g. {0, 120331} writes only cyyyymmdd <= 120331, and {120301, 0} only the lower
			// bound.
			if (cRange[0] > 0) {
				if (hasFilter) {
					buffer.append(" AND ");
				} else {
					hasFilter = true;
				}
				buffer.append("cyyyymmdd").append(" >= ").append(cRange[0]);
			}
			
			if (cRange[1] > 0) {
				if (hasFilter) {
					buffer.append(" AND ");
				} else {
					hasFilter = true;
				}
				buffer.append("cyyyymmdd").append(" <= ").append(cRange[1]);
			}
		}
		
		if (uRange != null) {
			if (uRange[0] > 0) {
				if (hasFilter) {
					buffer.append(" AND ");
				} else {
					hasFilter = true;
				}
				buffer.append("uyyyymmdd").append(" >= ").append(uRange[0]);
			}
			
			if (uRange[1] > 0) {
				if (hasFilter) {
					buffer.append(" AND ");
				} else {
					hasFilter = true;
				}
				buffer.append("uyyyymmdd").append(" <= ").append(uRange[1]);
			}
		}
		
		// 태그: AND 
		if (tags != null && tags.length > 0) {
			// Each non-null tag adds its own LIKE, so a memo must contain every tag. Unlike
			// loadByTag the value is not bracketed, so a matches any tag text that contains a.
			for (int i = 0; i < tags.length; i++) {
				if (tags[i] != null) {
					if (hasFilter) {
						buffer.append(" AND ");
					} else {
						hasFilter = true;
					}
					buffer.append("tags");
					buffer.append(" LIKE '%").append(escapeQuotes(tags[i])).append("%'");
				}
			}
		}
		// Copy taken before the title is added: it holds the SELECT with every filter but the
		// title. It ends in AND when filters exist, or in WHERE alone when none do, so
		// loadMissingMemos can append _id = n to it.
		String where = buffer.toString();
		if (hasFilter) {
			where += " AND ";
		}
		
		// 제목: AND (tag 검색과 동일하게 like 사용)
		if (title != null) {
			if (hasFilter) {
				buffer.append(" AND ");
			} else {
				hasFilter = true;
			}
			buffer.append("title").append(" LIKE '%").append(escapeQuotes(title)).append("%'");
		}
		
		// 메모
		final HashSet<Integer> ids = new HashSet<Integer>();
		// Fallback owner for memos whose group lookup finds nothing, fetched once for every pass
		// below.
		final Group defaultGroup = groupStore.ensureDefaultGroup();
		// With no condition at all the memo table is not read; the list is only emptied, so with
		// no comment either the result is 0.
		if (hasFilter) {
			buffer.append(" ORDER BY ").append("uyyyymmdd").append(" ASC");
			
			// 검색 
			final String query = buffer.toString();
			loadFromQueryInto(query, ids, defaultGroup);			
			
		} else {
			resetList();
		}
		
		
		// 1) 메모 내용: OR
		if (comment != null) {
			// extra closes each pattern. Every sub-query below writes LIKE '% before it, so each
			// matches %comment% anywhere in its field.
			String extra = escapeQuotes(comment) + "%'";  
			
			// 텍스트 내용
			buffer.setLength(0);
			// Text content matches on either value or option, and its memo_dbid column goes
			// straight to loadMissingMemos.
			buffer.append("SELECT memo_dbid FROM ").append("ctnt_txt");
			buffer.append(" WHERE ").append("value").append(" LIKE '%").append(escapeQuotes(comment)).append("%'");
			buffer.append(" OR ").append("option").append(" LIKE '%").append(extra);
			String query = buffer.toString();
			loadMissingMemos(query, where, ids, defaultGroup);
			
			// 할일
			buffer.setLength(0);
			buffer.append("SELECT memo_dbid FROM ").append("submm_todo");
			buffer.append(" WHERE ").append("content").append(" LIKE '%").append(extra);
			query = buffer.toString();
			loadMissingMemos(query, where, ids, defaultGroup);
			
			// 장소
			buffer.setLength(0);
			buffer.append("SELECT memo_dbid FROM ").append("submm_loc");
			buffer.append(" WHERE ").append("address").append(" LIKE '%").append(extra);
			query = buffer.toString();
			loadMissingMemos(query, where, ids, defaultGroup);
			
			// 업무
			buffer.setLength(0);
			// Task items carry only task_dbid, so loadFromSubItems maps each one through
			// submm_task to its memo_dbid.
			buffer.append("SELECT task_dbid FROM ").append("submm_taskitem");
			buffer.append(" WHERE ").append("content").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			String query2 = "SELECT memo_dbid FROM " + "submm_task" + " WHERE _id = ";
			loadFromSubItems(query, query2, where, ids, defaultGroup);
			
			// 표 - 헤더
			buffer.setLength(0);
			// Table header titles and column titles both resolve through submm_table; a memo found
			// by both is added once, because ids already holds it.
			buffer.append("SELECT tableid FROM ").append("submm_tablehdr");
			buffer.append(" WHERE ").append("title").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			query2 = "SELECT memo_dbid FROM " + "submm_table" + " WHERE _id = ";
			loadFromSubItems(query, query2, where, ids, defaultGroup);
			
			// 표 - 구분열
			buffer.setLength(0);
			buffer.append("SELECT tableid FROM ").append("submm_tablecl");
			buffer.append(" WHERE ").append("title").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			query2 = "SELECT memo_dbid FROM " + "submm_table" + " WHERE _id = ";
			loadFromSubItems(query, query2, where, ids, defaultGroup);
			
			// 가계부
			buffer.setLength(0);
			// Cash book item names resolve to memos through submm_cash.
			buffer.append("SELECT cash_dbid FROM ").append("submm_cashitem");
			buffer.append(" WHERE ").append("name").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			query2 = "SELECT memo_dbid FROM " + "submm_cash" + " WHERE _id = "; 
			loadFromSubItems(query, query2, where, ids, defaultGroup);
			
			// 쇼핑
			buffer.setLength(0);
			// Shopping item names resolve through submm_shop.
			buffer.append("SELECT shopping_dbid FROM ").append("submm_shopitem");
			buffer.append(" WHERE ").append("name").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			query2 = "SELECT memo_dbid FROM " + "submm_shop" + " WHERE _id = "; 
			loadFromSubItems(query, query2, where, ids, defaultGroup);
			
			// 첨부 - 파일 경로
			buffer.setLength(0);
			// Attachment file paths resolve through submm_attach, so a search word found in a path
			// finds the memo.
			buffer.append("SELECT attach_dbid FROM ").append("submm_attachitem");
			buffer.append(" WHERE ").append("filepath").append(" LIKE '%").append(extra);
			query = buffer.toString();
			
			query2 = "SELECT memo_dbid FROM " + "submm_attach" + " WHERE _id = "; 
			loadFromSubItems(query, query2, where, ids, defaultGroup);			
		}
		
		// memos is non-null here, since either loadFromQueryInto or resetList ran above.
		return memos.size();
	}

	/**
	 * Empties the list, then reads every row of query into it through DayCellData.fromCursor.
	 * Every caller in this class passes the same 15-column memo select.
	 */
	public void loadFromQuery(final String query) {
		resetList();
		
		// A null cursor leaves the list empty and skips the loaded update below.
		Cursor cursor = database.queryFirst(query);
		if (cursor != null) {
			try {
				int memoId;
				Group group;
				final Group defaultGroup = groupStore.ensureDefaultGroup();
				// do/while reads a row before moving, so it relies on queryFirst handing back a
				// cursor already on its first row.
				do {
					final DayCellData memo = DayCellData.fromCursor(cursor);
					memos.add(memo);
					
					memoId = memo.memoId;
					// The owner is found by memo.memoId used as a group id; a null lookup falls
					// back to defaultGroup.
					group = groupStore.getGroupById(memoId);
					memo.owner = (group != null) ? group : defaultGroup;
					// A locked owner sets hasImage; nothing here clears it for an unlocked group.
					if (memo.owner.hasLock()) {
						memo.hasImage = true;
					}
					// A background of 0 means none of its own, so the owner's background pattern
					// fills it.
					if (memo.backgroundColor == 0) {
						memo.backgroundColor = memo.owner.getBgPattern();
					}
					
				} while (cursor.moveToNext());
				
			} catch (Exception e) {
				// A failing row ends the loop but keeps the memos read before it; finally still
				// closes the cursor.
				ErrorLogger.logException(e);
			} finally {
				DateUtils.closeCursor(cursor);
			}
			
			// True only if at least one memo was read.
			loaded = (memos.isEmpty() == false);
		}
	}
	
	/**
	 * Same reading as loadFromQuery, but also records each memo's rowId in ids and takes the
	 * fallback group from the caller. loaded is not updated here.
	 */
	public void loadFromQueryInto(final String query, final HashSet<Integer> ids, final Group defaultGroup) {
		resetList();
		
		Cursor cursor = database.queryFirst(query);
		if (cursor != null) {
			try {
				int memoId;
				Group group;
				do {
					final DayCellData memo = DayCellData.fromCursor(cursor);
					memos.add(memo);
					ids.add(memo.rowId);
					
					memoId = memo.memoId;
					group = groupStore.getGroupById(memoId);
					memo.owner = (group != null) ? group : defaultGroup;
					if (memo.owner.hasLock()) {
						memo.hasImage = true;
					}
					if (memo.backgroundColor == 0) {
						memo.backgroundColor = memo.owner.getBgPattern();
					}
					
				} while (cursor.moveToNext());
				
			} catch (Exception e) {
				ErrorLogger.logException(e);
			} finally {
				DateUtils.closeCursor(cursor);
			}
		}
	}
	
	/**
	 * For each id in the first column of query that ids lacks, loads that memo through where plus
	 * _id = id and appends it. where must end in WHERE or in AND so that the appended text
	 * completes it. Returns true if at least one memo was added. The list must already exist, as
	 * loadByFilters ensures.
	 */
	public boolean loadMissingMemos(final String query, String where, final HashSet<Integer> ids, final Group defaultGroup) {
		boolean loadCount = false;
		
		Cursor cursor = null;
		try {
			cursor = database.queryFirst(query);
			if (cursor != null) {
				// A null where becomes the unfiltered select ending in WHERE.
				if (where == null) {
					loadCount = false;
					
					final StringBuilder buffer = new StringBuilder("SELECT ");
					buffer.append("_id, groupdbid, level, passwd, subflags, subids, title, tags, geodbid, cyyyymmdd, chhmmss, uyyyymmdd, uhhmmss, flags, option").append(" FROM ").append("memo");
					buffer.append(" WHERE ");
					
					where = buffer.toString();
				}
				
				Integer memoId;
				Group group;
				DayCellData memo;
				Cursor cursor2;
				do {
					memoId = cursor.getInt(0);
					// Skipping ids already present keeps a memo that matches in several tables
					// from appearing twice.
					if (ids.contains(memoId) == false) {
						// 검색
						cursor2 = database.queryFirst(where + " _id = " + memoId);
						// e.g. a where ending in level == 2 AND, with id 7, asks for level == 2
						// AND _id = 7; a memo failing the filters brings back no cursor and is
						// skipped.
						if (cursor2 != null) {
							memo = DayCellData.fromCursor(cursor2);
							DateUtils.closeCursor(cursor2);
							memos.add(memo);
							// The sub-query id is recorded here, so later passes skip it.
							ids.add(memoId);
							
							// memoId is reused for the group lookup only after the id was already
							// stored in ids.
							memoId = memo.memoId;
							group = groupStore.getGroupById(memoId);
							memo.owner = (group != null) ? group : defaultGroup;
							if (memo.owner.hasLock()) {
								memo.hasImage = true;
							}
							if (memo.backgroundColor == 0) {
								memo.backgroundColor = memo.owner.getBgPattern();
							}
							
							loadCount = true;
						}
					}									
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			DateUtils.closeCursor(cursor);
		}
		return loadCount;
	}
	
	/**
	 * Appends the first column of each row of query to query2, which ends in _id = , and passes
	 * the result to loadMissingMemos as its id query. e.g. a task item row holding 4 gives SELECT
	 * memo_dbid FROM submm_task WHERE _id = 4. Returns false only if this loop throws; no rows
	 * returns true.
	 */
	public boolean loadFromSubItems(final String query, final String query2, final String where, final HashSet<Integer> ids, final Group defaultGroup) {
		boolean result = true;
	
		Cursor cursor = database.queryFirst(query);
		if (cursor != null) {
			try {
				do {
					loadMissingMemos(query2 + cursor.getInt(0), where, ids, defaultGroup);
				} while (cursor.moveToNext());
				
			} catch (Exception e) {
				ErrorLogger.logException(e);
				result	= false;
			} finally {
				DateUtils.closeCursor(cursor);
			}
		}
		return result;
	}
	
	public boolean isDateSort() {
		// Fields 1 and 2 make the groupBy methods emit memos in sorted list order instead of
		// buffering and sorting each group.
		return (sortField == 2 || sortField == 1);
	}
	
	/**
	 * Returns null for any field outside 1 to 4; Collections.sort with a null comparator then uses
	 * the elements' natural order.
	 */
	protected Comparator createComparator() {
		Comparator comparator = null;
		
		switch (sortField) {
		case 1:
			comparator = (sortOrder == 1) ? new RankDescAltComparator() : new RankAscComparator();
			break;
			
		case 2:
			comparator = (sortOrder == 1) ? new TimeDescComparator() : new TimeAscComparator();
			break;
			
		case 3:
			comparator = (sortOrder == 1) ? new NameDescComparator() : new NameAscComparator();
			break;
			
		case 4:
			comparator = (sortOrder == 1) ? new DurationDescComparator() : new DurationAscComparator();
			break;
		}
		
		return comparator;
	}
	
	/**
	 * Emits a month header for each run of consecutive items with the same year and month,
	 * followed by their lines. In date sort each item becomes a line at once, labelled with its
	 * day and weekday. Otherwise a month's items are buffered, sorted with createComparator, and
	 * added with fillFromItem when the month changes or the list ends. Items are expected to
	 * arrive grouped by month.
	 */
	public void groupByDate(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		DateHeaderItem headerItem = null;
		
		int lastYear = -1;
		int lastMonth = -1;
		int lastDay = -1;
		int y, m, d;
		int date; 
		
		String dayOfWeek = null;
		Calendar c = null;
		
		// Date sort re-sorts the manager's own list; itemList is in that order only when it is
		// that same list.
		boolean isDateOrder = isDateSort();
		Comparator comparator = null;
		ArrayList<DayCellData> sameDateItems = null;
		if (isDateOrder == false) {
			sameDateItems = new ArrayList<DayCellData>();
			comparator = createComparator();
		} else { // 타임테이블, 1개씩
			c = Calendar.getInstance();
			sortMemos();
		}
		
		for(DayCellData item : itemList) {
			// 날짜 추출
			if (sortField == 1) {
				// Field 1 takes the date from marginTop, any other field from marginRight; both
				// are read as yyyymmdd numbers.
				date = item.marginTop; 
			} else {
				date = item.marginRight;
			}
			
			// e.g. 120315 gives y 12, m 3, d 15.
			y = date / 10000;
			m = (date % 10000) / 100;
		    d = (date % 10000) % 100;
			
			// 날짜 그룹 변화에 따라 새로운 제목 헤더 만들기   
			if (lastMonth != m || lastYear != y) {
				// The first item always lands here since lastMonth starts at -1, then falls
				// through to open the first header.
				lastYear = y;
				lastMonth = m;
			} else if (lastYear == y) {
				// 같은 날짜, 계속 정보 입력 (타임테이블 제외)
				if (sameDateItems == null) {
					// 타임테이블
					if (lastDay != d) {
						// Calendar months start at 0, hence m - 1; the weekday is recomputed only
						// when the day changes and reused for the rest of that day.
						c.set(y, m - 1, d);
						dayOfWeek = weekdayNames[c.get(Calendar.DAY_OF_WEEK)];
						lastDay = d;
					}
					
					final MemoLine newRow = new MemoLine(item);
					newRow.setDateWithLabel(lastMonth, lastDay, dayOfWeek);
					rowList.add(newRow);
				} else {
					// 1:N
					sameDateItems.add(item);
				}
				
				// 월/연 합계용 카운트 1개 추가;
				headerItem.increment();
				
				// This branch runs only when year and month match the previous item, so an earlier
				// pass has already set headerItem.
				continue; // 통과
			}
			
			// 1) 이전 날짜 헤더에 총 개수, 정렬된 메모 정보 채우기
			if (headerItem != null) {
				// 속성이 같은 메모들 건수 체크
				if (sameDateItems != null) {
					// Flushes the finished month: sorts its buffered items when there are two or
					// more, then emits them in that order.
					final int sizeC = sameDateItems.size();
					if (sizeC > 0) {
						if (sizeC > 1) {
							Collections.sort(sameDateItems, comparator);
						}
						
						// 소트 후 리스트로 옮기기
						MemoLine newRow;
						for (DayCellData item2 : sameDateItems) {
							newRow = new MemoLine(item2);
							newRow.fillFromItem();
							rowList.add(newRow);
						}
						sameDateItems.clear();
					} 
				}
				// Closes the previous header's count before the next header is added.
				headerItem.appendCount();
			}
			
			// 2) 새로운 날짜 월/연 헤더 및 첫 메모 이동
			headerItem = new DateHeaderItem(lastMonth + lastYear * 100, lastYear, lastMonth);
			// Header key is year * 100 + month, e.g. year 12, month 3 gives 1203.
			rowList.add(headerItem);
			
			if (sameDateItems != null) {
				// 1:N
				sameDateItems.add(item);
			} else {
				c.set(y, m - 1, d);
				dayOfWeek = weekdayNames[c.get(Calendar.DAY_OF_WEEK)];
				
				final MemoLine newRow = new MemoLine(item);
				rowList.add(newRow);
				// Date sort labels the first line of the month with its own day and weekday;
				// lastDay is set so that later same-day items skip the lookup.
				newRow.setDateWithLabel(m, d, dayOfWeek);
				lastDay = d;
			}
			
			headerItem.increment();			
		}
		
		// 최종 헤더에 카운트 채우기
		if (headerItem != null) {
			// 속성이 같은 메모들 건수 체크
			if (sameDateItems != null) {
				final int sizeC = sameDateItems.size();
				if (sizeC > 0) {
					if (sizeC > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					// 소트 후 리스트로 옮기기
					MemoLine newRow;
					for (DayCellData item2 : sameDateItems) {
						newRow = new MemoLine(item2);
						newRow.fillFromItem();
						rowList.add(newRow);
					}
					sameDateItems.clear();
				} 
			}
			headerItem.appendCount();
		}
	}
	
	/**
	 * Same flow as groupByDate, but a header opens whenever the day changes, so each header covers
	 * one yyyymmdd value and its lines.
	 */
	public void groupByDateAndTime(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		DateHeaderItem headerItem = null;
		
		int lastYear = -1;
		int lastMonth = -1;
		int lastDay = -1;
		int y, m, d;
		int date; 
		
		String dayOfWeek = null;
		Calendar c = null;
		
		boolean isDateOrder = isDateSort();
		Comparator comparator = null;
		ArrayList<DayCellData> sameDateItems = null;
		if (isDateOrder == false) {
			sameDateItems = new ArrayList<DayCellData>();
			comparator = createComparator();
		} else { // 타임테이블 포함
			c = Calendar.getInstance();
			sortMemos();
		}
		
		for(DayCellData item : itemList) {
			// 날짜 추출
			if (sortField == 1) {
				date = item.marginTop; 
			} else {
				date = item.marginRight;
			}
			
			// e.g. 120315: 315 gives m 3 and d 15, then y is 12.
			d = (date % 10000);
			m = d / 100;
		    d = d % 100;
		    
		    y = date / 10000;
			
			// 날짜 그룹 변화에 따라 새로운 제목 헤더 만들기 (같은 날짜면 계속)   
			if (lastDay == d && lastMonth == m && lastYear == y) {
				// 같은 날짜, 계속 정보 입력
				if (sameDateItems == null) {
					// 타임테이블
					final MemoLine newRow = new MemoLine(item);
					// Reuses the weekday computed for the first item of this day.
					newRow.setDateWithLabel(lastMonth, lastDay, dayOfWeek);
					rowList.add(newRow);
				} else {
					// 1:N
					sameDateItems.add(item);
				}
				
				// 월/연 합계용 카운트 1개 추가;
				headerItem.increment();
				
				// Only same-day items reach here, so an earlier pass has already set headerItem.
				continue; // 통과
			}
			
			// 1) 이전 날짜 헤더에 총 개수, 정렬된 메모 정보 채우기
			if (headerItem != null) {
				// 속성이 같은 메모들 건수 체크
				if (sameDateItems != null) {
					final int sizeC = sameDateItems.size();
					if (sizeC > 0) {
						if (sizeC > 1) {
							Collections.sort(sameDateItems, comparator);
						}
						
						// 소트 후 리스트로 옮기기
						MemoLine newRow;
						for (DayCellData item2 : sameDateItems) {
							newRow = new MemoLine(item2);
							newRow.fillFromItem();
							rowList.add(newRow);
						}
						sameDateItems.clear();
					} 
				}
				headerItem.appendCount();
			}
			
			// 2) 새로운 날짜 월/연 헤더 및 첫 메모 이동
			headerItem = new DateHeaderItem(date, y, m, d);
			// The day header is keyed by the full yyyymmdd value.
			rowList.add(headerItem);
			
			if (sameDateItems == null) {
				c.set(y, m - 1, d);
				dayOfWeek = weekdayNames[c.get(Calendar.DAY_OF_WEEK)];
				
				final MemoLine newRow = new MemoLine(item);
				rowList.add(newRow);
				newRow.setDateWithLabel(m, d, dayOfWeek); 
				
			} else {
				// 1:N
				sameDateItems.add(item);
			}
			
			headerItem.increment();			
			// Updated after the header is built, so the next item compares against this day; the
			// -1 start forces a header for the first item.
			lastDay = d;
			lastMonth = m;
			lastYear = y;
		}
		
		// 최종 헤더에 카운트 채우기
		if (headerItem != null) {
			// 속성이 같은 메모들 건수 체크
			if (sameDateItems != null) {
				final int sizeC = sameDateItems.size();
				if (sizeC > 0) {
					if (sizeC > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					// 소트 후 리스트로 옮기기
					MemoLine newRow;
					for (DayCellData item2 : sameDateItems) {
						newRow = new MemoLine(item2);
						newRow.fillFromItem();
						rowList.add(newRow);
					}
					sameDateItems.clear();
				} 
			}
			headerItem.appendCount();
		}
	}
	
	/**
	 * Emits a header for each group from the repository, in its order, followed by that group's
	 * memos sorted with createComparator. An item belongs to the group whose db id equals its
	 * memoId, and items matching no group are not emitted. A locked group sets hasImage on its
	 * memos.
	 */
	public void groupByGroup(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		final ArrayList<DayCellData> leftItems = new ArrayList<DayCellData>(itemList.size());
		leftItems.addAll(itemList);
		
		final GroupRepository groupFactory = GroupRepository.getInstance(context);
		final ArrayList<Group> groups = groupFactory.getGroups();
		
		int i, groupIndex;
		DayCellData item;
		MemoLine line;
		DateHeaderItem headerItem;
		
		ArrayList<DayCellData> sameDateItems = new ArrayList<DayCellData>();
		final Comparator comparator = createComparator();
		
		for (final Group group : groups) {
			groupIndex = group.getDbId();
			
			// 잠금 여부
			boolean hasGroupLock = group.hasLock();
			
			// 새로운 Group 제목 헤더 만들기   
			headerItem = new DateHeaderItem(groupIndex, group.getTitle());
			// Added before its memos are scanned, so a group with no memos still shows a header
			// with a zero count.
			rowList.add(headerItem);
			
			// 이 제목에 포함되는 메모 모두 이동 (역순)
			for (i = leftItems.size() - 1; i >= 0; i--) {
				// Walks backwards so remove(i) shifts only entries already visited; a matched item
				// leaves leftItems and cannot match a later group.
				item = leftItems.get(i);
				// 이 메모가 속한 Group과 일치?
				if (item.memoId == groupIndex) {
					// 잠금 설정
					if (hasGroupLock) {
						item.hasImage = true;
					}
					// 이동
					leftItems.remove(i);
					
					// 속성이 같은 메모들 건수 체크
					if (sameDateItems == null) {
						line = new MemoLine(item);
						rowList.add(line);
						line.fillFromItem();
					} else {
						sameDateItems.add(item);
					}
					headerItem.increment();
				}
			}

			// 속성이 같은 메모들 건수 체크
			if (sameDateItems != null) {
				final int sizeC = sameDateItems.size();
				if (sizeC > 0) {
					if (sizeC > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					// 소트 후 리스트로 옮기기
					for (DayCellData item2 : sameDateItems) {
						line = new MemoLine(item2);
						line.fillFromItem();
						rowList.add(line);
					}
					sameDateItems.clear();
				} 
			}
			
			// 헤더 카운트 채우기
			headerItem.appendCount();
		}
		
		leftItems.clear();
	}
	
	/**
	 * Emits a header for each tag from getOrderedTags, followed by the memos whose subtitle
	 * contains [name], so a memo with several tags appears under each of them. A final header
	 * built from a null tag collects memos whose subtitle is null. A memo whose subtitle matches
	 * none of the tags appears under no header.
	 */
	public void groupByTag(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		final TagRepository tagStore = TagRepository.getInstance(context);
		final ArrayList<Tag> orderedTags = tagStore.getOrderedTags();
		DateHeaderItem headerItem;
		
		ArrayList<DayCellData> sameDateItems = new ArrayList<DayCellData>();
		final Comparator comparator = createComparator();
		
		// 태그별 제목 헤더, 메모 분류
		String targetTag;
		MemoLine row;
		for (final Tag tag : orderedTags) {
			headerItem = new DateHeaderItem(tag);
			rowList.add(headerItem);

			// [태그] 선언 문자열 만들기
			targetTag = '[' + tag.name + ']';
			
			//  태그 이름이 포함된 모든 메모가 이 태그에 속함
			for (final DayCellData item : itemList) {
				// Searching for the bracketed name means tag a matches [a] but not [ab].
				if (item.subtitle != null && item.subtitle.indexOf(targetTag) >= 0) {
					// 속성이 같은 메모들 건수 체크
					if (sameDateItems == null) {
						row = new MemoLine(item);
						rowList.add(row);
						row.fillFromItem();
					} else {
						sameDateItems.add(item);
					}
					headerItem.increment();
				}
			}
			
			// 속성이 같은 메모들 건수 체크
			if (sameDateItems != null) {
				final int sizeC = sameDateItems.size();
				if (sizeC > 0) {
					if (sizeC > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					// 소트 후 리스트로 옮기기
					for (DayCellData item2 : sameDateItems) {
						row = new MemoLine(item2);
						row.fillFromItem();
						rowList.add(row);
					}
					sameDateItems.clear();
				} 
			}
			
			// 현재 태그 총 개수 입력
			headerItem.appendCount();
		}
		
		// The header for memos with no tag line, always added even when it ends up empty.
		headerItem = new DateHeaderItem((Tag) null);
		rowList.add(headerItem);
		
		// 태그 선언이 없는 메모들
		for (final DayCellData item : itemList) {
			if (item.subtitle == null) {
				// 이동
				if (sameDateItems == null) {
					row = new MemoLine(item);
					row.fillFromItem();
					rowList.add(row);
				} else {
					sameDateItems.add(item);
				}
				// 카운트
				headerItem.increment();
			}
		}

		// 속성이 같은 메모들 건수 체크
		if (sameDateItems != null) {
			final int sizeC = sameDateItems.size();
			if (sizeC > 0) {
				if (sizeC > 1) {
					Collections.sort(sameDateItems, comparator);
				}
				// 소트 후 리스트로 옮기기
				for (DayCellData item2 : sameDateItems) {
					row = new MemoLine(item2);
					row.fillFromItem();
					rowList.add(row);
				}
				sameDateItems.clear();
			} 
		}
		
		// 태그 없을 때 제목 카운트
		headerItem.appendCount();
	}
	
	/**
	 * Thumbnail form of groupByDate: each month header is followed by MemoLine rows of up to three
	 * memos. In date sort the memos fill a three-slot buffer that is emitted when full and flushed
	 * when the month changes. Otherwise a month's items are sorted, then split into threes, so
	 * seven items give rows of 3, 3 and 1.
	 */
	public void groupByDateInRows(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		DateHeaderItem headerItem = null;
		
		DayCellData item;
		DayCellData[] leftData = null;
		ArrayList<DayCellData> sameDateItems = null;
		Comparator comparator = null;

		int lastYear = -1;
		int lastMonth = -1;
		int y, m;
		int leftCount = 0;
		int date;
		
		boolean isDateOrder = isDateSort();
		if (isDateOrder == false) {
			sameDateItems = new ArrayList<DayCellData>();
			comparator = createComparator();
		} else { // 타임테이블, 한 줄에 3개씩
			leftData = new DayCellData[3];
			sortMemos();
		}
		
		int i;
		for(i = 0; i < itemList.size(); i++){
			item = itemList.get(i);
			if(sortField == 1){
				date = item.marginTop; 			
			} else{				
				date = item.marginRight;
			}
			y = date / 10000; // 년
			m = (date % 10000) / 100; //월
			
		    //날짜가 월이 바뀔경우
			if(lastMonth != m || lastYear != y){ 
				lastYear = y;
				lastMonth = m;
				
			} else if(lastYear == y) { //같은 연월이라 계속 정보를 집어넣음
				
				if (sameDateItems == null) {
					// 타임테이블: 3개씩 한 줄
					leftData[leftCount] = item;
					// leftCount is below 3 on entry, because a full buffer is emitted and reset
					// right after filling.
					leftCount++;
					if (leftCount >= 3) {
						final MemoLine newRow = new MemoLine(leftData, leftCount);
						rowList.add(newRow);
						
						leftCount = 0;
						leftData = new DayCellData[3];
					}
				} else {
					// 속성순 1:N 
					sameDateItems.add(item);
				}
				
				// A header always exists by this point, since the first item opens one.
				if (headerItem != null) {
					headerItem.increment();
				}
				continue;
			}
			
			if (headerItem != null) {
				if (sameDateItems != null) {
					final int sizeD = sameDateItems.size();
					if (sizeD > 0) {
						if (sizeD > 1) {
							Collections.sort(sameDateItems, comparator);
						}
						
						// A new array for each flush, so an array already handed to a MemoLine is
						// never written again.
						leftData = new DayCellData[3];
						MemoLine newRow;
						int leftCount2 = 0;
						for (DayCellData item2 : sameDateItems) {
							// 정렬 후 리스트로 옮기기
							leftData[leftCount2] = item2;
							leftCount2++;
							if (leftCount2 >= 3) {
								// 컨테이너 하나에 3개씩
								newRow = new MemoLine(leftData, 3);
								rowList.add(newRow);
								
								leftCount2 = 0;
								leftData = new DayCellData[3];
							}
						}
						sameDateItems.clear();
						
						if (leftCount2 > 0) {
							newRow = new MemoLine(leftData, leftCount2);
							rowList.add(newRow);
						}
						
					} 
				} else if (leftCount > 0) {
					// 왼쪽에 남은 메모 있는 경우, 컨테이너 하나에 3개 미만
					final MemoLine newRow = new MemoLine(leftData, leftCount);
					rowList.add(newRow);
					
					leftCount = 0;
					leftData = new DayCellData[3];
				}
				
				//헤더에 총 합계 갯수 입력함(물론 연속된 이후에)
				headerItem.appendCount();
			}
			
			//새로운 월헤더를 만듦.
			headerItem = new DateHeaderItem(lastMonth + lastYear * 100, lastYear, lastMonth);
			//현재 날짜 리스트의 제목을 삽입
			rowList.add(headerItem);
			
			// The buffer is empty here: the flush above reset it, or for the first item it is the
			// array made at the start.
			if (sameDateItems == null) {
				// 1개 채우기
				leftData[0] = item;
				leftCount = 1;
			} else {
				// 1:N
				sameDateItems.add(item);
			}
		 
			headerItem.increment();
		}
		
		//마지막 날짜의 헤더에 합계 갯수를 계산해 추가시킴
		if (headerItem != null) {
			if (sameDateItems != null) {
				final int sizeD = sameDateItems.size();
				if (sizeD > 0) {
					if (sizeD > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					
					leftData = new DayCellData[3];
					MemoLine newRow;
					int leftCount2 = 0;
					for (DayCellData item2 : sameDateItems) {
						// 정렬 후 리스트로 옮기기
						leftData[leftCount2] = item2;
						leftCount2++;
						if (leftCount2 >= 3) {
							// 컨테이너 하나에 3개씩
							newRow = new MemoLine(leftData, 3);
							rowList.add(newRow);
							
							leftCount2 = 0;
							leftData = new DayCellData[3];
						}
					}
					sameDateItems.clear();
					
					if (leftCount2 > 0) {
						newRow = new MemoLine(leftData, leftCount2);
						rowList.add(newRow);
					}
					
				} 
			} else if (leftCount > 0) {
				// 왼쪽에 남은 메모 있는 경우, 컨테이너 하나에 3개 미만
				final MemoLine newRow = new MemoLine(leftData, leftCount);
				rowList.add(newRow);
			}
			//최종 헤더에 총 합계 갯수 입력함(물론 연속된 이후에 추가)
			headerItem.appendCount();
		}
	}
	
	/**
	 * Per-day form of groupByDateInRows: the same three-per-row buffering, with a header keyed by
	 * yyyymmdd each time the day changes.
	 */
	public void groupByDateAndTimeInRows(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		DateHeaderItem headerItem = null;
		
		DayCellData item;
		DayCellData[] leftData = null;
		ArrayList<DayCellData> sameDateItems = null;
		Comparator comparator = null;
		
		int lastYear = -1;
		int lastMonth = -1;
		int lastDay = -1;
		int y, m, d;
		int leftCount = 0;
		int date;

		boolean isDateOrder = isDateSort();
		if (isDateOrder == false) {
			sameDateItems = new ArrayList<DayCellData>();
			comparator = createComparator();
		} else { // 타임테이블, 한 줄에 3개씩
			leftData = new DayCellData[3];
			sortMemos();
		}
		
		// Counter shared by both flush blocks and reset before each use.
		int leftCount2 = 0;
		int i;
		
		for(i = 0; i < itemList.size(); i++){
			item = itemList.get(i);
			if(sortField == 1){
				date = item.marginTop; 			
			} else{				
				date = item.marginRight;
			}
			
		    d = (date % 10000);
			m = d / 100;
		    d = d % 100;
		    
			y = date / 10000;
			
			// 날짜가 바뀔 때만 제목 헤더 만들기
			if (lastDay == d && lastMonth == m && lastYear == y) {
			    //같은날짜속성이라 계속 정보를 집어넣음
				if (sameDateItems == null) {
					// 타임테이블: 3개씩 한 줄
					leftData[leftCount] = item;
					leftCount++;
					if (leftCount >= 3) {
						final MemoLine newRow = new MemoLine(leftData, leftCount);
						rowList.add(newRow);
						
						leftCount = 0;
						leftData = new DayCellData[3];
					}
				} else {
					// 속성순 1:N 
					sameDateItems.add(item);
				}
				
				if (headerItem != null) {
					headerItem.increment();
				}
				continue;
			}
			
			if (headerItem != null) {
				if (sameDateItems != null) {
					final int sizeD = sameDateItems.size();
					if (sizeD > 0) {
						if (sizeD > 1) {
							Collections.sort(sameDateItems, comparator);
						}
						
						leftData = new DayCellData[3];
						MemoLine newRow;
						leftCount2 = 0;
						for (DayCellData item2 : sameDateItems) {
							// 정렬 후 리스트로 옮기기
							leftData[leftCount2] = item2;
							leftCount2++;
							if (leftCount2 >= 3) {
								// 컨테이너 하나에 3개씩
								newRow = new MemoLine(leftData, 3);
								rowList.add(newRow);
								
								leftCount2 = 0;
								leftData = new DayCellData[3];
							}
						}
						sameDateItems.clear();
						
						if (leftCount2 > 0) {
							newRow = new MemoLine(leftData, leftCount2);
							rowList.add(newRow);
						}
					} 
				} else if (leftCount > 0) {
					// 왼쪽에 남은 메모 있는 경우, 컨테이너 하나에 3개 미만
					final MemoLine newRow = new MemoLine(leftData, leftCount);
					rowList.add(newRow);
					
					leftCount = 0;
					leftData = new DayCellData[3];
				}
				
				//헤더에 총 합계 갯수 입력함(물론 연속된 이후에)
				headerItem.appendCount();
			}
			
			//새로운 날짜 헤더를 만듦.
			headerItem = new DateHeaderItem(date, y, m, d);
			//현재 날짜 리스트의 제목을 삽입
			rowList.add(headerItem);
			
			if (sameDateItems == null) {
				// 1개 채우기
				leftData[0] = item;
				leftCount = 1;
			} else {
				// 1:N
				sameDateItems.add(item);
			}
		 
			headerItem.increment();
			
			// Updated after the header is built; the -1 start forces a header for the first item.
			lastDay = d;
			lastMonth = m;
			lastYear = y;
		}
		
		//마지막 날짜의 헤더에 합계 갯수를 계산해 추가시킴 
		if (headerItem != null) {
			if (sameDateItems != null) {
				final int sizeD = sameDateItems.size();
				if (sizeD > 0) {
					if (sizeD > 1) {
						Collections.sort(sameDateItems, comparator);
					}
					
					leftData = new DayCellData[3];
					MemoLine newRow;
					leftCount2 = 0;
					for (DayCellData item2 : sameDateItems) {
						// 정렬 후 리스트로 옮기기
						leftData[leftCount2] = item2;
						leftCount2++;
						if (leftCount2 >= 3) {
							// 컨테이너 하나에 3개씩
							newRow = new MemoLine(leftData, 3);
							rowList.add(newRow);
							
							leftCount2 = 0;
							leftData = new DayCellData[3];
						}
					}
					sameDateItems.clear();
					
					if (leftCount2 > 0) {
						newRow = new MemoLine(leftData, leftCount2);
						rowList.add(newRow);
					}
					
				} 
			} else if (leftCount > 0) {
				// 왼쪽에 남은 메모 있는 경우, 컨테이너 하나에 3개 미만
				final MemoLine newRow = new MemoLine(leftData, leftCount);
				rowList.add(newRow);
			}

			//최종 헤더에 총 합계 갯수 입력함(물론 연속된 이후에 추가)
			headerItem.appendCount();
		}
	}
	
	/**
	 * Thumbnail form of groupByGroup: each group header is followed by rows of up to three of that
	 * group's memos, and a locked group sets hasImage on them.
	 */
	public void groupByGroupInRows(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		DayCellData[] leftData = new DayCellData[3];
		int leftCount = 0;
		
		// Sorts the manager's own list up front; no per-group sort follows, so a group's rows come
		// out in reverse itemList order, as the scan below runs backwards.
		sortMemos();
		
		final ArrayList<DayCellData> leftItems = new ArrayList<DayCellData>(itemList.size());
		leftItems.addAll(itemList);
		
		final GroupRepository groupFactory = GroupRepository.getInstance(context);
		final ArrayList<Group> groups = groupFactory.getGroups();
		
		int i, groupIndex;
		DayCellData item;
		DateHeaderItem headerItem;
		
		for (final Group group : groups) {
			groupIndex = group.getDbId();
			
			// 잠금 여부
			boolean hasGroupLock = group.hasLock();
			
			// 새로운 Group 제목 헤더 만들기   
			headerItem = new DateHeaderItem(groupIndex, group.getTitle());
			rowList.add(headerItem);

			// 이 제목에 포함되는 메모 모두 이동 (역순)
			for (i = leftItems.size() - 1; i >= 0; i--) {
				item = leftItems.get(i);
				// 이 메모가 속한 Group과 일치?
				if (item.memoId == groupIndex) {
					// 이동
					leftItems.remove(i);
					
					// 잠금 설정
					if (hasGroupLock) {
						item.hasImage = true;
					}
					
					leftData[leftCount] =  item;
					leftCount++;
					
					headerItem.increment();
					
					// 3개 채울 때마다 한 줄 발행
					if (leftCount >= 3) {
						rowList.add(new MemoLine(leftData, leftCount));
						
						leftCount = 0;
						leftData = new DayCellData[3];
					}
				}
			}

			// 3개 미만 남았을 경우
			if (leftCount > 0) {
				// A group's last partial row is flushed before the next header, so no row holds
				// memos of two groups.
				rowList.add(new MemoLine(leftData, leftCount));
				
				leftCount = 0;
				leftData = new DayCellData[3];
			}
			
			// 개수 카운트 합산
			headerItem.appendCount();
		}
		
		leftItems.clear();
	}
	
	/**
	 * Thumbnail form of groupByTag: rows of up to three memos under each tag header, then under a
	 * final header for memos without a tag line.
	 */
	public void groupByTagInRows(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		DayCellData[] leftData = new DayCellData[3];
		int leftCount = 0;
		
		final TagRepository tagStore = TagRepository.getInstance(context);
		final ArrayList<Tag> orderedTags = tagStore.getOrderedTags();
		DateHeaderItem headerItem;
		
		sortMemos();
		
		// 태그별
		String targetTag;
		for (final Tag tag : orderedTags) {
			headerItem = new DateHeaderItem(tag);
			rowList.add(headerItem);

			// [태그] 선언 문자열 만들기
			targetTag = '[' + tag.name + ']';
			
			//  이 태그가 선언된 메모들 
			for (final DayCellData item : itemList) {
				// Same bracketed match as groupByTag, so a memo with several tags is placed in a
				// row under each one.
				if (item.subtitle != null && item.subtitle.indexOf(targetTag) >= 0) {
					leftData[leftCount] = item;
					leftCount++;
					
					headerItem.increment();
					
					if (leftCount >= 3) {
						// 3개 채울 때만 추가
						rowList.add(new MemoLine(leftData, leftCount));
						leftCount = 0;
						leftData = new DayCellData[3];
					}
				}
			}
			
			// 3개 미만 남았을 경우
			if (leftCount > 0) {
				rowList.add(new MemoLine(leftData, leftCount));
				leftCount = 0;
				leftData = new DayCellData[3];
			}
			
			// 현재 태그 총 개수 입력
			headerItem.appendCount();
		}
		
		headerItem = new DateHeaderItem((Tag)null);
		rowList.add(headerItem);
		
		// 태그 선언이 없는 메모들
		for (final DayCellData item : itemList) {
			// Only a null subtitle counts as untagged.
			if (item.subtitle == null) {
				// 이동
				leftData[leftCount] = item;
				leftCount++;
				
				// 카운트
				headerItem.increment();
				
				if (leftCount >= 3) {
					// 3개 채울 때만 추가
					rowList.add(new MemoLine(leftData, leftCount));
					leftData = new DayCellData[3];
					leftCount = 0;
				}
			}
		}

		// 3개 미만 남았을 경우
		if (leftCount > 0) {
			// Nothing follows, so the buffer is not reset.
			rowList.add(new MemoLine(leftData, leftCount));
		}
		
		// 태그 없을 때 제목 카운트
		headerItem.appendCount();
	}
	
	/**
	 * Stores field and order, then re-sorts the current list at once when it holds two or more
	 * memos; the groupBy methods read the stored values later.
	 */
	public void setSort(final int field, final int order) {		
		sortField = field;
		sortOrder = order;
		
		if (memos != null && memos.size() > 1) {
			sortMemos();
		}
	}
	
	/**
	 * Sorts the manager's own list in place; a field outside 1 to 4 leaves it as it is. For fields
	 * 1 to 4 the list must exist, since Collections.sort throws on null.
	 */
	public void sortMemos() {
		switch (sortField) {
		case 1:
			if (sortOrder == 1) {
				Collections.sort(memos, new RankDescAltComparator());
			} else {
				Collections.sort(memos, new RankAscComparator());
			}
			break;
			
		case 2:
			if (sortOrder == 1) {
				Collections.sort(memos, new TimeDescComparator());
			} else {
				Collections.sort(memos, new TimeAscComparator());
			}
			break;
			
		case 3:
			if (sortOrder == 1) {
				Collections.sort(memos, new NameDescComparator());
			} else {
				Collections.sort(memos, new NameAscComparator());
			}
			break;
			
		case 4:
			if (sortOrder == 1) {
				Collections.sort(memos, new DurationDescComparator());
			} else {
				Collections.sort(memos, new DurationAscComparator());
			}
			break;
		}
	}	

	// Names other screens call the members above by.

	/** Same as loadRecentlyCreated. */
	public void loadByCreated(final int limit) {
		loadRecentlyCreated(limit);
	}

	/** Same as loadRecentlyUpdated. */
	public void loadByModified(final int limit) {
		loadRecentlyUpdated(limit);
	}

	/** Same as loadByTag. */
	public void loadTag(final String tag) {
		loadByTag(tag);
	}

	/** Same as loadByLevel. */
	public void loadPriority(final int level) {
		loadByLevel(level);
	}

	/** Same as loadByCriteria. */
	public int loadSearch(final MemoSource criteria) {
		return loadByCriteria(criteria);
	}

	/** Same as getMemos. */
	public ArrayList<DayCellData> getItems() {
		return getMemos();
	}

	/** Same as setMemos. */
	public void loadMemos(final ArrayList<DayCellData> memos) {
		setMemos(memos);
	}

	/** Same as loadCreatedInMonth. */
	public void load(final int year, final int month) {
		loadCreatedInMonth(year, month);
	}


	/** Same as setMemos. */
	public void setItems(final ArrayList<DayCellData> memos) {
		setMemos(memos);
	}

	/** Same as loadByGroup. */
	public void selectGroup(final int groupdbid) {
		loadByGroup(groupdbid);
	}

	/** Same as loadByTag. */
	public void selectTag(final String tag) {
		loadByTag(tag);
	}

	/** How many memos the last load or select found. */
	public int getSelection() {
		return getCount();
	}

	/**
	 * Loads the memos the search matches (title or content; with includeTags also the memos
	 * whose tags hold the word) and returns how many there are.
	 */
	public int countMatches(final MemoSource source) {
		// The full criteria run first, and the list they leave becomes found.
		loadByCriteria(source);
		// source must not be null here, as its fields are read directly after the load.
		if (source.includeTags && source.title != null) {
			final ArrayList<DayCellData> found = getMemos();
			final HashSet<Integer> ids = new HashSet<Integer>();
			for (DayCellData memo : found) {
				ids.add(memo.rowId);
			}
			// a fresh list, so that the next load does not release the memos found so far
			setMemos(new ArrayList<DayCellData>());
			final MemoSource byTag = new MemoSource();
			// Only tags is set on this source, so the title word is matched anywhere in the tags
			// column through LIKE '%word%'.
			byTag.tags = new String[] { source.title };
			loadByCriteria(byTag);
			for (DayCellData memo : getMemos()) {
				// HashSet.add returns false for a rowId already present, so a memo found by both
				// passes is kept once, as found in the first pass.
				if (ids.add(memo.rowId)) {
					found.add(memo);
				}
			}
			// found becomes the current list again, so getCount reports the merged total.
			setMemos(found);
		}
		return getCount();
	}

	/** Same as loadByGroup. */
	public void setCurrentGroup(final int groupdbid) {
		loadByGroup(groupdbid);
	}

	/** Same as loadByTag. */
	public void setTag(final String tag) {
		loadByTag(tag);
	}

	/** Same as getCount: how many memos the last load selected. */
	public int getSelectedCategory() {
		return getCount();
	}

	/** Same as getCount. */
	public int getCurrentIndex() {
		return getCount();
	}

	// The names the memo list calls the members above by.

	/** Set while the memos handed in by setMemos stand for the list, so that it does not load again. */
	private boolean preloaded;

	public boolean isPreloaded() {
		return preloaded;
	}

	public void setPreloaded(final boolean preloaded) {
		this.preloaded = preloaded;
	}

	/** Same as loadByGroup. */
	public void loadGroup(final int groupdbid) {
		loadByGroup(groupdbid);
	}

	/** List mode 1: same as groupByGroup. */
	public void buildPlainLines(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		groupByGroup(itemList, rowList);
	}

	/** List mode 2: same as groupByDate. */
	public void buildDateLines(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		groupByDate(itemList, rowList, defaultPattern);
	}

	/** List mode 3: same as groupByDateAndTime. */
	public void buildPriorityLines(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		groupByDateAndTime(itemList, rowList, defaultPattern);
	}

	/** List mode 4: same as groupByTag. */
	public void buildTypeLines(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		groupByTag(itemList, rowList);
	}

	/** Thumbnail list mode 1: same as groupByGroupInRows. */
	public void buildPlainImageLines(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		groupByGroupInRows(itemList, rowList);
	}

	/** Thumbnail list mode 2: same as groupByDateInRows. */
	public void buildDateImageLines(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		groupByDateInRows(itemList, rowList, defaultPattern);
	}

	/** Thumbnail list mode 3: same as groupByDateAndTimeInRows. */
	public void buildPriorityImageLines(final ArrayList<DayCellData> itemList, final ArrayList rowList, final int defaultPattern) {
		groupByDateAndTimeInRows(itemList, rowList, defaultPattern);
	}

	/** Thumbnail list mode 4: same as groupByTagInRows. */
	public void buildTypeImageLines(final ArrayList<DayCellData> itemList, final ArrayList rowList) {
		groupByTagInRows(itemList, rowList);
	}

	/** Same as loadByCriteria: the search screen's query; returns how many memos match. */
	public int search(final MemoSource criteria) {
		return loadByCriteria(criteria);
	}

	/** Same as getMemos: the memos the last search found. */
	public ArrayList<DayCellData> getResults() {
		return getMemos();
	}

	/** Same as setMemos. */
	public void setResults(final ArrayList<DayCellData> memos) {
		setMemos(memos);
	}

	/** Same as loadCreatedInMonthWithFlags. */
	public void load(final int year, final int month, final int flags) {
		// With flags 0 this matches load(year, month), since queryDateRange adds the subflags
		// condition only for flags above zero.
		loadCreatedInMonthWithFlags(year, month, flags);
	}

	/** Same as queryDateRange. */
	public void load(final String column, final int year, final int month, final String order, final int flags, final String where2) {
		// A null order keeps rows in database order, and a null where2 adds no extra condition.
		queryDateRange(column, year, month, order, flags, where2);
	}

	/** Same as queryDateRange (the calendar widget's name). */
	public void loadOrdered(final String column, final int year, final int month, final String order, final int flags, final String where2) {
		queryDateRange(column, year, month, order, flags, where2);
	}

	/** Same as queryDateRange. */
	public void query(final String column, final int year, final int month, final String order, final int flags, final String where2) {
		queryDateRange(column, year, month, order, flags, where2);
	}
}
