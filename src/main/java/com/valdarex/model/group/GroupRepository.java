/*
 * Keeps the memo groups in memory as one shared instance. load reads every memogroup row into a
 * map keyed by upper-cased title, and into a list ordered by a semicolon-joined id string kept in
 * preference slot 4. addGroup, deleteGroup and createDefaultGroups update the map, the list, the
 * database and that string together. The default group's id lives in preference slot 3, and
 * ensureDefaultGroup finds or creates the group it names. getInstance builds and loads the
 * repository on first use; releaseInstance closes it, so the next getInstance reloads from the
 * database.
 */
package com.valdarex.model.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.NilMarker;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.schema.MemoGroupTable;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 그룹파일들을 메모리내에서 관리한다.
 * */
public final class GroupRepository {
	/** single instance */
	protected static GroupRepository instance;
	protected Context context;
	protected DatabaseHelper dbHelper;
	/**
	 * Groups keyed by upper-cased title, so title lookups ignore case; when two rows share a title
	 * only the later one stays here.
	 */
	protected HashMap groupMap;
	/** 그룹 순서대로 표에 들어있는 그룹들 */
	protected ArrayList groupList;
	/** 디폴트그룹 */
	protected Group defaultGroup;
	/**
	 * 0 means not read yet; getDefaultGroupId then reads it from preference slot 3.
	 */
	protected int defaultGroupId;
	protected boolean closed;
	/**
	 * The group dbIds joined by ';' in list order, for example "3;1;7", mirrored to preference
	 * slot 4.
	 */
	protected String groupIds;

	/**
	 * Not synchronized; the first call creates and loads the repository, and later calls ignore
	 * their context argument.
	 */
	public static GroupRepository getInstance(final Context context) {
		if (instance == null) {
			instance = new GroupRepository(context);
			return instance;
		}
		else
			return instance;
	}

	/**
	 * Setting instance to null after close makes the next getInstance build a fresh repository
	 * that reloads from the database.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/** Same as releaseInstance (the backup screens drop the cached groups before a restore). */
	public static void clearCache() {
		releaseInstance();
	}

