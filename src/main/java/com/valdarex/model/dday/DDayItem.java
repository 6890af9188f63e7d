/*
 * Keeps one D-Day entry: its solar and lunar dates, flag bits, a packed notify code, comment,
 * picture and an option string of keyed params. It computes the day count to today and produces
 * the display text. Shared static state (database, categories, context, the shared Calendar,
 * formats, weekday names) comes from initialize, which is reference-counted, so initialize must
 * run before any constructor or text method. Items made from a cursor or from an ID carry a
 * ContentValues map in which setters queue changed columns; save inserts or updates from it and
 * then replaces the item's alarm. Every-year items whose date has passed are moved forward by
 * updateDday through advanceDate, and those changes are queued for the next save.
 */
package com.valdarex.model.dday;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdarex.model.calendar.CalendarProvider;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.service.receiver.alarm.AmznDDayAlarmReceiver;

import java.util.Calendar;

/**
 * Represents a D-Day item.
 * Implements: virtual field (notifyDays), flag values field (dateFlag, notifyCode).
 * 
 */
public final class DDayItem {
	
	/**
	 * Reassigned on every initialize and nulled by release only when the last reference goes; save
	 * returns false while it is null.
	 */
	protected static DDayDbHelper database;
	/**
	 * Used by the constructors and setCategoryId to look up category titles; release leaves it in
	 * place.
	 */
	protected static DDayManager categories;
	/**
	 * Context for alarm scheduling and cancelling; it is replaced on every initialize and never
	 * cleared.
	 */
	protected static Context context;
	/**
	 * One Calendar shared by all items, used only to find the weekday of solarParts in
	 * updateDateText and updateOriginText; calls that overlap on it would see each other's date.
	 */
	protected static Calendar calendar;
	/**
	 * Filled with the year, month, day and short weekday name; the lunar formats take one more
	 * argument, the normal or leap month name, through their trailing "/%s".
	 */
	public static String solarDateFormat;
	public static String lunarDateFormat;
	public static String everyYearSolarFormat;
	public static String everyYearLunarFormat;
	public static String leapMonthName;
	public static String normalMonthName;
	/**
	 * A bracketed word plus a space. The cursor constructor tests stored text against this prefix
	 * to decide whether an every-year item's text must be rebuilt.
	 */
	public static String everyYearPrefix;
	public static String[] weekdayNames;
	/**
	 * Copies of the formats and weekday names, reset on every initialize; release does not clear
	 * them.
	 */
	public static String SOLAR_DATE_FORMAT, LUNAR_DATE_FORMAT;
	public static String[] DAY_OF_WEEK_NAMES;
	/**
	 * Counts initialize calls minus release calls; the shared formats are built only when it goes
	 * from 0 to 1 and dropped only when it returns to 0.
	 */
	private static int refCount;
	
	/**
	 * D-Day database ID.
	 */
	public int dbId;
	/**
	 * D-Day category database ID.
	 */
	private int categoryId;
	/**
	 * D-Day category name.
	 */
	private String categoryName;
	/**
	 * Solar date YYYYMMDD in integer.
	 */
	private int solarDate;
	/**
	 * Lunar date YYYYMMDD in integer.
	 */
	private int lunarDate;
	/**
	 * Solar date parts.
	 */
	private int[] solarParts;
	/**
	 * Lunar date parts.
	 */
	private int[] lunarParts;
	/**
	 * D-Day date flags.
	 * [0x01] everyYear
	 * [0x04] normalLunarMonth
	 * [0x08] leapLunarMonth
	 */
	private int dateFlag;
	/**
	 * D-Day value based on the date.
	 */
	private int ddayValue;
	/**
	 * Notification days and time, stored as days*100 + time.
	 */
	private int notifyCode;
	/**
	 * Comment text.
	 */
	private String comment;
	/**
	 * Text representation of the date.
	 */
	private String dateText;
	/**
	 * Memo text.
	 */
	private String memo;
	/**
	 * Indicates whether the date is in lunar calendar or not.
	 */
	private boolean isLunar;
	/**
	 * Indicates whether the date is valid every year.
	 */
	private boolean isEveryYear;
	/**
	 * Picture bitmap.
	 */
	private Bitmap picture;
	/**
	 * Option string.
	 */
	private String optionString; 
	/**
	 * Calendar event ID.
	 */
	private int calEventId;
	/**
	 * Pending values to be updated/inserted into D-Day DB.
	 */
	private ContentValues values;
	/**
	 * Indicates that there are pending changes.
	 */
	private boolean dirty;
	/**
	 * Indicates that resources are already released.
	 */
	private boolean released;
	// Original date settings kept in the option string.
	private String originSolarText;
	/**
	 * Text forms of the origin date, kept in the option string under the sod and lod keys.
	 */
	private String originLunarText;
	/**
	 * Origin date in the packed form stored under sod_yyyymmdd, for example 20240315.
	 */
	private int originSolarYyyymmdd;
	/**
	 * Origin date as {year, month, day}. updateOriginText stores solarParts itself here, so the
	 * two can share one array.
	 */
	private int[] originSolarParts;
	
/* Factory/lifecycle methods */	
	
