/*
 * Holds one row of the memo table with its sub-memos, tags, location, thumbnail and lock, and
 * writes changes back to the database. The static init must run before any session is built,
 * because the constructors and savers use the static context, db and tagParser. Setters either
 * write one column at once (updateDb true) or queue it in pendingValues. save then flushes the
 * queue: saveNew inserts the row and then its sub-memos, and saveUpdate rebuilds subflags and
 * subids from the sub-memo list. The subids string lists entries of a two-digit kind followed by
 * an id, separated by semicolons, and both parseSubMemos and deleteSubMemos decode it. Static
 * helpers delete rows, set single columns by memo id and build 128x192 thumbnails.
 */
package com.valdarex.model.memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.Pinpoint;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.submemo.CashSubmemoModel;
import com.valdarex.model.submemo.DiarySubmemo;
import com.valdarex.model.submemo.LocationSubmemo;
import com.valdarex.model.submemo.Memo;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.submemo.ShoppingMemo;
import com.valdarex.model.submemo.TaskSubmemo;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.submemo.VoiceNote;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class MemoSession {
	
	/**
	 * Shared by every session and set only by init; they stay null until init has run.
	 */
	protected static Context context;
	protected static DatabaseHelper db;
	protected static TagRepository tagParser;

	protected Group group;
	protected int dbId;
	protected int groupDbId;
	protected int flags;
	protected int level;
	protected PassCode password;
	protected int subFlags;
	protected String subIds;
	protected int geoDbId;
	protected String option;
	protected DateTimeValue createdTime;
	protected DateTimeValue updatedTime;
	protected ArrayList<Tag> tags;
	protected ArrayList<SubmemoModel> subMemos;
	protected ArrayList<SubmemoModel> listeners;
	/**
	 * Column changes queued while updateDb is false on a saved memo. saveUpdate and saveSubsOnly
	 * flush and clear it, and saveNew reuses the same map as the insert values.
	 */
	protected ContentValues pendingValues;
	/**
	 * Set by parseSubMemos and reset by clearSubMemos; isLoaded needs it together with a saved
	 * row.
	 */
	protected boolean parsed;
	/**
	 * Makes release run only once, so an explicit release followed by finalize does no double
	 * work.
	 */
	protected boolean released;

	/**
	 * Wires the static database and tag helpers and hands the same context and db to SubmemoModel.
	 * Call it before constructing from a cursor or saving.
	 */
	public static void init(final Context context) {
		MemoSession.context = context;
		db = DatabaseHelper.getInstance(context);
		tagParser = TagRepository.getInstance(context);
		SubmemoModel.init(context, db);
	}
	
	/**
	 * Returns null when memoId is 0 or less, when no cursor comes back or when the row is missing.
	 * The constructor copies every column it needs, so the cursor can be closed right after.
	 */
	public static MemoSession load(final Context context, final long memoId, boolean withSubMemos) {
		MemoSession data = null;
		if (memoId > 0) {
			final Cursor cr = DatabaseHelper.getInstance(context).queryFirst("SELECT * FROM memo WHERE _id = " + memoId);
			if (cr != null) {
				if (cr.moveToFirst()) {
					data = new MemoSession(cr, withSubMemos);
				}
				DateUtils.closeCursor(cr);
			}
		}
		return data;
	}
	public MemoSession(Group g) {
		initLists();
		this.level = 0;
		this.group = g;
		createdTime = new DateTimeValue();
		updatedTime = new DateTimeValue(createdTime);
	}
	public MemoSession(Group g, int y, int ymd, int hms) {
		initLists();
		this.group = g;
		this.level = y;
		createdTime = new DateTimeValue(ymd, hms);
		updatedTime = new DateTimeValue(createdTime);
	}
	/**
	 * Reads the memo columns by position 0 to 15, so the SELECT * column order must match these
	 * indexes. The group is resolved last, and sub-memos are read only when withSubMemos is set.
	 */
	public MemoSession(final Cursor cr, boolean withSubMemos) {
		initLists();
		dbId = cr.getInt(0);
		groupDbId = cr.getInt(1);
		flags = cr.getInt(2);
		level = cr.getInt(3);
		// Only the presence of the blob is checked here. The PassCode itself comes from
		// loadInstance, not from the stored bytes.
		byte[] pass = cr.getBlob(4);
		if (pass != null) {
			password = PassCode.loadInstance();
		}
		subFlags = cr.getInt(5);
		subIds = cr.getString(6);
		title = cr.getString(7);
		tagString = cr.getString(8);
		tagParser.findTags(tagString, tags);
		geoDbId = cr.getInt(9);
		if (geoDbId>0) {
			geoData = new Pinpoint(geoDbId);
		}
		setThumbnail(cr.getBlob(10));
		createdTime = new DateTimeValue(cr.getInt(11), cr.getInt(12));
		updatedTime = new DateTimeValue(cr.getInt(13), cr.getInt(14));
		setOptionInternal(cr.getString(15));
		loadGroup(context);
		if (withSubMemos) {
			parseSubMemos();
		}
	}
	/**
	 * listeners is left null here and is created by the first addListener.
	 */
	protected void initLists() {
		tags = new ArrayList<Tag>();
		subMemos = new ArrayList<SubmemoModel>(4);
		pendingValues = new ContentValues(16);
	}
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	/**
	 * Clears the sub-memos before nulling the list, and releases listeners without validating
	 * them. After this call the lists and pendingValues are null, so the session must not be used
	 * again.
	 */
	public void release() {
		if (!released) {
			released = true;
			if (pendingValues != null) {
				pendingValues.clear();
				pendingValues = null;
			}
			if (tags != null) {
				tags.clear();
				tags = null;
			}
			group = null;
			password = null;
			option = null;
			subIds = null;
			title = null;
			tagString = null;
			updatedTime = null;
			createdTime = null;
			recycleThumbnail();
			clearSubMemos();
			subMemos = null;
			releaseListeners(false);
		}
	}
	/**
	 * Each sub-memo is released before the list is emptied. parsed goes false, so isLoaded reports
	 * false until parseSubMemos runs again.
	 */
	public void clearSubMemos() {
		parsed = false;
		if (!subMemos.isEmpty()) {
			for (SubmemoModel sub : subMemos) {
				sub.release();
			}
			subMemos.clear();
		}
	}
	protected void setOptionInternal(String option) {
		this.option = option;
	}
	/**
	 * A groupDbId with no matching group falls back to the default group and takes its id. Only
	 * the fields change here; the row's groupdbid column is not written.
	 */
	protected void loadGroup(Context context) {
		GroupRepository repository = GroupRepository.getInstance(context);
		this.group = repository.getGroupById(groupDbId);
		if (group == null) {
			this.group = repository.ensureDefaultGroup();
			this.groupDbId = group.getDbId();
		}
	}
	/**
	 * Decodes subIds into sub-memo objects. For example, the entry "0312" gives kind 10*0+3 = 3
	 * and id 12, which loads through PairModel.loadPhoto. Entries whose id is 0 or does not parse
	 * are skipped, and an unknown kind adds nothing. When subIds is null or empty, the existing
	 * list is left as it is and 0 is returned, though parsed still becomes true.
	 */
	public int parseSubMemos() {
		parsed = true;
		int count = 0;
		if ((subIds != null) && (subIds.length() > 0)) {
			StringTokenizer st = new StringTokenizer(subIds, ";");
			if (!subMemos.isEmpty()) {
				subMemos.clear();
			}
			SubmemoModel sub = null;
			while (st.hasMoreTokens()) {
				final String item = st.nextToken();
				// Each entry needs at least two leading digit characters; the id is the rest of
				// the token.
				final int id = DateUtils.parseIntOrDefault(item.substring(2), 0);
				if (id > 0) {
					// the first two digits of an entry give the submemo kind
					final int sf0 = (10 * (item.charAt(0)-'0')) + (item.charAt(1)-'0');
					switch (sf0) {
					case 0:
						sub = Memo.loadById(this, id);
						break;
					case 1:
						sub = PairSubmemo.load(this, id);
						break;
					case 2:
						sub = DiarySubmemo.load(this, id);
						break;
					case 3:
						sub = PairModel.loadPhoto(this, id); 
						break;
					case 4:
						sub = TodoEditController.findById(this, id);
						break;
					case 5:
						sub = com.valdarex.model.submemo.MemoSettings.loadById(this, id);
						break;
					case 6:
						sub = VoiceNote.findById(this, id);
						break;
					case 7:
						sub = LocationSubmemo.load(this, id);
						break;
					case 8:
						sub = CashSubmemoModel.loadById(this, id);
						break;
					case 9:
						sub = ShoppingMemo.loadById(this, id);
						break;
					case 10:
						sub = AttachmentRecord.loadById(this, id);
						break;
					case 11:
						sub = TaskSubmemo.loadTask(this, id);
						break;
					}
					// sub goes back to null so that an entry whose loader returns null, or whose
					// kind has no case, does not add the previous sub-memo a second time.
					if (sub != null) {
						subMemos.add(sub);
						sub = null;
					}
				}
			}
			count = subMemos.size();
		}
		return count;
	}
	@Override
	public boolean equals(Object obj) {
		boolean same = this == obj;
		if ((!same) && (obj != null) && (obj instanceof MemoSession)) {
			same = true;
			if (dbId != ((MemoSession) obj).dbId) {
				same = false;
			}
		}
		return same;
	}
	/** Same as getDbId. */
	public int getMemoDbId() {
		return getDbId();
	}

	public int getDbId() {
		return dbId;
	}
	public String getSubIds() {
		return subIds;
	}
	public boolean isNew() {
		return dbId == 0;
	}
	public boolean isSaved() {
		return dbId > 0;
	}
	public boolean isLoaded() {
		return (dbId > 0) && parsed;
	}
	public void setGroup(Group newGroup) {
		setGroup(newGroup, false);
	}
	/**
	 * A null group or an unchanged id does nothing. For an unsaved memo only the fields change,
	 * because saveNew writes groupdbid from the group itself.
	 */
	public void setGroup(Group newGroup, boolean updateDb) {
		if (newGroup != null) {
			int newGroupDbId = newGroup.getDbId();
			if (newGroupDbId != groupDbId) {
				groupDbId = newGroupDbId;
				this.group = newGroup;
				if (dbId > 0) {
					if (updateDb) {
						db.updateColumn("memo", dbId, "groupdbid", groupDbId);
					} else {
						pendingValues.put("groupdbid", groupDbId);
					}
				}
			}
		}
	}
	public Group getGroup() {
		return group;
	}
	/**
	 * Without a group, the current theme from MemoSettingsFactory is used.
	 */
	public MemoSettings getGroupStyle() {
		return group!=null? group.getThema() : 
				MemoSettingsFactory.getInstance(context).getCurrentTheme();
	}
	/**
	 * A null argument is ignored and keeps the current thumbnail. The previous bitmap is recycled
	 * before being replaced, unless it is the shared default.
	 */
	public void setThumbnail(Bitmap th) {
		if (th != null) {
			if (thumbnail != th) {
				if (thumbnail != null) {
					recycleThumbnail();
				}
				thumbnail = th;
			}
		}
	}
	/**
	 * defaultThumb is static and shared by every session, so it is only dropped, never recycled.
	 */
	private void recycleThumbnail() {
		if (thumbnail != null) {
			if (thumbnail != defaultThumb) {
				thumbnail = BitmapRecycler.recycle(thumbnail);
			} else {
				thumbnail = null;
			}
		}
	}
	/**
	 * If decoding fails, BitmapFactory returns null, which setThumbnail ignores. With no bytes and
	 * flag bit 4 set, the static default bitmap is loaded once at resource size and shared.
	 */
	public void setThumbnail(byte[] data) {
		if (data != null) {
			setThumbnail(BitmapFactory.decodeByteArray(data, 0, data.length));
		} else {
			// Evernote memo without own thumbnail
			if ((flags & 4) != 0) {
				if (defaultThumb == null) {
					defaultThumb = ResourceHelper.loadBitmap(Drawables.evernote_128x192);
				}
				setThumbnail(defaultThumb);
			}
		}
	}
	public ArrayList<SubmemoModel> getSubMemos() {
		return subMemos;
	}
	/**
	 * Duplicates are ignored. Listeners are released after a successful saveUpdate, or when the
	 * session is released.
	 */
	public void addListener(SubmemoModel submemo) {
		if (submemo != null) {
			if (listeners == null) {
				listeners = new ArrayList<SubmemoModel>();
				listeners.add(submemo);
			} else if (!listeners.contains(submemo)) {
				listeners.add(submemo);
			}
		}
	}
	/**
	 * With verifySelf set, isValid is called on each listener before it is released; its result is
	 * not used.
	 */
	private void releaseListeners(boolean verifySelf) {
		if (listeners != null) {
			for (SubmemoModel sub : listeners) {
				if (verifySelf) {
					sub.isValid();
				}
				sub.release();
			}
			listeners.clear();
			listeners = null;
		}
	}
	public void addSubMemo(SubmemoModel submemo) {
		if (submemo != null) {
			subMemos.add(submemo);
		}
	}

	public int getSubFlags() {
		return subFlags;
	}
	public int getFlags() {
		return flags;
	}
	public boolean hasFlag(int bit) {
		return (flags & bit) != 0; 
	}
	/**
	 * ORs bits into the current flags; for example, flags 1 with newflags 4 gives 5.
	 */
	public void addFlags(int newflags, boolean updateDb) {
		setFlags(flags | newflags, updateDb);
	}
	public int getLevel() {
		return level;
	}
	public void setFlags(int newflags) {
		setFlags(newflags, false);
	}
	/**
	 * Equal flags do nothing. A saved memo writes the column or queues it. An unsaved memo keeps
	 * the value only in memory, since saveNew inserts flags anyway.
	 */
	public void setFlags(int newflags, boolean updateDb) {
		if (flags != newflags) {
			flags = newflags;
			if (dbId > 0) {
				if (updateDb) {
					db.updateColumn("memo", dbId,
							"flags", newflags);
				} else {
					pendingValues.put("flags", newflags);
				}
			}
		}
	}
	public void setLevel(int newLevel, boolean updateDb) {
		if (level != newLevel) {
			level = newLevel;
			if (dbId > 0) {
				if (updateDb) {
					db.updateColumn("memo", dbId,
							"level", newLevel);
				} else {
					pendingValues.put("level", newLevel);
				}
			}
		}
	}
	/**
	 * Reads the "bgcolor" key from the option JSON and returns 0 when it is missing.
	 */
	public int getBgColor() {
		return JsonValueParser.getIntParam(option, "bgcolor", 0);
	}
	/**
	 * Titles longer than 32 characters are shortened by truncateAppend with "..". An empty title
	 * shows the no-title word for a saved memo and the new-memo text for an unsaved one.
	 */
	public String getDisplayTitle() {
		String text;
		if (!TextUtils.isEmpty(title)) {
			if (title.length() <= 32) {
				text = title;
			} else {
				text = DateUtils.truncateAppend(title, 32, "..");
			}
		} else {
			text = ResourceHelper.getString(dbId > 0 ? 
					ResourceIds3.word_title_none : 
						ResourceIds3.memo_new_title);
		}
		return text;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Follows the same pattern as setFlags: an unchanged title does nothing, and an unsaved memo
	 * keeps the new title only in memory.
	 */
	public void setTitle(String title, boolean updateDb) {
		if (!DateUtils.equalsOrDefault(this.title, title, true)) {
			this.title = title;
			if (dbId > 0) {
				if (updateDb) {
					db.updateColumn("memo", dbId,
							"title", title);
				} else {
					pendingValues.put("title", title);
				}
			}
		}
	}
	public int[] getPattern() {
		return hasPassword()? password.getPassNums() : null;
	}
	public int[] getGroupPattern() {
		return hasGroupPattern()? group.getLockKeys() : null;
	}
	public boolean hasPassword() {
		return password!=null? password.isSet() : false;
	}
	public boolean hasGroupPattern() {
		return (group!=null)? group.hasLock() : false;
	}
	public boolean isLocked() {
		return hasPassword() || hasGroupPattern();
	}
	/**
	 * Unlike the other setters this writes even when nothing changes. Enabling stores the
	 * encrypted numbers of the PassCode from loadInstance, or null when loadInstance returns none;
	 * disabling stores null.
	 */
	public void setPassword(boolean enable, boolean updateDb) {
		byte[] pass = null;
		if (enable) {
			password = PassCode.loadInstance();
			if (password != null) {
				pass = password.getEncryptedPassNums();
			}
		} else {
			password = null;
		}
		if (dbId > 0) {
			if (updateDb) {
				db.updateColumn("memo", dbId,
						"passwd", pass);
			} else {
				pendingValues.put("passwd", pass);
			}
		}
	}
	public DateTimeValue getCreated() {
		return createdTime;
	}
	public void setCreated(DateTimeValue time, boolean updateDb) {
		if (time != null) {
			setCreated(time.toYmd(), time.toHms(), updateDb);
		}
	}
	public void setCreated(int ymdType, int hms) {
		setCreated(ymdType, hms, false);
	}
	public void setCreated(int ymdType, int hms, boolean updateDb) {
		saveTime(createdTime, "cyyyymmdd", "chhmmss", ymdType, hms, updateDb);
	}
	public DateTimeValue getUpdated() {
		return updatedTime;
	}
	public void setUpdated(DateTimeValue time, boolean updateDb) {
		if (time != null) {
			setUpdated(time.toYmd(), time.toHms(), updateDb);
		}
	}
	public void setUpdated(int ymdType, int hms, boolean updateDb) {
		saveTime(updatedTime, "uyyyymmdd", "uhhmmss", ymdType, hms, updateDb);
	}
	protected void saveTime(DateTimeValue target, String ymdKey, String hmsKey, 
			int ymdType, int hms, boolean updateDb) {
		// A ymdType of 0 or less or an hms below 0 leaves that part unchanged; for a saved memo only parts that differ
		// are written, and with updateDb both go in one update.
		if (dbId > 0) {
			if (updateDb) {
				ContentValues cv = null;
				if ((ymdType > 0) && !target.matchesYmd(ymdType)) {
					target.setYmdType(ymdType, 0);
					if (cv == null) {
						cv = new ContentValues();
					}
					cv.put(ymdKey, ymdType);
				}
				if ((hms >= 0) && !target.matchesHms(hms)) {
					target.setHms(hms);
					if (cv == null) {
						cv = new ContentValues();
					}
					cv.put(hmsKey, hms);
				}
				if (cv != null) {
					db.updateById("memo", dbId, cv);
				}
			} else {
				if ((ymdType > 0) && !target.matchesYmd(ymdType)) {
					target.setYmdType(ymdType, 0);
					pendingValues.put(ymdKey, ymdType);
				}
				if ((hms >= 0) && !target.matchesHms(hms)) {
					target.setHms(hms);
					pendingValues.put(hmsKey, hms);
				}
			}
		} else {
			if (ymdType > 0) {
				target.setYmdType(ymdType, 0);
			}
			if (hms >= 0) {
				target.setHms(hms);
			}
		}
	}
	public String getOption() {
		return option;
	}
	/**
	 * Rewrites one key in the option JSON, then stores the result through the change check in
	 * setOption.
	 */
	public void setOptionValue(String key, String value, boolean updateDb) {
		String newOption = JsonValueParser.setParam(option, key, value);
		setOption(newOption, updateDb);
	}
	/**
	 * Passing checkChanged false forces the write even when the text is equal. With updateDb, a
	 * failed column write returns early, and the in-memory option keeps its old value. In queue
	 * mode the field changes at once.
	 */
	public void setOption(String newOption, boolean checkChanged, boolean updateDb) {
		if (!checkChanged || !DateUtils.equalsOrDefault(option, newOption, true)) {
			if (dbId > 0) {
				if (updateDb) {
					 if (!db.updateColumn("memo", dbId,
							"option", newOption)) {
						 return;
					 }
				} else {
					pendingValues.put("option", newOption);
				}
			}
			option = newOption;
		}
	}
	public void setOption(String newOption, boolean updateDb) {
		setOption(newOption, true, updateDb);
	}
	public Pinpoint getGeoData() {
		return geoData;
	}
	public Pinpoint getLoadedGeoData() {
		// A coordinate equal to 0 is taken as not yet loaded, so geoData.load() is called to fill
		// it.
		if ((geoData != null) && ((geoData.latitude == 0) || (geoData.longitude == 0))) {
			geoData.load();
		}
		return geoData;
	}
	/**
	 * An existing Pinpoint is updated in place through copyFrom. A new one is marked dirty so that
	 * updateGeoId saves it. Null clears the location, and the next save then sets geodbid to 0.
	 */
	public void setGeoData(Pinpoint newData) {
		if (newData != null) {
			if (geoData != null) {
				geoData.copyFrom(newData);
			} else {
				geoData = newData;
				geoData.dirty = true;
			}
		} else {
			geoData = null;
		}
	}
	public ArrayList<Tag> getTags() {
		return tags;
	}
	public String getTagString() {
		return tagString;
	}
	public void setTagString(String tagsString) {
		setTagString(tagsString, false);
	}
	/**
	 * Re-parses the tag list from the new string, and a null string empties the list. The stored
	 * tags column follows the same write-or-queue rule as the other setters.
	 */
	public void setTagString(String tagsString, boolean updateDb) {
		if (!DateUtils.equalsOrDefault(tagString, tagsString, true)) {
			this.tagString = tagsString;
			if (tagsString != null) {
				tagParser.findTags(tagsString, tags);
			} else {
				tags.clear();
			}
			if (dbId > 0) {
				if (updateDb) {
					db.updateColumn("memo", dbId, 
							"tags", tagString);
				} else {
					pendingValues.put("tags", tagString);
				}
			}
		}
	}
	/**
	 * Appends the tag as "[name]". For example, "[work]" plus tag home gives "[work][home]", and
	 * when the tag list is empty the string is replaced instead. There is no duplicate check, and
	 * t must not be null.
	 */
	public void addTag(final Tag t, final boolean updateDb) {
		final String text = "[" + t.name + "]";
		if (tags.isEmpty()) {
			tagString = text;
		} else {
			tagString += text;
		}
		tags.add(t);
		if (dbId > 0) {
			if (updateDb) {
				db.updateColumn("memo", dbId, 
						"tags", tagString);
			} else {
				pendingValues.put("tags", tagString);
			}
		}
	}
	public int getGeoDbId() {
		return geoDbId;
	}
	/**
	 * A dbId of 0 inserts a new row; any other value updates the existing one.
	 */
	public boolean save() {
		return (dbId == 0) ? saveNew() : saveUpdate();
	}
	/**
	 * Inserts only when a title exists or at least one sub-memo is unencrypted; otherwise it
	 * returns false and writes nothing. After the row insert, each dirty sub-memo gets the new
	 * memo id and is saved. Only the ids of those that save go into subids, and a failed sub-memo
	 * has its memo id reset to 0.
	 */
	public boolean saveNew() {
		boolean success = false;
		if ((title != null) || hasUnEncryptedSubMemo()) {
			if (TextUtils.isEmpty(title)) {
				makeTitleFromSubs();
			}
			// group must be set here; both constructors and loadGroup supply one.
			groupDbId = group.getDbId();
			pendingValues.put("groupdbid", groupDbId);
			pendingValues.put("flags", flags);
			pendingValues.put("level", level);
			byte[] pass = null;
			if (password != null) {
				pass = password.getEncryptedPassNums();
			}
			if (pass != null) {
				pendingValues.put("passwd", pass);
			}
			pendingValues.put("title", title);
			pendingValues.put("tags", tagString);
			if (geoDbId>0) {
				pendingValues.put("geodbid", geoDbId);
			}
			if (thumbnail != null) {
				pendingValues.put("thumnail", BitmapLoader.toPngBytes(thumbnail));
			}
			pendingValues.put("cyyyymmdd", createdTime.getYmd());
			pendingValues.put("chhmmss", createdTime.getHms());
			pendingValues.put("uyyyymmdd", updatedTime.getYmd());
			pendingValues.put("uhhmmss", updatedTime.getHms());
			// Saves a new or dirty location first; geodbid then takes the saved row id, overriding
			// the value put above.
			if (updateGeoId()) {
				pendingValues.put("geodbid", geoDbId);
			}
			pendingValues.put("option", option);
			// insertRow's row id becomes dbId; the sub-memo pass below runs only when it is above
			// 0.
			dbId = (int)db.insertRow("memo", pendingValues);
			if (dbId>0) {
				int sub_flags = 0;
				String sub_ids = null;
				StringBuilder builder = null;
				for (SubmemoModel sub : subMemos) {
					sub.setMemoDbId(dbId);
					if (sub.isDirty()) {
						if (sub.save()) {
							final String ids = sub.getDbIdString();
							if (ids != null) {
								sub_flags |= sub.getMemoKind();
								if (builder == null) {
									builder = new StringBuilder();
								} else {
									builder.append(';');
								}
								builder.append(ids);
							}
						} else {
							sub.setMemoDbId(0);
						}
					}
				}
				// The second update runs only when some saved sub-memo set a kind bit.
				// pendingValues is cleared first so that only subflags and subids are written.
				if (sub_flags > 0) {
					subFlags = sub_flags;
					if (builder != null) {
						sub_ids = builder.toString();
					}
					subIds = sub_ids;
					pendingValues.clear();
					pendingValues.put("subflags", subFlags);
					pendingValues.put("subids", subIds);
					db.updateById("memo", dbId, pendingValues);
				}
				pendingValues.clear();
				success = true;
			} else {
				pendingValues.clear();
			}
		}
		return success;
	}
	/**
	 * Fills a null title from the sub-memos, then rebuilds subflags and subids from every
	 * sub-memo, dirty or not, and queues only the values that differ. An empty list clears both
	 * columns. The method returns false only when updateById fails, and the queue is cleared
	 * either way, so failed changes are dropped.
	 */
	public boolean saveUpdate() {
		boolean success = true;
		if ((title == null) && makeTitleFromSubs()) {
			pendingValues.put("title", title);
		}
		boolean subSaved = false;
		if (subMemos.isEmpty()) {
			if (subFlags != 0) {
				subFlags = 0;
				pendingValues.put("subflags", subFlags);
			}
			if (subIds != null) {
				subIds = null;
				pendingValues.put("subids", subIds);
			}
		} else {
			int sub_flags = 0;
			String sub_ids = null;
			StringBuilder builder = null;
			for (SubmemoModel sub : subMemos) {
				if (sub.isDirty()) {
					sub.save();
					subSaved = true;
				}
				final String ids = sub.getDbIdString();
				if (ids != null) {
					sub_flags |= sub.getMemoKind();
					if (builder == null) {
						builder = new StringBuilder();
					} else {
						builder.append(';');
					}
					builder.append(ids);
				}
			}
			if (subFlags != sub_flags) {
				subFlags = sub_flags;
				pendingValues.put("subflags", subFlags);
			}
			if (builder != null) {
				sub_ids = builder.toString();
			}
			if (!DateUtils.equalsOrDefault(subIds, sub_ids, true)) {
				subIds = sub_ids;
				pendingValues.put("subids", subIds);
			}
		}
		if (updateGeoId()) {
			pendingValues.put("geodbid", geoDbId);
		}
		// A saved sub-memo alone is enough to refresh the update time, even when subflags and
		// subids stay the same.
		if ((subSaved || (pendingValues.size() != 0))) {
			// refresh the update time unless it lies beyond the current day
			if ((updatedTime.getYmd() <= ProStatus.dayNumber) 
					&& !pendingValues.containsKey("uyyyymmdd")
					&& !pendingValues.containsKey("uhhmmss")) {
				updatedTime.setNow();
				pendingValues.put("uyyyymmdd", updatedTime.getYmd());
				pendingValues.put("uhhmmss", updatedTime.getHms());
			}
			// The queue can still be empty here: for example, when only a sub-memo was saved and
			// the update date lies beyond ProStatus.dayNumber. That case counts as success without
			// a database call.
			if ((pendingValues.size() == 0) 
					|| db.updateById("memo", dbId, pendingValues)) {
				if (listeners != null) {
					releaseListeners(true);
				}
			} else {
				success = false;
			}
		}
		pendingValues.clear();
		return success;
	}
	/**
	 * Drops any queued column changes first, then saves dirty sub-memos and writes only subflags
	 * and subids. Title, location and update time are left alone.
	 */
	public boolean saveSubsOnly() {
		boolean success = true;
		boolean subSaved = false;
		pendingValues.clear();
		if (subMemos.isEmpty()) {
			if (subFlags != 0) {
				subFlags = 0;
				pendingValues.put("subflags", subFlags);
			}
			if (subIds != null) {
				subIds = null;
				pendingValues.put("subids", subIds);
			}
		} else {
			int sub_flags = 0;
			String sub_ids = null;
			StringBuilder builder = null;
			for (SubmemoModel sub : subMemos) {
				if (sub.isDirty()) {
					sub.save();
					subSaved = true;
				}
				final String ids = sub.getDbIdString();
				if (ids != null) {
					sub_flags |= sub.getMemoKind();
					if (builder == null) {
						builder = new StringBuilder();
					} else {
						builder.append(';');
					}
					builder.append(ids);
				}
			}
			if (subFlags != sub_flags) {
				subFlags = sub_flags;
				pendingValues.put("subflags", subFlags);
			}
			if (builder != null) {
				sub_ids = builder.toString();
			}
			if (!DateUtils.equalsOrDefault(subIds, sub_ids, true)) {
				subIds = sub_ids;
				pendingValues.put("subids", subIds);
			}
			if ((subSaved || (pendingValues.size() != 0))) {
				if (!db.updateById("memo", dbId, pendingValues)) {
					success = false;
				}
			}
		}
		pendingValues.clear();
		return success;
	}
	/**
	 * Picks the title from the sub-memo extra with the highest priority for its type. Ties keep
	 * the earlier sub-memo, and a score of 4 stops the search. For example, a diary extra (2)
	 * followed by a memo extra (4) gives the memo text. Line breaks are removed and the text is
	 * cut to 48 characters with "..". With no extra, the no-title word is used, and the method
	 * returns true in both cases.
	 */
	private boolean makeTitleFromSubs() {
		final int[] priorities = 	//0 'memo', 1 'pair', 2 'diary', 3 photo, 4 task, 5 'settings'
									//6 'voice', 7 'location', 8 'account', 9 'shopping'
									//10 'attachment', 11 'task2'
			{4, 3, 1, 2, 4, 1, 1, 1, 2, 2, 3, 4};
		boolean filled = false;
		String text = null;
		int text_score = 0;
		for (SubmemoModel sub : subMemos) {
			final String extra = sub.getExtra();
			if (extra != null) {
				final int kind0 = sub.getSubmemoType();
				final int score = priorities[kind0];
				if (text_score < score) {
					text_score = score;
					text = extra;
				}
				if (score >= 4) {
					break;
				}
			}
		}
		if (text != null) {
			filled = true;
			text = text.replaceAll("\r", "").replaceAll("\n", "");
			title = DateUtils.truncateAppend(text, 48, "..");
		} else {
			filled = true;
			title = ResourceHelper.getString(ResourceIds3.word_title_none);
		}
		return filled;
	}
	/**
	 * Returns true when geoDbId changed. A saved new or dirty location takes its row id, and a
	 * cleared location resets a nonzero geoDbId to 0. A failed save leaves the id unchanged.
	 */
	private boolean updateGeoId() {
		boolean updated = false;
		if (geoData != null) {
			if ((geoData.rowId == 0) || geoData.dirty) {
				if (geoData.save()) {
					geoDbId = geoData.rowId;
					updated = true;
				}
			}
		} else {
			if (geoDbId != 0) {
				geoDbId = 0;
				updated = true;
			}
		}
		return updated;
	}
	private boolean hasUnEncryptedSubMemo() {
		boolean has = false;
		for (SubmemoModel sub : subMemos) {
			if (!sub.isEncrypted()) {
				has = true;
				break;
			}
		}
		return has;
	}
	/**
	 * Writes PNG bytes straight to the thumnail column of a saved memo. Queued changes are
	 * discarded first so that only this column is written. The thumbnail field is not updated. bmp
	 * is recycled whenever dbId is above 0, even if encoding failed, so the caller must not use it
	 * afterwards.
	 */
	public boolean saveThumbnail(Bitmap bmp) {
		boolean success = false;
		if ((dbId>0) && (bmp != null)) {
			byte[] buf = BitmapLoader.toPngBytes(bmp);
			if ((buf != null) && (buf.length > 0)) {
				if (pendingValues.size() > 0) {
					pendingValues.clear();
				}
				pendingValues.put("thumnail", buf);
				success = db.updateById("memo", dbId, pendingValues);
				pendingValues.remove("thumnail");
			}
			bmp.recycle();
		}
		return success;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nMEMO----------------------------------------\n");
		sb.append(" dbID:");
		sb.append(dbId);
		sb.append(" level:");
		sb.append(level);
		sb.append(" title:");
		sb.append(title);
		sb.append(" tags:\n");
		if (tags != null) {
			for (Tag t : tags) {
				sb.append(t.name);
			}
			sb.append(',');
		} else {
			sb.append("null");
		}
		sb.append(" \ngeoDataDbId:");
		sb.append(geoDbId);
		sb.append(" flags:");
		sb.append(flags);
		sb.append("\nsubflags:");
		sb.append(subFlags);
		sb.append(' ');
		sb.append(subIds);
		sb.append('\n');
		sb.append(createdTime);
		sb.append(' ');
		sb.append(updatedTime);
		sb.append("\n groupid:" + groupDbId);
		sb.append(" subMemoCount:");
		sb.append(subMemos.size());
		
		if (thumbnail != null) {
			sb.append(" thumnail:");
			sb.append(thumbnail.getWidth());
			sb.append('x');
			sb.append(thumbnail.getHeight());
		} else {
			sb.append(" thumnail:none");
		}
		sb.append("\n----------------------------------------\n");
		return sb.toString();
	}

	
	/*************************************************************************************** 
	 * DELETE 
	 ***************************************************************************************/
	public static final boolean deleteRecord(DayCellData data) {
		// DayCellData carries the row values: label is passed as the sub-id string and width as
		// the geo row id. Rows in evernotes are removed only when the memo row was deleted and
		// style flag bit 4 is set.
		boolean success = false;
		if ((data != null) && (data.rowId > 0)) {
			if (deleteMemoById(data.rowId, data.label, data.width)) {
				success = true;
				if ((data.styleFlags & 4) > 0) {
					db.deleteWhere("evernotes", 
							"memo_dbid=?", data.rowId);
				}
			}
		}
		return success;
	}
	public static final boolean deleteMemo(final MemoSession q) {
		// Works like deleteRecord, but reads the ids and flags from a saved session; its in-memory
		// fields are not changed.
		boolean success = false;
		if ((q != null) && (q.dbId > 0)) {
			if (deleteMemoById(q.dbId, q.subIds, q.geoDbId)) {
				success = true;
				if ((q.getFlags() & 4) > 0) {
					db.deleteWhere("evernotes", 
							"memo_dbid=?", q.dbId);
				}
			}
		}
		return success;
	}
	public static final boolean deleteMemoById(final int memoId, 
			final String subIds, final int geoDbId) {
		// Sub-memo and geodata rows are removed only after the memo row itself is deleted.
		boolean success = false;
		if ((memoId > 0) && db.deleteById("memo", memoId)) {
			deleteSubMemos(memoId, subIds, geoDbId);
			success = true;
		}
		return success;
	}
	public static final void deleteSubMemos(final int memoId, 
			final String subIds, final int geoDbId) {
		// Decodes subIds the same way as parseSubMemos. The geodata row is deleted whenever
		// geoDbId is above 0, even when subIds is empty.
		if ((memoId > 0) && (subIds != null) && (subIds.length() > 0)) {
			StringTokenizer st = new StringTokenizer(subIds, ";");
			while (st.hasMoreTokens()) {
				final String item = st.nextToken();
				final int id = DateUtils.parseIntOrDefault(item.substring(2), 0);
				if (id > 0) {
					final int kind0 = (10 * (item.charAt(0)-'0')) + (item.charAt(1)-'0');
					switch (kind0) {
					case 0:
						Memo.deleteById(memoId, id); 
						break;
					case 1:
						PairSubmemo.deleteRecord(memoId, id);
						break;
					case 2:
						DiarySubmemo.deleteRecord(memoId, id);
						break;
					case 3:
						PairModel.deletePhoto(memoId, id);
						break;
					case 4:
						TodoEditController.deleteById(memoId, id);
						break;
					case 5:
						com.valdarex.model.submemo.MemoSettings.deleteById(memoId, id);
						break;
					case 6:
						VoiceNote.deleteById(memoId, id);
						break;
					case 7:
						LocationSubmemo.deleteRecord(memoId, id);
						break;
					case 8: // account
						CashSubmemoModel.deleteCashWithItems(memoId, id);
						break;
					case 9: 
						ShoppingMemo.deleteShopItems(memoId, id);
						break;
					case 11:
						TaskSubmemo.deleteById(memoId, id);
						break;
					}
				}
			}
		}
		if (geoDbId>0) {
			db.deleteById("geodata", geoDbId);
		}
	}
	public static final int getGroupDbId(int memoId) {
		// Returns 0 when no cursor comes back.
		int groupId = 0;
		Cursor cr = db.queryFirst("SELECT groupdbid FROM memo WHERE _id = " + memoId + " LIMIT 1");
		if (cr != null) {
			groupId = cr.getInt(0);
			DateUtils.closeCursor(cr);
		}
		return groupId;
	}
	public static final boolean setGroupDbId(int memoId, int groupId) {
		// A memoId of 0 or less returns false without touching the database; the two setters below
		// follow the same rule.
		boolean done = false;
		if (memoId>0) {
			return db.updateColumn("memo", memoId, 
					"groupdbid", groupId);
		}
		return done;
	}
	public static final boolean setPasswordById(final int memoId, byte[] encryptedPin) {
		boolean done = false;
		if (memoId>0) {
			return db.updateColumn("memo", memoId, 
					"passwd", encryptedPin);
		}
		return done;
	}
	public static final boolean setFlagsById(final int memoId, final int flags) {
		boolean done = false;
		if (memoId>0) {
			return db.updateColumn("memo", memoId, 
					"flags", flags);
		}
		return done;
	}
	public static final byte[] getPasswordById(final int memoId) {
		// Null when the row is missing or has no pass code blob.
		byte[] encryptedPin = null;
		Cursor cr = db.queryFirst("SELECT passwd FROM memo WHERE _id = " + memoId);
		if (cr != null) {
			if (cr.moveToFirst()) {
				encryptedPin = cr.getBlob(0);
			}
			DateUtils.closeCursor(cr);
		}
		return encryptedPin;
	}
	
	/*************************************************************************************** 
	 * LOADER 
	 ***************************************************************************************/
	public static final int displayWidth = DisplayUtils.screenWidth; 
	/**
	 * Gives the display region a 2:3 ratio, the same as the 128x192 thumbnails; for example, a
	 * width of 720 gives a height of 1080.
	 */
	public static final int displayHeight = (int) (DisplayUtils.screenWidth * 1.5f); 
	
	/**
	 * Shared by all sessions; recycleThumbnail leaves defaultThumb intact, and loadThumbnail hands
	 * out copies.
	 */
	protected static Bitmap defaultThumb, smallDefaultThumb;
	
	/**
	 * Narrow screens (480 pixels or less) get 9 text lines, others 7. textWidth is 128 - 2*5 = 118
	 * pixels.
	 */
	protected static final int maxLines = DisplayUtils.screenWidth <= 480 ? 9 : 7;
	protected static final int textPadding = 5;
	protected static final int textWidth = 128 - textPadding*2;
	protected static final int textSize = DisplayUtils.dpToPx(14.0f);
	
	protected Pinpoint geoData;
	protected String tagString, title;
	protected Bitmap thumbnail;
	/**
	 * Returns null when text or thema is null. A background is scaled by the thumbnail-to-display
	 * ratio and tiled; for example, 360 pixels wide on a 720 display gives 360*128/720 = 64-pixel
	 * tiles. Without a background, a bgColor of 0 leaves the bitmap transparent.
	 */
	public final static Bitmap createTextThumbnail(final String text, 
			Bitmap background, final int bgColor, final MemoSettings thema) {
		Bitmap thumb = null;
		if ((text != null) && (thema != null)) {
			thumb = Bitmap.createBitmap(128, 192, 
					Bitmap.Config.ARGB_8888);
			final Canvas cv = new Canvas(thumb);
			if (background != null) {
				int wd = Math.max(1, background.getWidth() * 128 / displayWidth);
				int ht = Math.max(1, background.getHeight() * 192 / displayHeight);
				background = Bitmap.createScaledBitmap(background, wd, ht, false);
				if (background != null) {
					BitmapCanvasFactory.tileBitmap(cv, background, 0, 0,
							128, 192);
					background.recycle();
				}
			} else {
				if (bgColor != 0) {
					BitmapCanvasFactory.fillRect(cv, 0, 0, 
							128, 192, bgColor);
				}
			}
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(thema.textColor);
			paint.setTextSize(textSize);

			String[] lines = new String[maxLines];
			// Fills at most maxLines entries of lines and returns how many were used. Lines are
			// drawn from y = textSize downward, one textSize apart.
			int lineCount = DateUtils.wrapTextToArray(text, paint, textWidth, lines);
			if (lineCount > 0) {
				final int x = textPadding;
				int y = textSize;
				// A single wrapped line draws the original text instead of lines[0].
				if (lineCount == 1) {
					cv.drawText(text, x, y, paint);
				} else {
					for (int i=0; i<lineCount; i++) {
						cv.drawText(lines[i], x, y, paint);
						y += textSize;
					}
				}
			}
		}
		return thumb;
	}
	
	/**
	 * With two bitmaps, each is cropped to 128x128 and stacked at y 0 and y 128, so only the top
	 * 64 rows of b fit on the 192-high canvas. With only a, it is cropped to fill the whole
	 * bitmap. With a null, the result is blank even if b is set.
	 */
	public final static Bitmap mergeThumbnails(final Bitmap a, final Bitmap b) {
		final Bitmap bmp = Bitmap.createBitmap(128, 192, Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(bmp);
		if (a != null) {
			if (b != null) {
				Bitmap x = ThumbnailUtils.extractThumbnail(a, 128, 128);
				cv.drawBitmap(x, 0, 0, null);
				x = ThumbnailUtils.extractThumbnail(b, 128, 128);
				cv.drawBitmap(x, 0, 128, null);
			} else {
				Bitmap x = ThumbnailUtils.extractThumbnail(a, 128, 192);
				cv.drawBitmap(x, 0, 0, null);
			}
		}
		return bmp;
	}
	
	/**
	 * Captures the view over the display-size region, crops and scales it to 128x192, and recycles
	 * the full-size capture.
	 */
	public final static Bitmap captureThumbnail(final View view, final int bgColor) {
		Bitmap thumb = null;
		if (view != null) {
			final Bitmap bmp = BitmapCanvasFactory.captureView(view, 0, 0, 
					MemoSession.displayWidth, MemoSession.displayHeight, bgColor);
			if (bmp != null) {
				thumb = ThumbnailUtils.extractThumbnail(bmp, 128, 192);
				bmp.recycle();
			}
		}
		return thumb;
	}
	
	/**
	 * Decodes the stored PNG, using options when given. With no blob and flag bit 4 set, it
	 * returns an ARGB_4444 copy of the default picture, the 64x96 copy when options is given, so
	 * that callers can recycle it without touching the shared statics. It returns null when the
	 * row is missing, or when there is no blob and the flag is not set.
	 */
	public static final Bitmap loadThumbnail(final int dbId, final BitmapFactory.Options options) {
		Bitmap bmp = null;
		final Cursor cr = db.queryFirst("SELECT thumnail, flags FROM memo WHERE _id = " + dbId);
		if (cr != null) {
			if (cr.moveToFirst()) {
				final byte[] pbuf = cr.getBlob(0);
				if ((pbuf != null) && (pbuf.length > 0)) {
					if (options != null) {
						bmp = BitmapFactory.decodeByteArray(pbuf, 0, pbuf.length, options);
					} else {
						bmp = BitmapFactory.decodeByteArray(pbuf, 0, pbuf.length);
					}
				} else {
					final int flags = cr.getInt(1);
					if ((flags & 4) != 0) {
						if (defaultThumb == null) {
							Bitmap tmp = ResourceHelper.loadBitmap(Drawables.evernote_128x192);
							defaultThumb = Bitmap.createScaledBitmap(tmp, 128, 192, true);
							smallDefaultThumb = Bitmap.createScaledBitmap(tmp, 64, 96, true);
						}
						// setThumbnail may have made defaultThumb alone (a memo opened first).
						if (smallDefaultThumb == null) {
							smallDefaultThumb = Bitmap.createScaledBitmap(defaultThumb, 64, 96, true);
						}
						if (options != null) {
							bmp = smallDefaultThumb.copy(Bitmap.Config.ARGB_4444, false);
						} else {
							bmp = defaultThumb.copy(Bitmap.Config.ARGB_4444, false);
						}
					}
				}
			}
			DateUtils.closeCursor(cr);
		}
		return bmp;
	}
	

	// Names other screens call the members above by.

	/** Same as getDbId. */
	public int getId() {
		return getDbId();
	}

	/** Same as getDbId. */
	public int getMemoId() {
		return getDbId();
	}

	/** Same as getLevel. */
	public int getPriority() {
		return getLevel();
	}

	/** Same as setLevel. */
	public void setPriority(int newLevel, boolean updateDb) {
		setLevel(newLevel, updateDb);
	}

	/** Same as getCreated. */
	public DateTimeValue getCreateDate() {
		return getCreated();
	}

	/** Same as getUpdated. */
	public DateTimeValue getModifyDate() {
		return getUpdated();
	}

	/** Same as getUpdated. */
	public DateTimeValue getUpdatedDateTime() {
		return getUpdated();
	}

	/** Same as setCreated. */
	public void setCreateDate(DateTimeValue time, boolean updateDb) {
		setCreated(time, updateDb);
	}

	/** Same as setUpdated. */
	public void setModifyDate(DateTimeValue time, boolean updateDb) {
		setUpdated(time, updateDb);
	}

	/** Same as getSubMemos. */
	public ArrayList<SubmemoModel> getSubmemos() {
		return getSubMemos();
	}

	/** Same as addSubMemo. */
	public void addSubmemo(SubmemoModel submemo) {
		addSubMemo(submemo);
	}

	/** Same as getTags. */
	public ArrayList<Tag> getTagList() {
		return getTags();
	}

	/** Same as setTagString. */
	public void setTags(String tagsString) {
		setTagString(tagsString);
	}

	/** Same as setTagString. */
	public void applyTags(String tagsString, boolean updateDb) {
		setTagString(tagsString, updateDb);
	}

	/** Same as getGeoData. */
	public Pinpoint getPinpoint() {
		return getGeoData();
	}

	/** Same as getLoadedGeoData. */
	public Pinpoint getPinpointData() {
		return getLoadedGeoData();
	}

	/** Same as setGeoData. */
	public void setPinpoint(Pinpoint newData) {
		setGeoData(newData);
	}

	/** Same as release. */
	public void close() {
		release();
	}

	/** Same as release. */
	public void dispose() {
		release();
	}

	/** Same as getOption. */
	public String getOptionJson() {
		return getOption();
	}

	/** Same as getPattern. */
	public int[] getLockPattern() {
		return getPattern();
	}

	/** Same as hasPassword. */
	public boolean isProtected() {
		return hasPassword();
	}

	/** Same as hasPassword. */
	public boolean isSecured() {
		return hasPassword();
	}

	/** Same as setPassword. */
	public void setLocked(boolean enable, boolean updateDb) {
		setPassword(enable, updateDb);
	}

	/** Same as getGroupStyle. */
	public MemoSettings getSettings() {
		return getGroupStyle();
	}

	/** Same as getCreated: the memo's date, as the diary sub-memo shows it. */
	public DateTimeValue getCurrentDate() {
		return getCreated();
	}

	/** Same as setCreated (a ymdType of 0 or less, or an hms below 0, leaves that part unchanged). */
	public void setCurrentDate(int ymdType, int hms, boolean updateDb) {
		setCreated(ymdType, hms, updateDb);
	}

	/** Same as getPasswordById. */
	public static byte[] findPasscode(final int memoId) {
		return getPasswordById(memoId);
	}


	/** Same as load. */
	public static MemoSession open(final Context context, final long memoId, boolean withSubMemos) {
		return load(context, memoId, withSubMemos);
	}

	/** Whether the memo opens without asking for its pass code. */
	public boolean canOpenDirectly() {
		return !isLocked();
	}

	/** Stores the memo's pass code (its four digits; null removes the lock), encrypted. */
	public static boolean savePassword(final int memoId, final int[] passNums) {
		return setPasswordById(memoId, (passNums != null) ? new PassCode(passNums).getEncryptedPassNums() : null);
	}

	/** Same as setGroupDbId. */
	public static boolean moveToGroup(final int memoId, final int groupId) {
		return setGroupDbId(memoId, groupId);
	}

	// Names the memo editor and the memo info screen call the members above by.

	/** The created date and time the editor shows and edits (same as getCreated). */
	public DateTimeValue getDateTime() {
		return getCreated();
	}

	/** The created date and time as it was when the editor took the memo. */
	public DateTimeValue getOriginalDateTime() {
		// The copy is made on the first call and kept, so later changes to createdTime do not
		// reach it; call it before editing the date.
		if (originalTime == null) {
			originalTime = new DateTimeValue(createdTime);
		}
		return originalTime;
	}
	protected DateTimeValue originalTime;

	public boolean hasSubmemos() {
		return !subMemos.isEmpty();
	}

	/** Takes a sub-memo out of the memo; the next save leaves it out of subids. */
	public void removeSubmemo(SubmemoModel submemo) {
		// The removed sub-memo is neither released nor deleted from its own table.
		subMemos.remove(submemo);
	}

	/** Same as hasFlag. */
	public boolean hasOption(int bit) {
		return hasFlag(bit);
	}

	/** Same as addFlags: sets the option bit. */
	public void setOption(int bit, boolean updateDb) {
		// Despite the name, this sets a bit in flags, not a key in the option JSON.
		addFlags(bit, updateDb);
	}

	/** Same as setOption(String, boolean). */
	public void setOptionJson(String newOption, boolean updateDb) {
		setOption(newOption, updateDb);
	}

	/** Same as getBgColor. */
	public int getBackgroundColor() {
		return getBgColor();
	}

	/** Same as hasGroupPattern. */
	public boolean isGroupLocked() {
		return hasGroupPattern();
	}

	/** Same as getGroupPattern. */
	public int[] getGroupLockPattern() {
		return getGroupPattern();
	}

	/** Same as getSubFlags. */
	public int getSubmemoFlags() {
		return getSubFlags();
	}

	/** Same as getFlags (bit 4: exported to Evernote). */
	public int getDoneFlags() {
		return getFlags();
	}

	/** Same as deleteMemo. */
	public static boolean delete(final MemoSession q) {
		return deleteMemo(q);
	}

	/** Same as createTextThumbnail in the group's text style; the text size is the thumbnail's own. */
	public static Bitmap renderTextPreview(final String text, Bitmap background, final int bgColor, final MemoSettings thema) {
		return createTextThumbnail(text, background, bgColor, thema);
	}

	/** Same as mergeThumbnails. */
	public static Bitmap composePreview(final Bitmap a, final Bitmap b) {
		return mergeThumbnails(a, b);
	}

	/** Same as captureThumbnail. */
	public static Bitmap captureViewPreview(final View view, final int bgColor) {
		return captureThumbnail(view, bgColor);
	}
}