	protected GroupRepository(final Context context) {
		super();
		this.context = context;
		// Group.init runs before load builds any Group, and close pairs it with Group.release.
		Group.init(context);
		dbHelper = DatabaseHelper.getInstance(context);
		load();
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	public void close() {
		if (!closed) {
			closed = true;
			// Only the map is cleared; groupList keeps its references.
			if (groupMap != null)
				groupMap.clear();
			Group.release();
		}
	}

	/**
	 * 나오는 참조변수를 읽기만 해야한다!
	 * */
	public ArrayList getGroups() {
		// Returns the live list, not a copy, so a caller that changes it changes the repository's
		// order.
		return groupList;
	}

	/**
	 * Counts distinct upper-cased titles, which can be fewer than the list's entries when titles
	 * repeat.
	 */
	public int size() {
		return groupMap.size();
	}

	/**
	 * Rebuilds the map and list from scratch, so it also serves as a refresh; the stored order is
	 * then applied and rewritten whenever it does not match the loaded rows.
	 */
	public void load() {
		if (groupMap == null)
			groupMap = new HashMap(32);
		else
			groupMap.clear();
		if (groupList == null)
			groupList = new ArrayList(32);
		else
			groupList.clear();

		// Indexes groups by dbId so the stored order can pull each one out; whatever remains
		// afterwards had no place in that order.
		final Hashtable tmpTbl = new Hashtable();
		// The do-while reads the current row before moving, so the cursor must arrive positioned
		// on its first row; a null cursor skips reading.
		final Cursor cursor = dbHelper.queryFirst("SELECT * FROM memogroup");
		if (cursor != null) {
			// Loads the default id before the rows are compared against it.
			getDefaultGroupId();
			try {
				do {
					final Group group = new Group(cursor);
					String title = group.getTitle();
					// Rows without a title are left out of both the map and the list.
					if (title != null) {
						groupMap.put(title.toUpperCase(), group);
						tmpTbl.put(group.dbId, group);
						if(group.dbId == defaultGroupId)
							defaultGroup = group;
					}
				} while (cursor.moveToNext());
				// Reached only when rows were read but none matched the stored default id.
				if(defaultGroup == null)
					ensureDefaultGroup();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			} finally {
				DateUtils.closeCursor(cursor);
			}
		}
		// 2: 기본그룹을 아직 만들지 않음, 1: 이미 만들었음
		if (groupMap.isEmpty()) {
			// The flag becomes 1 after the first fill, so an empty table is given the starter
			// groups only once.
			if (Preferences.getInt("group_create_default_flag", 2) == 2) {
				createDefaultGroups();
				Preferences.setInt("group_create_default_flag", 1, true);
			}
		}
		boolean saveGroupIds = false;
		groupIds = Preferences.getString(4, null);
		// The list then follows HashMap iteration order, which is unspecified, and that order is
		// saved.
		if(groupIds == null) {//그룹순서를 지정하지 않은 경우 순서변경 없이 그냥 자동으로 할당한다.
			Iterator itr = groupMap.values().iterator();
			while(itr.hasNext())
				groupList.add(itr.next());
			saveGroupIds = true;
		} else {
			Group grp = null;
			// Example: stored "5;2;9" with rows 2, 5 and 8 gives list 5, 2, then 8 appended; 9 has
			// no row and 8 had no place, so the string is rewritten as "5;2;8".
			ArrayList subStrs = DateUtils.splitToList(groupIds, ";");
			Iterator itr = subStrs.iterator();
			String dbIdString = null;
			int groupDbId = 0;
			while(itr.hasNext()) {
				dbIdString = (String)itr.next();
				groupDbId = Integer.valueOf(dbIdString);
				// remove rather than get, so an id repeated in the string adds its group only
				// once.
				grp = (Group)tmpTbl.remove(groupDbId);
				if(grp != null) { 
					groupList.add(grp);
				} else {
					saveGroupIds = true;//현재 순서변경정보가 부정확하다.
				}
			}
			// Groups missing from the string are appended in Hashtable order, which is
			// unspecified.
			if(!tmpTbl.isEmpty()){
				Enumeration enu = tmpTbl.elements();
				while(enu.hasMoreElements())
					groupList.add(enu.nextElement());
				saveGroupIds = true;//현재 순서변경정보가 부정확하다.
			}
		}
		if(saveGroupIds)
			saveGroupIds();
	}

	/**
	 * Rebuilds the string from the current list order; an empty list sets groupIds to null in
	 * memory but leaves preference slot 4 unchanged.
	 */
	public void saveGroupIds() {
		StringBuilder sb = null;
		final Iterator itr = groupList.iterator();
		Group grp = null;
		while(itr.hasNext()) {
			grp = (Group)itr.next();
			if(sb == null)
				sb = new StringBuilder();
			else
				sb.append(';');
			sb.append(grp.getDbId());
		}
		if(sb != null) {
			groupIds = sb.toString();
			Preferences.setString(4, groupIds);
		} else
			groupIds = null;
	}
	
	/**
	 * Falls back in order: the stored default id, then a group bearing the default-title resource,
	 * then a new group inserted with that title; the chosen id is written to slot 3.
	 */
	public Group ensureDefaultGroup() {
		if(defaultGroup == null) {
			defaultGroup = getGroupById(defaultGroupId);
			if(defaultGroup == null) {
				String defaultTitle = ResourceHelper.getString(ResourceIds3.group_default_title);
				// getGroupByTitle falls back to defaultGroup, which is null here, so a miss still
				// yields null.
				defaultGroup = getGroupByTitle(defaultTitle);
				if(defaultGroup == null) {
					defaultGroup = new Group(0, 0);
					defaultGroup.setTitle(defaultTitle);
					groupMap.put(defaultTitle.toUpperCase(), defaultGroup);
					groupList.add(defaultGroup);
					// getDbId below reads the id that a successful insert sets on the group.
					this.insertGroup(defaultGroup);
				}
				defaultGroupId = defaultGroup.getDbId();
				Preferences.setInt(3, defaultGroupId);
			}
		}
		return defaultGroup;
	}

	public String getDefaultGroupTitle() {
		return defaultGroup != null? defaultGroup.getTitle() : "";
	}

	/**
	 * 0 also means not loaded, so a stored 0 is read again on every call.
	 */
	public int getDefaultGroupId() {
		if (defaultGroupId == 0)
			defaultGroupId = Preferences.getInt(3, 0);
		return defaultGroupId;
	}

	/**
	 * Ids of 0 or less, and ids not in the list, leave the current default unchanged.
	 */
	public void setDefaultGroupId(final int newDefaultGroupId) {
		final Group newDefaultGroup = getGroupById(newDefaultGroupId);
		if ((newDefaultGroupId > 0) && (newDefaultGroup != null)) {
			defaultGroup = newDefaultGroup;
			defaultGroupId = newDefaultGroupId;
			Preferences.setInt(3, defaultGroupId);
		}
	}

	/**
	 * Creates the default themes, then a default group and five starter groups; each enters the
	 * map and list only if saved, and their ids become the stored order.
	 */
	protected void createDefaultGroups() {
		final MemoSettingsFactory tmf = MemoSettingsFactory.getInstance(context);
		tmf.createDefaultThemes();

		final String[] tagNames = ResourceHelper.getStringArray(ResourceIds.init_create_tagnames);
		final StringBuilder idstrBuf = new StringBuilder();
		final ContentValues values = new ContentValues();
		
		String title = ResourceHelper.getString(ResourceIds3.group_default_title);
		Group group = null;
		// 기본그룹을 생성한다.
		final MemoSettings thema1 = tmf.getCurrentTheme();
		MemoSettings thema = null;
		defaultGroup = new Group(15, -1);
		defaultGroup.setTitle(title);
		defaultGroup.changeTags(String.format("%c%s%c%c%s%c", '[', tagNames[3], ']', '[', tagNames[9], ']'));
		defaultGroup.setThema(thema1);
		if (saveGroup(defaultGroup, values)) {
			groupMap.put(title.toUpperCase(), defaultGroup);
			idstrBuf.append(defaultGroup.getDbId());
			groupList.add(defaultGroup);
		}
		// The id is stored even when saveGroup returned false.
		defaultGroupId = defaultGroup.dbId;
		Preferences.setInt(3, defaultGroupId);
		
		// The five arrays below are parallel: entry i of each configures starter group i, whose
		// title comes from resource id default_groupname1 + i, so those ids must be consecutive.
		final String[][] tagNamesList = new String[][] { {tagNames[8], null}, {tagNames[1], null}, 
			{tagNames[2], null}, {tagNames[5], tagNames[6]}, {tagNames[7], null} };
		final int[] icons = new int[] { 8, 17, 39, 55, 41 };
		final int[] bgIndexes = new int[] { 57, 12, 17, 63, 48 };
		final int[] themeNos = new int[] { 10, 3, 2, 4, 7 };

		String[] groupTitles = ResourceHelper.getStringArray(ResourceIds.group_bg_colors);
		for(int i = 0 ; i < icons.length ; i++) {
			title = ResourceHelper.getString(ResourceIds3.default_groupname1 + i);
			// bgIndexes pick colour strings from the group_bg_colors array, which Color.parseColor
			// turns into ints.
			group = new Group(icons[i], Color.parseColor(groupTitles[bgIndexes[i]]));
			group.setTitle(title);
			// A theme that fails to load falls back to the current theme.
			if ((thema = tmf.loadTheme(themeNos[i])) == null)
				thema = thema1;
			group.setThema(thema);
			// Two names give "[a][b]", one gives "[a]", and a null first name leaves the tags
			// unset.
			if (tagNamesList[i][0] != null)
				if (tagNamesList[i][1] != null)
					group.changeTags(String.format("%c%s%c%c%s%c", '[', tagNamesList[i][0], ']', '[',
							tagNamesList[i][1], ']'));
				else
					group.changeTags("[" + tagNamesList[i][0] + "]");
			// values is shared across the inserts, so the previous group's columns are cleared
			// first.
			values.clear();
			if (saveGroup(group, values)) {
				groupMap.put(title.toUpperCase(), group);
				groupList.add(group);
				idstrBuf.append(';').append(group.getDbId());
			}
		}
		// Example: saves giving ids 1 to 6 store "1;2;3;4;5;6".
		Preferences.setString(4, idstrBuf.toString());
	}

	public boolean containsTitle(final String title) {
		return (title != null) ? groupMap.containsKey(title.toUpperCase()) : false;
	}

	/**
	 * With checkDuplicate set, a title already present (ignoring case) is rejected; otherwise the
	 * group is inserted, then added to the map, the list and the order string.
	 */
	public boolean addGroup(Group grp, boolean checkDuplicate) {
		boolean result = false;
		if ((grp != null) && (!checkDuplicate || !containsTitle(grp.getTitle()))) {
			if(this.insertGroup(grp)) {
				final String title = grp.getTitle();
				// A null title goes under the null key, which HashMap permits.
				groupMap.put(title != null ? title.toUpperCase() : null, grp);
				groupList.add(grp);
				if(groupIds != null)
					groupIds += ";" + grp.getDbId();
				else
					groupIds = String.valueOf(grp.getDbId());
				Preferences.setString(4, groupIds);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Unknown or null titles return the default group rather than null.
	 */
	public Group getGroupByTitle(final String groupKey) {
		Group group = (groupKey != null) ? (Group) groupMap.get(groupKey.toUpperCase()) : null;
		return (group == null) ? defaultGroup : group;
	}

	/**
	 * Linear scan of the list; ids of 0 or less return null without scanning.
	 */
	public Group getGroupById(int dbId) {
		Group result = null;
		if(dbId > 0) {
			Iterator itr = groupList.iterator();
			Group grp = null;
			while(itr.hasNext()) {
				grp = (Group)itr.next();
				if(grp != null 
					&& grp.dbId == dbId) {
					result = grp;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @return 목록 내 위치. 찾지 못하면 -1
	 * */
	public int indexOfGroup(int dbId) {
		if(dbId > 0) {
			Group grp = null;
			int i = 0;
			Iterator itr = groupList.iterator();
			while(itr.hasNext()) {
				grp = (Group)itr.next();
				if(grp != null 
					&& grp.dbId == dbId) {
					return i;
				}
				i++;
			}
		}
		return -1;
	}

	/**
	 * Unlike getGroupById this scans for any id, returning defaultTitle when none matches.
	 */
	public String getTitle(int dbId, String defaultTitle) {
		String title = defaultTitle;
		Group grp = null;
		Iterator itr = groupList.iterator();
		while(itr.hasNext()) {
			grp = (Group)itr.next();
			if(grp != null 
				&& grp.dbId == dbId) {
				title = grp.getTitle();
				break;
			}
		}
		return title;
	}

	public boolean deleteGroupById(int dbId) {
		return deleteGroup(getGroupById(dbId));
	}

	/**
	 * The group leaves the map and list first, so ensureDefaultGroup cannot pick it again; its
	 * memos are then moved to the possibly new default id before its row is deleted.
	 */
	public boolean deleteGroup(final Group grp) {
		final int dbId = (grp != null) ? grp.getDbId() : 0;
		boolean result = false;
		if (dbId > 0) {
			groupMap.remove(grp.getUpperTitle());
			groupList.remove(grp);
			if (dbId == getDefaultGroupId()) {
				defaultGroup = null;
				defaultGroupId = 0;
				ensureDefaultGroup();
			}
			// 그 메모라에 전부 group>>defaultGroup 바꾸고
			ContentValues contents = dbHelper.resetValues();
			contents.put("groupdbid", defaultGroupId);
			dbHelper.updateWhere("memo", "groupdbid", dbId, contents);
			// 그룹들에서 없앤다.
			if(dbHelper.deleteById("memogroup", dbId)) {
				saveGroupIds();
			}
			// True for any positive id, even when the row delete failed; saveGroupIds runs only
			// after a successful delete.
			result = true;
		}
		return result;
	}

	public void applyThema(final MemoSettings nthem) {
		if(nthem != null) {
			Group grp = null;
			Iterator itr = groupList.iterator();
			while(itr.hasNext()) {
				grp = (Group)itr.next();
				// Groups sharing this theme's id get the new object in place of their old one.
				if (grp.themaDbId == nthem.id) {
					grp.thema = nthem;
				}
			}
		}
	}

	/**
	 * Returns null rather than an empty array, and the titles follow map order, not the list.
	 */
	public String[] getTitles() {
		if (groupMap.isEmpty())
			return null;

		final String[] titles = new String[groupMap.size()];
		int ti = 0;
		Iterator itr = groupMap.values().iterator();
		while(itr.hasNext())
			titles[ti++] = ((Group)itr.next()).getTitle();
		return titles;
	}

	public boolean insertGroup(final Group group) {
		return saveGroup(group, new ContentValues());
	}

	/**
	 * Fills values and inserts a new memogroup row; on success the returned row id becomes the
	 * group's dbId, while -1 returns false. Callers that reuse values must clear it.
	 */
	public boolean saveGroup(final Group group, final ContentValues values) {
		if (group != null) {
			values.put(MemoGroupTable.iconColumn, group.getIconIndex());
			values.put("bgpattern", group.getBgPattern());
			values.put("title", group.getTitle());
			values.put("thema_dbid", group.getThemaDbId());
			final PassCode passcode = group.getLock();
			if ((passcode != null) && passcode.isSet())
				values.put("passwd", passcode.getEncryptedPassNums());
			else
				values.put("passwd", NilMarker.nilBytes);
			values.put("create_yyyymmdd", group.getCreateDate());
			values.put("flags", group.getFlags());
			values.put("option", group.getRawOptions());
			final long generatedId = dbHelper.insertRow("memogroup", values);
			if (generatedId != -1) {
				group.setDbId((int)generatedId);
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder("[GROUPMGR ");
		buf.append("] \n");
		final Iterator itrr = groupMap.keySet().iterator();
		while (itrr.hasNext()) {
			buf.append(itrr.next()).append(',');
		}
		return buf.toString();
	}

	// Names other screens call the members above by.

	/** Same as getGroupById. */
	public Group findById(final int dbId) {
		return getGroupById(dbId);
	}

	/** Same as getGroupById. */
	public Group findGroup(final int dbId) {
		return getGroupById(dbId);
	}

	/** Same as getDefaultGroupTitle. */
	public String getCurrentGroupName() {
		return getDefaultGroupTitle();
	}

	/** Same as ensureDefaultGroup. */
	public Group getDefaultGroup() {
		return ensureDefaultGroup();
	}

	/** Same as indexOfGroup. */
	public int indexOf(final int dbId) {
		return indexOfGroup(dbId);
	}

	/** Same as getGroups. */
	public ArrayList getAll() {
		return getGroups();
	}

	/** Same as load. */
	public void reload() {
		load();
	}

	/** Same as saveGroupIds. */
	public void save() {
		saveGroupIds();
	}

	/** Same as getDefaultGroupId. */
	public int getSelectedId() {
		return getDefaultGroupId();
	}

	/** Same as deleteGroupById. */
	public boolean deleteGroup(final int dbId) {
		return deleteGroupById(dbId);
	}

	/** Same as deleteGroupById. */
	public boolean delete(final int dbId) {
		return deleteGroupById(dbId);
	}


	/** Same as getTitles. */
	public String[] getGroupNames() {
		return getTitles();
	}

	/** Same as getGroupByTitle. */
	public Group findByName(final String groupKey) {
		return getGroupByTitle(groupKey);
	}
}