	public static void initialize(Context inContext, DDayManager inCategories) {
		// These three are assigned on every call, so the latest caller's context and category
		// source win.
		context = inContext;
		database = DDayDbHelper.initInstance(inContext);
		categories = inCategories;
		if (refCount++ == 0) {
			calendar = Calendar.getInstance();
			weekdayNames = ResourceHelper.shortDayOfWeekNames;
			
			// Resource lookups run only on the first call; later calls reuse the strings already
			// built.
			String constFmt1 = ResourceHelper.getString(ResourceIds3.datetype_solar);
			String constFmt2 = ResourceHelper.getString(ResourceIds3.datetype_lunar)+"/%s";
			String formatDate = ResourceHelper.getDateFormatWithLabel()+" ";
			solarDateFormat = formatDate+constFmt1;
			lunarDateFormat = formatDate+constFmt2;
			everyYearPrefix = "["+ResourceHelper.getString(ResourceIds3.word_everyyear)+"] ";
			// The every-year formats are the plain formats with everyYearPrefix in front.
			formatDate = everyYearPrefix+ResourceHelper.getDateFormatWithLabel()+" ";
			everyYearSolarFormat = formatDate+constFmt1;
			everyYearLunarFormat = formatDate+constFmt2;
			normalMonthName = ResourceHelper.getString(ResourceIds3.lunarmonth_normal);
			leapMonthName = ResourceHelper.getString(ResourceIds3.lunarmonth_leap);
		}
		// the same formats under the names the D-Day screens read
		SOLAR_DATE_FORMAT = solarDateFormat;
		LUNAR_DATE_FORMAT = lunarDateFormat;
		DAY_OF_WEEK_NAMES = weekdayNames;
	}
	
	public static void release() {
		// The refCount > 0 test keeps extra release calls from pushing the count below zero.
		if (refCount > 0 && --refCount == 0) {
			database = null;
			calendar = null;
			everyYearPrefix = null;
			everyYearSolarFormat = null;
			everyYearLunarFormat = null;
			solarDateFormat = null;
			lunarDateFormat = null;
			normalMonthName = null;
			leapMonthName = null;
			weekdayNames = null;
		}
	}
	
	/**
	 * Constructs a new empty D-Day item.
	 */
	public DDayItem() { }
	
	/**
	 * Constructs a new D-Day item with only the creating database ID.
	 */
	public DDayItem(int newDbId) {
		// Having a values map makes later setters queue their columns, so save can update this ID.
		dbId = newDbId;
		values = new ContentValues();
	}
	
	/**
	 * Constructs a new D-Day item with given parameters.
	 */
	public DDayItem(int newCategoryId, int[] newSolarParts, int[] newLunarParts, boolean newIsLunar, boolean newIsEveryYear, String newComment, String newDateText, String newOptions) {
		// values stays null here, so the setters below change only fields, and save later builds a
		// full insert from them. categories must already be set through initialize.
		categoryId = newCategoryId;
		categoryName = categories.getCategoryTitle(categoryId);
		setDates(newSolarParts, newLunarParts, newIsLunar, newDateText);
		// Reads cal_evt_id, memo and the origin keys. If either origin text is still missing,
		// updateOriginText builds both from solarParts and writes them into optionString.
		parseOptions(newOptions, true);
		if (originSolarText == null || originLunarText == null) {
			updateOriginText();
		}
		// Only true needs handling, because isEveryYear starts false. This sets flag bit 0x01 in
		// dateFlag.
		if (newIsEveryYear) {
			setEveryYear(newIsEveryYear);
		}
		setComment(newComment);
	}
	
