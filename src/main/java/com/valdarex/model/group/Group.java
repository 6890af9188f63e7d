/*
 * Holds one memo group: a row of the memogroup table, plus the tags, memo kinds and template
 * parsed from its option string. Static init must run first, because the database methods and the
 * no-argument and icon constructors use the shared DatabaseHelper and theme store it sets. A group
 * is built from a cursor row, or fresh with the current theme. Tag changes rewrite rawOptions and,
 * once the group has a positive dbId, write that column straight away; save and savePassword write
 * the whole row or just the password blob.
 */
package com.valdarex.model.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.common.NilMarker;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.schema.MemoGroupTable;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds;

import java.util.StringTokenizer;

/**
 * 그룹
 */
public final class Group
{
	// static
	private static DatabaseHelper		database	= null;
	/**
	 * Supplies the current theme to the two constructors that don't read a cursor; it is null
	 * until init runs.
	 */
	private static MemoSettingsFactory	themaStore	= null;

	public static int[] iconResIds;
	/** Entry names of the iconResIds drawables, in the same order (for the icon picker). */
	public static String[] iconNames;

	public static void init(final Context context)
	{
		database = DatabaseHelper.getInstance(context);
		themaStore = MemoSettingsFactory.getInstance(context);

		iconResIds = ResourceHelper.getResourceIdArray(ResourceIds.groupIconResIds, Drawables.icons8_g00_info);
		iconNames = new String[iconResIds.length];
		// Each entry name comes from the context's resources, so iconNames[i] names the drawable
		// at iconResIds[i]; an unknown id makes getResourceEntryName throw.
		for (int i = 0; i < iconResIds.length; i++)
			iconNames[i] = context.getResources().getResourceEntryName(iconResIds[i]);
	}

	public static void release()
	{
		// After this, the database-backed methods and the two constructors that don't read a
		// cursor dereference null until init runs again.
		database = null;
		themaStore = null;
		iconResIds = null;
	}

	/**
	 * 비밀번호 설정여부 확인.
	 */
	public static final boolean hasPassword(final int groupId)
	{
		boolean exist = false;

		// db 쿼리
		final Cursor cursor = database.queryFirst("SELECT passwd FROM memogroup WHERE _id = " + groupId + " LIMIT 1");
		if (cursor != null)
		{
			byte[] bytes;
			// A group counts as locked only when its row exists and the passwd blob is neither SQL
			// NULL nor the nil marker that savePassword writes when there is no lock.
			if (cursor.moveToFirst() && (bytes = cursor.getBlob(0)) != null && !NilMarker.isNil(bytes))
				exist = true;
			DateUtils.closeCursor(cursor);
		}
		return exist;
	}

	/**
	 * 아이템의 그룹비밀번호 설정여부 확인.
	 */
	public static final boolean hasPasswordForItem(final int itemId)
	{
		final int groupId = MemoSession.getGroupDbId(itemId);
		// An id of zero or less means the memo has no group, so it reports no password without
		// querying.
		if (groupId > 0)
			return hasPassword(groupId);

		return false;
	}

	public int		dbId;
	private String	rawOptions;
	private String	title;
	private String	tags;
	private String	memoKinds;
	private String	template;
	/**
	 * Holds up to five positive kind values parsed from memoKinds; only the first kindCount
	 * entries matter, and the rest stay 0.
	 */
	private int		kinds[];
	private int		kindCount;
	private int		iconIndex;
	private int		bgPattern	= -1;
	private int		parentDbId;
	public int		themaDbId;
	public MemoSettings	thema;
	/**
	 * Null when the group has no lock; setLock replaces it with copies and releases the old one.
	 */
	private PassCode	lockKey;		// 그룹키
	private int		createDate;
	private int		flags;

	public Group()
	{
		// Picks a random index from 0 to 93: Math.random() is below 1.0, so the product is below
		// 94, and the cast truncates.
		iconIndex = (int) (Math.random() * 94.0);
		bgPattern = -1;
		// The group takes the theme current at creation, together with its id.
		thema = themaStore.getCurrentTheme();
		themaDbId = thema.id;
		createDate = ProStatus.dayNumber;
	}

	public Group(final int icon, final int bgPattern)
	{
		iconIndex = icon;
		this.bgPattern = bgPattern;
		thema = themaStore.getCurrentTheme();
		themaDbId = thema.id;
		createDate = ProStatus.dayNumber;
	}

