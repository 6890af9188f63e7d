/*
 * Builds the section header rows of a date-grouped list, and keeps a running memo count for each
 * header. The formats, month names, calendar and group repository are static, shared by every
 * header, and reference-counted. initStatics must run before any constructor that formats a date
 * or looks up a group title. A header's title comes from a year and month, a full date, a group
 * title or a tag. Each memo under it calls increment or addCount, and appendCount or complete then
 * adds the total to displayText.
 */
package com.valdarex.model.calendar2;

import android.content.Context;

import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

import java.util.Calendar;

/**
 * section header in the table-like list.
 */
public final class DateHeaderItem extends ListItem
{
	protected static String sYearFormat;
	protected static String sDateFormat;
	public static GroupRepository sStore;
	
	protected static Calendar sCalendar;
	protected static boolean sNumericOrder;
	protected static String[] sMonthNames;
	
	protected static int sRefCount;
	
	public static void initStatics(Context ctx)
	{
		// Only the first holder loads the statics; later calls only raise the count. Each
		// initStatics therefore needs exactly one matching freeStatics.
		if (sRefCount++ == 0)
		{
			sStore = GroupRepository.getInstance(ctx);
			sCalendar = Calendar.getInstance();
			sNumericOrder = ResourceHelper.isKorean() || ResourceHelper.isJapanese();
			// Korean and Japanese formats take the year first, others the month name first. sNumericOrder selects
			// the matching argument order in setYearMonth and setYearMonthDay.
			if (ResourceHelper.isKorean()) {
				sYearFormat = "%d년 %s ";
				sDateFormat = "%04d년 %s %02d일 %s ";
			} else if (ResourceHelper.isJapanese()) {
				sYearFormat = "%d年 %s ";
				sDateFormat = "%04d年 %s %02d日 %s ";
			} else {
				sYearFormat = "%s %d ";
				sDateFormat = "%s %s %02d, %04d ";
			}
			sMonthNames = ResourceHelper.monthNames;
		}
	}
	
	public static final void freeStatics()
	{
		// The count guard keeps an extra free from going negative, and the statics are cleared
		// only when the last holder frees them.
		if (sRefCount > 0 && --sRefCount == 0)
		{
			sDateFormat = sYearFormat = null;
			sMonthNames = null;
			sCalendar = null;
			sStore = null;
		}
	}
	
	public int level;
	public String title;
	public int count;
	
	public DateHeaderItem(int level, int year, int month)
	{
		this.enabled = true;
		this.level = level;
		title = null;
		setYearMonth(year, month);
	}
	
	public DateHeaderItem(int level, int year, int month, int day)
	{
		this.enabled = true;
		this.level = level;
		title = null;
		setYearMonthDay(year, month, day);
	}
	
	public DateHeaderItem(int lv, String text)
	{
		this.enabled = true;
		this.level = lv;
		if(text != null) title = text;
		else title = sStore.getTitle(lv, "mGroup");
		displayText = title;
	}

	public DateHeaderItem(Tag tag)
	{
		this.enabled = true;
		if(tag != null)
		{
			// With a null tag, level stays 0.
			this.level = tag.dbId;
			displayText = title = tag.name;
		}
		else
		{
			displayText = title = ResourceHelper.getString(ResourceIds3.word_notag);
		}
	}
	
	public void increment()
	{
		count++;
	}
	
	public void setYearMonth(int year, int month)
	{
		// month indexes sMonthNames directly, so month 3 reads sMonthNames[3]. Level 0 headers
		// always get a placeholder title.
		if(level > 0)
		{
			if(title == null)
			{
				if(sMonthNames != null)
					title = sNumericOrder ? String.format(sYearFormat, year, sMonthNames[month]): 
						String.format(sYearFormat, sMonthNames[month], year);
				else title = sNumericOrder ? "0000.00 " : "mmmm yyyy";
			}
		} else {
			title = sNumericOrder ? "0000.00 " : "mmmm yyyy";
		}
		displayText = title;
	}
	
	public void setYearMonthDay(int year, int month, int day)
	{
		if(level > 0)
		{
			if(title == null)
			{
				// Calendar months are zero-based, hence month - 1. DAY_OF_WEEK gives 1..7, which
				// indexes ListItem.sWeekdayShort.
				sCalendar.set(year, month - 1, day);
				int dow = sCalendar.get(Calendar.DAY_OF_WEEK);
				title = sNumericOrder ? String.format(sDateFormat, year, sMonthNames[month], day, sWeekdayShort[dow]) : 
					String.format(sDateFormat, sWeekdayShort[dow], sMonthNames[month], day, year);
			}
		} else {
			title = "yyyy.mm.dd dw ";
		}
		displayText = title;
	}
	
	public void appendCount()
	{
		// displayText is rebuilt from title each time, so calling this again shows the current
		// count. For example, count 4 gives title + "(4)".
		displayText = title + "(" + count + ")";
	}

	/** Same as increment. */
	public void addCount()
	{
		increment();
	}

	/** Same as appendCount: the header shows its memo count once all its memos are counted. */
	public void complete()
	{
		appendCount();
	}
}