	/**
	 * Constructs a new D-Day item with data from the given database.
	 */
	public DDayItem(Cursor data) {
		// Columns are read by position: 0 id, 1 category, 2 solar date, 3 lunar date, 4 flags, 5
		// notify code, 6 comment, 7 display text, 8 image bytes, 9 options.
		values = new ContentValues();
		dbId = data.getInt(0);
		categoryId = data.getInt(1);
		categoryName = categories.getCategoryTitle(categoryId);
		solarDate = data.getInt(2);
		int monthDayTemp = solarDate%10000;
		// Example: 20240315 gives monthDayTemp 315 and parts {2024, 3, 15}. A stored 0 gives {0,
		// 0, 0}.
		solarParts = new int[] {(solarDate>0) ? solarDate/10000 : 0, (monthDayTemp>0) ? monthDayTemp/100 : 0, monthDayTemp%100};
		lunarDate = data.getInt(3);
		monthDayTemp = lunarDate%10000;
		// The fourth element is the leap-month marker: 0 for a normal month, 1 for a leap month.
		// It is set from the flags below.
		lunarParts = new int[] {(lunarDate>0) ? lunarDate/10000 : 0, (monthDayTemp>0) ? monthDayTemp/100 : 0, monthDayTemp%100, 0};
		dateFlag = data.getInt(4);
		// Bit 0x04 is tested first, so an item with both lunar bits set is read as a normal month.
		if ((dateFlag & 0x04) > 0) {
			isLunar = true;
			lunarParts[3] = 0;
		} else if ((dateFlag & 0x08) > 0) {
			isLunar = true;
			lunarParts[3] = 1;
		}
		isEveryYear = ((dateFlag & 0x01) > 0);
		notifyCode = data.getInt(5);
		comment = data.getString(6);
		// The stored text; advanceDate replaces it when the date moves forward, and it is rebuilt
		// below when the every-year prefix is missing.
		dateText = data.getString(7);
		// For an every-year item already past, this advances the date and queues the new columns
		// in values without writing them. A freshly loaded item can therefore already have pending
		// changes.
		updateDday();
		// Needs everyYearPrefix, so initialize must have run. Text saved without the prefix is
		// rebuilt with the every-year format.
		if (isEveryYear && (dateText == null || dateText.startsWith(everyYearPrefix) == false)) {
			updateDateText();
		}
		byte[] pictureBytes = data.getBlob(8);
		if (pictureBytes != null && pictureBytes.length > 0) {
			picture = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);
		}
		// Migrating old option keys can call setOriginDate, which also queues the option column.
		parseOptions(data.getString(9), true);
		if (originSolarText == null || originLunarText == null) {
			updateOriginText();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Clears this item's references when it is collected, in case releaseResources was never
		// called.
		releaseResources();
		super.finalize();
	}
	
	/**
	 * Runs once because of the released flag. After it, the date arrays and texts are null, so
	 * date and text methods must not be called on this item.
	 */
	public void releaseResources() {
		if (!released) {
			released = true;
			originSolarParts = null;
			lunarParts = solarParts = null;
			originLunarText = originSolarText = dateText = comment = null;
			// Hands the bitmap to BitmapRecycler and stores whatever it returns.
			picture = BitmapRecycler.recycle(picture);
			if (values != null) {
				values.clear();
				values = null;
			}
		}
	}

/* Getters/setters */
	