	/**
	 * Reads columns by position, so the query must select, in order: id, parent id, icon,
	 * bgpattern, title, theme id, passwd blob, creation date, flags and option string, the same
	 * columns save writes. thema stays null here, and getThema loads it on first use.
	 */
	public Group(final Cursor c)
	{
		dbId = c.getInt(0);
		parentDbId = c.getInt(1);
		iconIndex = c.getInt(2);
		bgPattern = c.getInt(3);
		title = c.getString(4);
		themaDbId = c.getInt(5);

		byte[] bytes;

		if ((bytes = c.getBlob(6)) != null && !NilMarker.isNil(bytes))
			lockKey = new PassCode(bytes);

		createDate = c.getInt(7);
		flags = c.getInt(8);

		// Parses tags, memo kinds and template from the stored option string without writing it
		// back.
		loadOptions(c.getString(9), true, false);
	}

	/**
	 * 데이터 동일성 점검.
	 */
	@Override
	public boolean equals(final Object other)
	{
		if (this == other) return true;
		if (!(other instanceof Group)) return false;
		// Tags, memo kinds and template need no comparison of their own, because all three are
		// parsed from rawOptions, which is compared; lock keys go through PassCode.equals when
		// present.
		final Group group = (Group) other;

		// 간단한 비교부터 수행하고 복잡하고 긴 문자열 비교는 나중에
		return (dbId == group.dbId) && (parentDbId == group.parentDbId) && (iconIndex == group.iconIndex) && (themaDbId == group.themaDbId)
				&& (bgPattern == group.bgPattern) && (createDate == group.createDate) && (flags == group.flags)
				&& DateUtils.equalsIgnoreCaseOrDefault(title, group.title, false)
				&& DateUtils.equalsIgnoreCaseOrDefault(rawOptions, group.rawOptions, false) && ((lockKey == null)? (group.lockKey == null) : lockKey.equals(group.lockKey));
	}

	/**
	 * 메모그룹 아이디
	 */
	public int getDbId()
	{
		return dbId;
	}

	public void setDbId(final int dbId)
	{
		this.dbId = dbId;
	}

	/**
	 * 그룹아이콘 인덱스
	 */
	public int getIconIndex()
	{
		return iconIndex;
	}

	/**
	 * 그룹아이콘
	 */
	public int getIconResId()
	{
		// Falls back to Drawables.icons8_g01_hibernate when init has not run or iconIndex is past
		// the end of the array.
		return ((iconResIds != null) && (iconIndex < iconResIds.length)? iconResIds[iconIndex] : Drawables.icons8_g01_hibernate);
	}

	public void setIconIndex(final int iconIndex)
	{
		this.iconIndex = iconIndex;
	}

	/**
	 * 그룹명
	 */
	public String getTitle()
	{
		return title;
	}