	public int getDbId() {
		return dbId;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryId(int newCategoryId) {
		categoryId = newCategoryId;
		categoryName = categories.getCategoryTitle(categoryId);
		if (values != null) {
			// Queues the column but does not set dirty, so this change alone does not reschedule
			// the alarm on save.
			values.put("ctg_id", Integer.valueOf(categoryId));
		}
	}
	
	public int getDday() {
		return ddayValue;
	}
	
	public boolean isEveryYear() {
		return isEveryYear;
	}
	
	public void setEveryYear(boolean newIsEveryYear) {
		// Only an actual change touches dateFlag. dateText and ddayValue are not rebuilt here.
		if (isEveryYear != newIsEveryYear) {
			isEveryYear = newIsEveryYear;
			if (newIsEveryYear) {
				addDateFlag(0x01);
			} else {
				removeDateFlag(0x01);
			}
		}
	}
	
	public int getCalEventId() {
		return calEventId;
	}
	
	public void setCalEventId(int newCalEvtId) {
		if (calEventId != newCalEvtId) {
			calEventId = newCalEvtId;
			// The ID is written into optionString and then queued as the whole option column, but
			// only when values exists.
			optionString = JsonValueParser.setIntParam(optionString, "cal_evt_id", calEventId, true);
			if (values != null && optionString != null) {
				values.put("option", optionString);
			}
		}
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String newMemo) {
		if (DateUtils.equalsOrDefault(memo, newMemo, true) == false) {
			memo = newMemo;
			// The memo is escaped before it goes into optionString; parseOptions unescapes it when
			// reading back.
			optionString = JsonValueParser.setParamWithFlag(optionString, "memo", JsonValueParser.escapeParamValue(newMemo), true);
			if (values != null && optionString != null) {
				values.put("option", optionString);
			}
		}
	}
	
	public void parseOptions(String options, boolean enableLoad) {
		// With enableLoad false, only the string is replaced; calEventId, memo and the origin
		// fields keep their earlier values.
		optionString = options;
		if (enableLoad) {
			calEventId = JsonValueParser.getIntParam(options, "cal_evt_id", 0);
			memo = JsonValueParser.getStringParam(options, "memo", null);
			if (memo != null) memo = JsonValueParser.unescapeParamValue(memo);
			loadOptions();
		}
	}
	
	public boolean isLunar() {
		return isLunar;
	}
	
	public int getSolarDate() {
		return solarDate;
	}
	
	public int[] getSolarParts() {
		return solarParts;
	}
	
	public int[] getLunarParts() {
		return lunarParts;
	}
	
	public String getDateText() {
		return dateText;
	}
	
	public void setSolarParts(int[] newSolarParts) {
		if (newSolarParts != null) {
			// Stores the caller's array itself and repacks solarDate from it; null is ignored.
			// ddayValue and dateText are not recomputed.
			solarParts = newSolarParts;
			solarDate = DateUtils.packDate(solarParts[0], solarParts[1], solarParts[2]);
		}
	}
	
	public void setLunarParts(int[] newLunarParts) {
		if (newLunarParts != null) {
			lunarParts = newLunarParts;
			// Only the first three elements are packed; the leap marker at index 3 exists only in
			// the array.
			lunarDate = DateUtils.packDate(lunarParts[0], lunarParts[1], lunarParts[2]);
		}
	}
	
	public void setDates(int[] newSolarParts, int[] newLunarParts, boolean newIsLunar, String newDateText) {
		setSolarParts(newSolarParts);
		setLunarParts(newLunarParts);
		isLunar = newIsLunar;
		dateText = newDateText;
		// Queues the three date columns and sets dirty only when values exists. Items built from
		// parameters keep the change in fields until save.
		if (values != null) {
			values.put("solardate", Integer.valueOf(solarDate));
			values.put("lunardate", Integer.valueOf(lunarDate));
			values.put("displaydate", newDateText);
			dirty = true;
		}
	}
	
	public DDayItem copy() {
		// The ID constructor gives the copy its own empty values map. Arrays are cloned, so the
		// copy's dates can change independently.
		DDayItem item = new DDayItem(dbId);
		item.categoryId = categoryId;
		item.categoryName = categoryName;
		item.solarDate = solarDate;
		item.lunarDate = lunarDate;
		if (solarParts != null) item.solarParts = solarParts.clone();
		if (lunarParts != null) item.lunarParts = lunarParts.clone();
		item.dateFlag = dateFlag;
		item.ddayValue = ddayValue;
		item.notifyCode = notifyCode;
		if (comment != null) item.comment = comment;
		if (dateText != null) item.dateText = dateText;
		item.memo = memo;
		item.isLunar = isLunar;
		item.isEveryYear = isEveryYear;
		// When a picture exists, setPicture copies the bitmap and also queues an image column in
		// the copy's values.
		item.setPicture(picture);
		item.optionString = optionString;
		item.calEventId = calEventId;
		item.originSolarText = originSolarText;
		item.originLunarText = originLunarText;
		if (originSolarParts != null) item.originSolarParts = originSolarParts.clone();
		return item;
	}
	
	/**
	 * Deletes this D-Day item from database and resets database ID, category ID and category name.
	 */
	public boolean delete() {
		// The calendar event is deleted before the database row and whatever the database result
		// turns out to be.
		CalendarProvider.deleteEvent(calEventId);
		boolean result = false;
		if (dbId > 0) {
			if (database.deleteById("dday", dbId)) {
				cancelAlarm(context, dbId);
				result = true;
				// Zeroing the IDs makes a later save insert this item as a new row.
				categoryId = dbId = 0;
				categoryName = null;
			}
		}
		return result;
	}
	
	private static void cancelAlarm(Context context, int dbId) {
		if (context != null && dbId > 0) {
			// The alarm is keyed by type 2 and the item's database ID, the same key DDayAlarms
			// uses to schedule it.
			AlarmRecord alarm = new AlarmRecord(context, 2, 0, dbId);
			Intent alarmIntent = new Intent(context, AmznDDayAlarmReceiver.class);
			alarm.cancelAndDelete(alarmIntent);
		}
	}
	
	/**
	 * Copies all fields from the given src D-Day item. The picture is copied, not shared.
	 */
	public void copyFrom(DDayItem src) {
		if (src == null) return;
		
		dbId = src.dbId;
		categoryId = src.categoryId;
		categoryName = src.categoryName;
		solarDate = src.solarDate;
		lunarDate = src.lunarDate;
		// Unlike copy, the arrays here are shared with src, so an in-place change such as
		// advanceDate's year increment is seen by both items.
		solarParts = src.solarParts;
		lunarParts = src.lunarParts;
		dateFlag = src.dateFlag;
		ddayValue = src.ddayValue;
		notifyCode = src.notifyCode;
		comment = src.comment;
		memo = src.memo;
		dateText = src.dateText;
		isLunar = src.isLunar;
		isEveryYear = src.isEveryYear;
		optionString = src.optionString;
		calEventId = src.calEventId;
		originSolarText = src.originSolarText;
		originLunarText = src.originLunarText;
		originSolarParts = src.originSolarParts;
		setPicture(src.picture);
		// Recomputes the day count, which may advance an every-year date.
		updateDday();
	}
	
	/**
	 * Sets picture object to the given bitmap.
	 */
	public void setPicture(Bitmap newPicture) {
		// Uses an identity check, so passing the current bitmap again does nothing.
		if (picture != newPicture) {
			if (picture != null) {
				BitmapRecycler.recycle(picture);
			}
			if (newPicture != null) {
				// Stores an immutable ARGB_8888 copy, so the caller keeps ownership of the bitmap
				// it passed in.
				picture = newPicture.copy(Bitmap.Config.ARGB_8888, false);
			} else {
				picture = null;
			}
			if (values != null) {
				// The PNG bytes come from the bitmap passed in, and a null picture queues its
				// converted form as the image column.
				values.put("image", BitmapLoader.toPngBytes(newPicture));
			}
		}
	}
	
	public Bitmap getPicture() {
		return picture;
	}
	
	public void setComment(String newComment) {
		// A blank comment is held as null, but the raw argument is what gets queued for the text
		// column.
		comment = (newComment == null || DateUtils.isStringBlank(newComment)) ? null : newComment;
		if (values != null) {
			values.put("text", newComment);
		}
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setOriginDates(int[] newOriginParts, String origSText, String origLText) {
		// Use the given newOriginParts.
		int origYYYYMMDD = DateUtils.packDate(newOriginParts[0], newOriginParts[1], newOriginParts[2]);
		setOriginDate(origYYYYMMDD, newOriginParts, origSText, origLText);
	}
	
	/**
	 * Sets the new solar origin date.
	 * Calling this method also changes optionString, which means there could be pending changes.
	 */
	public void setOriginDate(int newOriginSYYYYMMDD, int[] newOriginParts, String origSText, String origLText) {
		originSolarYyyymmdd = newOriginSYYYYMMDD;
		originSolarParts = newOriginParts;
		originSolarText = origSText;
		originLunarText = origLText;
		// Each origin value goes into optionString under its own key: sod_yyyymmdd, sod and lod.
		optionString = JsonValueParser.setParamWithFlag(optionString, "sod_yyyymmdd", String.valueOf(newOriginSYYYYMMDD), true);
		optionString = JsonValueParser.setParamWithFlag(optionString, "sod", origSText, true);
		optionString = JsonValueParser.setParamWithFlag(optionString, "lod", origLText, true);
		if (values != null && optionString != null) {
			values.put("option", optionString);
		}
	}
	
	/**
	 * Inserts or updates this item to the database right now.
	 */
	public boolean save() {
		boolean result = false;
		// The calendar event is added before the database write, whatever that write later
		// returns.
		if (database != null) {
			CalendarProvider.addEvent(this);
			if (dbId <= 0) {	// New item
				// A new map replaces any earlier queued values, and every non-empty field is
				// written in the insert.
				values = new ContentValues();
				values.put("solardate", Integer.valueOf(solarDate));
				values.put("lunardate", Integer.valueOf(lunarDate));
				values.put("displaydate", dateText);
				if (categoryId > 0) values.put("ctg_id", Integer.valueOf(categoryId));
				if (dateFlag > 0) values.put("date_flag", Integer.valueOf(dateFlag));
				if (notifyCode > 0) values.put("notify", Integer.valueOf(notifyCode));
				if (comment != null) values.put("text", comment);
				if (picture != null) values.put("image", BitmapLoader.toPngBytes(picture));
				if (optionString != null) values.put("option", optionString);
				dbId = (int) database.insertRow("dday", values);
				if (dbId > 0) { result = true; } else { result = false; }
				// Clearing the map means a later save with no new changes does no update.
				values.clear();
				// Marks the item as changed so an alarm is set up for the row just inserted.
				dirty = true;
			} else if (values != null && values.size() > 0) {	// Existing item
				result = database.updateById("dday", dbId, values);
				values.clear();
			}
			// Replace the previous alarm; schedule a new one if notify days > 0.
			if (result && dirty) {
				// The old alarm is cancelled first, so with zero notify days the item is left with
				// no alarm at all.
				AlarmRecord alarm = new AlarmRecord(context, 2, 0, dbId);
				alarm.cancelAndDelete(new Intent(context, AmznDDayAlarmReceiver.class));
				if (getNotifyDays() > 0) {
					DDayAlarms.scheduleAlarm(context, this, false);
				}
			}
		}
		return result;
	}
	
	public boolean hasPendingChanges() {
		// Needs values to be non-null for a stored item; the cursor and ID constructors and save
		// on a new item all create it.
		return (dbId > 0 && values.size() > 0);
	}
	
	public int[] getOriginSolarParts() {
		return originSolarParts;
	}
	
	public String getOriginSolarText() {
		return originSolarText;
	}
	
	public String getOriginLunarText() {
		return originLunarText;
	}
	
/* Public methods */
	
	/**
	 * Updates the text representation of this D-Day item.
	 */
	public void updateDateText() {
		if (solarParts != null) {
			// Calendar months start at 0, hence the -1. DAY_OF_WEEK runs 1 to 7 and indexes
			// weekdayNames directly.
			calendar.set(solarParts[0], solarParts[1]-1, solarParts[2]);
			String dayNameShort = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];
			// A lunar item also needs lunarParts with four elements, because index 3 chooses the
			// normal or leap month name.
			dateText = (isLunar) ?
					String.format((isEveryYear) ? everyYearLunarFormat : lunarDateFormat, lunarParts[0], lunarParts[1], lunarParts[2], dayNameShort, (lunarParts[3] == 0) ? normalMonthName : leapMonthName) :
					String.format((isEveryYear) ? everyYearSolarFormat : solarDateFormat, solarParts[0], solarParts[1], solarParts[2], dayNameShort);
		}
	}
	
	/**
	 * Calling this method also changes optionString, which means there could be pending changes.
	 */
	public void updateOriginText() {
		// Always uses the plain formats, never the every-year ones, so origin text has no prefix.
		if (solarParts != null) {
			calendar.set(solarParts[0], solarParts[1]-1, solarParts[2]);
			int dayOfWeekOfDate = calendar.get(Calendar.DAY_OF_WEEK);
			String dayNameShort = weekdayNames[dayOfWeekOfDate];
			String oriSolarText = String.format(solarDateFormat, solarParts[0], solarParts[1], solarParts[2], dayNameShort);
			String oriLunarText = String.format(lunarDateFormat, lunarParts[0], lunarParts[1], lunarParts[2], dayNameShort, (lunarParts[3] == 0) ? normalMonthName : leapMonthName);
			// Passes solarParts itself, so originSolarParts then shares that array.
			setOriginDates(solarParts, oriSolarText, oriLunarText);
		}
	}
	
	/**
	 * Update the D-Day value of this D-Day item based on current system date and the D-Day date.
	 */
	public void updateDday() {
		if (isEveryYear) {
			// ProStatus.dayNumber is compared with the packed YYYYMMDD solarDate, so an every-year
			// date earlier than today moves forward first.
			if (ProStatus.dayNumber > solarDate) {
				advanceDate(false);	//false for dirty check
			}
			// The sign of daysBetweenDates is flipped to give ddayValue. Both branches compute it
			// the same way once any advance is done.
			ddayValue = -1*DateUtils.daysBetweenDates(solarParts, new int[] {ProStatus.year, ProStatus.month, ProStatus.dayOfMonth});
		} else {
			ddayValue = -1*DateUtils.daysBetweenDates(solarParts, new int[] {ProStatus.year, ProStatus.month, ProStatus.dayOfMonth});
		}
	}
	
	protected boolean advanceDate(boolean autoSave) {
		boolean result = false;
		// Nothing happens unless the stored solar date is earlier than today's packed day number.
		if (solarDate < ProStatus.dayNumber) {
			if (isLunar) {
				int pLunarYear = CalendarUtils.toLunarYear(ProStatus.year, ProStatus.month, ProStatus.dayOfMonth);
				int itemOriginalYear = lunarParts[0];
				// If the item is more than two lunar years behind, its year jumps to two before
				// the current lunar year to shorten the loop. Example: current 2024 and item 2015
				// make the first year tried 2023.
				if (pLunarYear - lunarParts[0] > 2) {
					lunarParts[0] = pLunarYear - 2;
				}
				do {
					lunarParts[0]++;
					int[] lunarToSolarRslt = CalendarUtils.lunarToSolar(lunarParts[0], lunarParts[1], lunarParts[2], (lunarParts[3] == 1));
					if (lunarToSolarRslt == null) {
						// When the leap-aware conversion returns null, a fallback conversion
						// without the leap flag is tried.
						lunarToSolarRslt = CalendarUtils.lunarToSolarFallback(lunarParts[0], lunarParts[1], lunarParts[2]);
					}
					// If neither conversion gives a date, the loop stops and the solar date stays
					// as it was.
					if (lunarToSolarRslt == null) {
						// No conversion available: keep the current solar date.
						lunarToSolarRslt = solarParts;
					} else if (DateUtils.packDate(lunarToSolarRslt[0], lunarToSolarRslt[1], lunarToSolarRslt[2]) < ProStatus.dayNumber) {
						// A converted date still before today sends the loop to the next lunar
						// year.
						continue;
					}
					// Apply only when the lunar year actually moved.
					if (itemOriginalYear != lunarParts[0]) {
						setLunarParts(lunarParts);
						setSolarParts(lunarToSolarRslt);
					}
					break;
				} while (true);
			} else {
				do {
					// Raises the year in place until the date is today or later. Example: 20200310
					// on 20240315 gives 2021, 2022, 2023, 2024, then 2025, whose 20250310 is the
					// first not before today.
					solarParts[0]++;
					int solarDateNew = DateUtils.packDate(solarParts[0], solarParts[1], solarParts[2]);
					if (solarDateNew >= ProStatus.dayNumber) {
						solarDate = solarDateNew;
						// The lunar date is recomputed from the new solar date.
						setLunarParts(CalendarUtils.solarToLunar(solarParts[0], solarParts[1], solarParts[2]));
						break;
					}
				} while (true);
			}
			// update the dates value to DB
			updateDateText();
			if (dbId > 0) {	// Item is referred in DB, update dates values.
				// Queues every non-empty column. With autoSave false, the write waits for the next
				// save.
				values.put("solardate", Integer.valueOf(solarDate));
				values.put("lunardate", Integer.valueOf(lunarDate));
				values.put("displaydate", dateText);
				if (categoryId > 0) values.put("ctg_id", Integer.valueOf(categoryId));
				if (dateFlag > 0) values.put("date_flag", Integer.valueOf(dateFlag));
				if (notifyCode > 0) values.put("notify", Integer.valueOf(notifyCode));
				if (optionString != null) values.put("option", optionString);
				if (autoSave) {
					database.updateById("dday", dbId, values);
					values.clear();
				}
			}
			// indicate that the date needs to be (or has been) advanced
			result = true;
		}
		return result;
	}

	public void addDateFlag(int inValue) {
		// Bits are ORed in, for example 0x04 | 0x01 gives 0x05.
		dateFlag = dateFlag | inValue;
		if (values != null) {
			values.put("date_flag", Integer.valueOf(dateFlag));
			dirty = true;
		}
	}
	
	public void removeDateFlag(int inValue) {
		// ANDs with the complement, for example 0x05 with 0x01 removed gives 0x04.
		dateFlag = dateFlag & (~inValue);
		if (values != null) {
			values.put("date_flag", Integer.valueOf(dateFlag));
			dirty = true;
		}
	}

	public int getNotifyDays() {
		// Days are the hundreds and above, so 315 gives 3.
		return (notifyCode > 0) ? notifyCode/100 : 0;
	}
	
	public void setNotifyDays(int newNotifyDays) {
		int tempTime = getNotifyTime();
		// A nonzero day count keeps the current time: 315 set to 7 gives 715. Zero days clears the
		// whole code to 0. The column is queued only if the code changed.
		int tempNotify = (newNotifyDays == 0) ? 0 : tempTime;
		tempNotify += newNotifyDays*100;
		if (tempNotify != notifyCode) {
			notifyCode = tempNotify;
			if (values != null) {
				values.put("notify", Integer.valueOf(notifyCode));
				dirty = true;
			}
		}
	}
	
	public int getNotifyTime() {
		return (notifyCode > 0) ? notifyCode%100 : 0;
	}
	
	public void setNotifyTime(int newNotifyTime) {
		int tempDays = (notifyCode > 0) ? notifyCode/100 : 0;
		// Keeps the day count: 715 with time 20 gives 720. From 0 it gives 20, which getNotifyDays
		// still reads as 0 days.
		notifyCode = tempDays*100 + newNotifyTime;
		if (values != null) {
			values.put("notify", Integer.valueOf(notifyCode));
			dirty = true;
		}
	}
	
	private int[] parseDate(String input) {
		int[] result;
		try {
			// Reads fixed positions: year from characters 0 to 3, month from 5 and 6, day from 8
			// and 9, with any single character between them. For example "2024-03-15" gives {2024,
			// 3, 15}.
			int outYear = Integer.parseInt(input.substring(0, 4));
			int outMonth = Integer.parseInt(input.substring(5, 7));
			int outDate = Integer.parseInt(input.substring(8, 10));
			result = new int[] {outYear, outMonth, outDate};
		} catch (Exception e) {
			// Null, short or non-numeric text ends up here and yields {0, 0, 0}.
			result = new int[] {0, 0, 0};
		}
		return result;
	}
	
	private void loadOptions() {
		boolean needSync = false;
		// A missing sod_yyyymmdd key reads as 0, which makes the parts come from the sod text
		// below.
		originSolarYyyymmdd = JsonValueParser.getIntParam(optionString, "sod_yyyymmdd", 0);
		originSolarText = JsonValueParser.getStringParam(optionString, "sod", null);
		if (originSolarText == null) {
			// fall back to the older 's_origin' key
			originSolarText = JsonValueParser.getStringParam(optionString, "s_origin", null);
			// Once the new key is found missing, the older key is removed and a write-back is
			// requested.
			optionString = JsonValueParser.removeParam(optionString, "s_origin");
			needSync = true;
		}
		originLunarText = JsonValueParser.getStringParam(optionString, "lod", null);
		if (originLunarText == null) {
			// fall back to the older 'l_origin' key
			originLunarText = JsonValueParser.getStringParam(optionString, "l_origin", null);
			optionString = JsonValueParser.removeParam(optionString, "l_origin");
			needSync = true;
		}
		if (originSolarYyyymmdd > 0) {
			// The packed value takes priority over parsing the text.
			originSolarParts = DateUtils.unpackDate(originSolarYyyymmdd);
		} else if (originSolarText != null) {
			originSolarParts = parseDate(originSolarText);
			originSolarYyyymmdd = DateUtils.packDate(originSolarParts[0], originSolarParts[1], originSolarParts[2]);
			if (originSolarParts != null) needSync = true;
		}
		// Writes back only when both origin texts exist.
		if (needSync == true && originSolarText != null && originLunarText != null) {
			// Re-stores the origin values under the current keys and queues the option column when
			// values exists.
			setOriginDate(originSolarYyyymmdd, originSolarParts, originSolarText, originLunarText);
		}
	}
	
/* Other names the D-Day screens use */

	public static void loadResources(Context inContext, DDayManager inCategories) { initialize(inContext, inCategories); }
	/**
	 * Each of these forwards to the member named; duplicate carries the same pending image column
	 * that copy creates.
	 */
	public DDayItem duplicate() { return copy(); }
	public void recycle() { releaseResources(); }
	public String getTitle() { return getComment(); }
	public void setTitle(String newTitle) { setComment(newTitle); }
	public String getContent() { return getMemo(); }
	public void setContent(String newContent) { setMemo(newContent); }
	public boolean isRepeatYearly() { return isEveryYear(); }
	public void setRepeatYearly(boolean newIsEveryYear) { setEveryYear(newIsEveryYear); }
	public int getDDay() { return getDday(); }
	public void updateDDay() { updateDday(); }
	public int[] getLunarDate() { return getLunarParts(); }
	public String getSolarText() { return getOriginSolarText(); }
	public String getLunarText() { return getOriginLunarText(); }
	public String getHeaderText() { return getDateText(); }
	public void setDate(int[] newSolarParts, int[] newLunarParts, boolean newIsLunar, String newDateText) { setDates(newSolarParts, newLunarParts, newIsLunar, newDateText); }
	public void setDateTexts(int[] newOriginParts, String origSText, String origLText) { setOriginDates(newOriginParts, origSText, origLText); }
	public void addFlag(int inValue) { addDateFlag(inValue); }
	public void removeFlag(int inValue) { removeDateFlag(inValue); }
	/**
	 * Returns the notify day count, not a separate type value.
	 */
	public int getAlarmType() { return getNotifyDays(); }
	public void setAlarmType(int newNotifyDays) { setNotifyDays(newNotifyDays); }
	public int getAlarmTime() { return getNotifyTime(); }
	public void setAlarmTime(int newNotifyTime) { setNotifyTime(newNotifyTime); }
	/**
	 * Performs the full save, including the database write, before the alarm is replaced.
	 */
	public boolean applyAlarm() { return save(); }

/* Overriding methods of Object */
	
	@Override
    public String toString() {
        // A multi-line debugging string; the picture appears through Bitmap's own toString.
        return "dbId=" + dbId + " ctgId=" + categoryId
                + " \nsolarDate=" + solarDate
                + " \nlunarDate=" + lunarDate
                + " \noriginSolarDate=" + originSolarText
                + " \noriginLunarDate=" + originLunarText
                + " \noriginSolarDateYYYYMMDD=" + originSolarYyyymmdd
                + " \ndday=" + ddayValue
                + " \nisLunar=" + isLunar
                + " \nisEveryYear=" + isEveryYear
                + " \ndateText=" + dateText
                + " \ncomment=" + comment
                + " \ncontent=" + memo
                + " \npictureBitmap=" + picture;
    }
	

	/** Same as getSolarParts. */
	public int[] getDate() { return getSolarParts(); }

	/** Same as getSolarDate. */
	public int getDateInt() { return getSolarDate(); }

	/** Same as isEveryYear. */
	public boolean isRepeat() { return isEveryYear(); }

	// The names the calendar widget calls the members above by.

	/** Same as getDday. */
	public int getDiffDays() { return getDday(); }

	/** Same as isEveryYear. */
	public boolean isRepeating() { return isEveryYear(); }

	/** Same as getSolarDate. */
	public int getDateKey() { return getSolarDate(); }

	/** Same as getDday. */
	public int getDayDiff() { return getDday(); }

	/** Same as isEveryYear. */
	public boolean isRepeated() { return isEveryYear(); }
}