	public String getUpperTitle()
	{
		return (title != null) ? title.toUpperCase() : null;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	/**
	 * 배경무늬 설정여부
	 */
	public boolean hasBgPattern()
	{
		// Only 0 means no pattern, so the -1 set by the no-argument constructor also counts as
		// having one.
		return bgPattern != 0;
	}

	/**
	 * 배경무늬
	 */
	public int getBgPattern()
	{
		return bgPattern;
	}

	public void setBgPattern(final int bgPattern)
	{
		this.bgPattern = bgPattern;
	}

	public MemoSettings getThema()
	{
		// Loads lazily: a cursor-built group has only themaDbId, so the first call queries the
		// themas table. An id of zero or less, or a null cursor, gives a default MemoSettings,
		// which is then cached.
		if (this.thema == null)
		{
			if (themaDbId > 0)
			{
				final Cursor cursor = database.queryFirst("SELECT * FROM themas WHERE _id = " + themaDbId);
				if (cursor != null)
				{
					this.thema = new MemoSettings(cursor);
					DateUtils.closeCursor(cursor);
				}
				else
				{
					this.thema = new MemoSettings();
				}
			}
			else
			{
				this.thema = new MemoSettings();
			}
		}
		return this.thema;
	}

	public void setThema(final MemoSettings thema)
	{
		// A null argument is ignored, so the theme can't be cleared through this method.
		if (thema != null)
		{
			this.thema = thema;
			this.themaDbId = (this.thema != null)? this.thema.id : 0;
		}
	}

	public int getThemaDbId()
	{
		return themaDbId;
	}

	public boolean hasLock()
	{
		// A key object that exists but is not set still counts as unlocked.
		return (lockKey != null)? lockKey.isSet() : false;
	}

	public int[] getLockKeys()
	{
		return hasLock()? lockKey.getPassNums() : null;
	}

	public PassCode getLock()
	{
		return lockKey;
	}

	public int getCreateDate()
	{
		return createDate;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean setLock(final PassCode lockKey, final boolean dbSave)
	{
		// Returns false and skips the save when nothing changes (both keys null, or the stored key
		// equals the new one). Otherwise it stores lockKey.copy() rather than the caller's object,
		// releasing the old key first. With dbSave, the result is savePassword's, which is false
		// while dbId is 0.
		if (this.lockKey == null)
		{
			if (lockKey == null)
				return false;

			this.lockKey = lockKey.copy();
		}
		else
		{
			if (this.lockKey.equals(lockKey))
				return false;

			this.lockKey.release();
			this.lockKey = (lockKey != null)? lockKey.copy() : null;
		}

		return (dbSave)? savePassword() : true;
	}

	public String getRawOptions()
	{
		return rawOptions;
	}

	public String getTags()
	{
		return tags;
	}

	public String getTagsWithHash()
	{
		return TagRepository.formatTags(tags, "#");
	}

	public String getTemplate()
	{
		return template;
	}

	public void setTemplate(final String template)
	{
		this.template = template;
	}

	public String getMemoKinds()
	{
		return memoKinds;
	}

	public void setMemoKinds(final String memoKinds)
	{
		this.memoKinds = memoKinds;
		parseMemoKinds();
	}

	public int[] getKinds()
	{
		// Returns the whole five-slot array, so callers stop at the first 0; returns null when no
		// positive kind was parsed.
		return ((kindCount > 0)? kinds : null);
	}

	public boolean removeTag(final String tag)
	{
		boolean tagRemoved = false;

		if (tags != null)
		{
			final int stringLen = tags.length();
			if (stringLen == 0)
				return false;

			// Empty tags or an empty tag remove nothing, and rawOptions stays untouched.
			final int tagLen = tag.length();
			if (tagLen == 0)
				return false;

			// Removes only the first match that starts a tag (at 0 or after ']'). For example,
			// removing "[a]" from "[[a]][a]" leaves "[[a]]".
			int index = tags.indexOf(tag);
			while (index > 0 && tags.charAt(index - 1) != ']')
				index = tags.indexOf(tag, index + 1);
			if (index > 0)
			{
				final String first = tags.substring(0, index);
				// Example: removing "[a]" from "[b][a]" finds index 3, whose preceding char is
				// ']', and 3 + 3 reaches the length 6, so only "[b]" is kept.
				if (index + tagLen < stringLen)
				{
					final String second = tags.substring(index + tagLen, stringLen);
					tags = first + second;
				}
				else
				{
					tags = first;
				}
			}
			else if (index == 0)
			{
				// A match at 0 that is the whole string leaves null, which setTags turns into
				// removing the tags option; otherwise the rest is kept, e.g. "[a][b]" minus "[a]"
				// gives "[b]".
				if (tags.equals(tag))
				{
					tags = null;
				}
				else
				{
					tags = tags.substring(index + tagLen, stringLen);
				}
			}
			else
			{
				// 태그가 없음
				return false;
			}

			// this.tags already holds the new value, so the equality check is turned off; with it
			// on, setTags would see no change and leave rawOptions and the database unchanged.
			tagRemoved = setTags(tags, false);
		}

		return tagRemoved;
	}

	public boolean changeTags(final String newTags)
	{
		return setTags(newTags, true);
	}

	public boolean setTags(final String newTags, final boolean checkEquality)
	{
		final String optionString;

		// With checkEquality on, a case-insensitive match with the current tags skips all work and
		// returns true.
		if (!checkEquality || !DateUtils.equalsIgnoreCaseOrDefault(this.tags, newTags, true))
		{
			if (newTags != null)
			{
				optionString = JsonValueParser.setParamWithFlag(this.rawOptions, "tags", JsonValueParser.escapeParamValue(newTags), true);
				// For a group with dbId 0, only the in-memory fields change. For a stored group,
				// they change only after the option column update succeeds, so memory and database
				// stay in step.
				if (optionString != null && (this.dbId == 0 || saveRawOptions(optionString)))
				{
					this.rawOptions = optionString;
					this.tags = newTags;
				}
				else
				{
					return false;
				}
			}
			else
			{
				optionString = JsonValueParser.removeParam(this.rawOptions, "tags");
				if (this.dbId == 0 || saveRawOptions(optionString))
				{
					this.rawOptions = optionString;
					this.tags = newTags;
				}
				else
				{
					return false;
				}
			}
		}

		return true;
	}

	public void parseMemoKinds()
	{
		// Example: "3;0;x;7" gives kinds {3, 7, 0, 0, 0} and kindCount 2, because tokens that are
		// non-positive or parse to the default 0 are skipped; a sixth positive value ends the
		// loop.
		this.kindCount = 0;
		if (memoKinds != null)
		{
			// 최대 5개까지 저장
			final int maxValue = 5;
			// A new array is made on each call, so an array that getKinds returned earlier is not
			// overwritten.
			this.kinds = new int[maxValue];
			final StringTokenizer st = new StringTokenizer(memoKinds, ";");
			int value;
			while (st.hasMoreTokens())
			{
				value = DateUtils.parseIntOrDefault(st.nextToken(), 0);
				if (value > 0)
				{
					if (this.kindCount < maxValue)
					{
						this.kinds[this.kindCount++] = value;
					}
					else
					{
						break;
					}
				}
			}
		}
		else
		{
			this.kinds = null;
		}
	}

	public boolean savePassword()
	{
		if (dbId > 0)
		{
			// Writes the encrypted pass numbers, or NilMarker.nilBytes when no lock is set;
			// hasPassword and the cursor constructor read the marker back as unlocked.
			return database.updateBlobColumn("memogroup", dbId, "passwd", lockKey != null && lockKey.isSet()? lockKey.getEncryptedPassNums() : NilMarker.nilBytes);
		}

		return false;
	}

	public boolean save()
	{
		// Updates an existing row only: a group with dbId 0 has no row, so nothing is inserted and
		// false is returned.
		if (dbId > 0)
		{
			final ContentValues cv = new ContentValues();
			cv.put("parent_dbid", parentDbId);
			cv.put(MemoGroupTable.iconColumn, iconIndex);
			cv.put("bgpattern", bgPattern);
			cv.put("title", title);
			cv.put("thema_dbid", getThemaDbId());

			if (hasLock())
				cv.put("passwd", lockKey.getEncryptedPassNums());
			else
				cv.put("passwd", NilMarker.nilBytes);

			cv.put("create_yyyymmdd", createDate);
			cv.put("flags", flags);
			cv.put("option", rawOptions);

			return database.updateById("memogroup", dbId, cv);
		}

		return false;
	}

	public boolean saveRawOptions(final String options)
	{
		// Writes only when the options differ case-insensitively from the current ones, and
		// changes rawOptions only after the column update succeeds.
		if (!DateUtils.equalsIgnoreCaseOrDefault(this.rawOptions, options, true) && database.updateColumn("memogroup", this.dbId, "option", options))
		{
			this.rawOptions = options;
			return true;
		}

		return false;
	}

	public void loadOptions(final String options, boolean firstLoading, boolean updateDb)
	{
		// With updateDb, a failed or skipped write keeps the old rawOptions, and the fields below
		// are then parsed from that old string instead of from options.
		if (updateDb)
		{
			saveRawOptions(options);
		}
		else
		{
			this.rawOptions = options;
		}

		String escapedStr;
		if ((escapedStr = JsonValueParser.getStringParam(this.rawOptions, "tags", null)) != null)
		{
			this.tags = JsonValueParser.unescapeParamValue(escapedStr);
		}
		else
		{
			this.tags = null;
		}

		if ((this.memoKinds = JsonValueParser.getStringParam(this.rawOptions, "memokinds", null)) != null)
		{
			parseMemoKinds();
		}
		else
		{
			// Without a memokinds option, both kinds and its count are cleared, so getKinds
			// returns null.
			this.kinds = null;
			this.kindCount = 0;
		}

		this.template = JsonValueParser.getStringParam(this.rawOptions, "template", null);
	}

	@Override
	public String toString()
	{
		return "";
	}

	// Names other screens call the members above by.

	/** Same as getDbId. */
	public int getId() {
		return getDbId();
	}

	/** Same as getDbId. */
	public int getDbid() {
		return getDbId();
	}

	/** Same as getTitle. */
	public String getName() {
		return getTitle();
	}

	/** Same as hasLock. */
	public boolean isLocked() {
		return hasLock();
	}

	/** Same as getIconResId. */
	public int getIconRes() {
		return getIconResId();
	}

	/** Same as getThema. */
	public MemoSettings getStyle() {
		return getThema();
	}

	/** Same as getTemplate. */
	public String getDefaultText() {
		return getTemplate();
	}

	/** Same as getBgPattern. */
	public int getBackgroundColor() {
		return getBgPattern();
	}

	/** Same as getBgPattern. */
	public int getColor() {
		return getBgPattern();
	}

	/** Same as hasBgPattern. */
	public boolean hasBackgroundColor() {
		return hasBgPattern();
	}

	/** Same as getLockKeys. */
	public int[] getPasscode() {
		return getLockKeys();
	}

	/** Same as setTags(newTags, true). */
	public boolean setTags(final String newTags) {
		return setTags(newTags, true);
	}

	/** Same as getKinds: the sub-memo kinds a new memo of this group starts with. */
	public int[] getDefaultSubmemoTypes() {
		return getKinds();
	}

	/** Same as getTags: the tags a new memo of this group starts with. */
	public String getDefaultTags() {
		return getTags();
	}

	/** The priority a memo moved into this group takes (option "priority", else 0). */
	public int getDefaultPriority() {
		// Read from rawOptions on every call rather than cached like tags and template.
		return JsonValueParser.getIntParam(rawOptions, "priority", 0);
	}

	/** Same as hasPasswordForItem: whether the group of the memo with this id is locked. */
	public static boolean isLocked(final int memoId) {
		// Static overload taking a memo id, unlike the instance isLocked, which checks this
		// group's own key.
		return hasPasswordForItem(memoId);
	}

}
