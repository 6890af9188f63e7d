package com.valdarex.model.calendar2;

import android.content.Context;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.view.list.line.LineBuffer;

import java.util.Arrays;
import java.util.Calendar;

//-------------------------------------------------------------------------------------------------------------------
public final class MemoLine extends ListItem
{
	/**
	 * These statics are shared by all lines and reference counted. Every initStatics call must be
	 * paired with freeStatics.
	 */
	protected static Calendar sCalendar;
	protected static boolean sMasked;
	protected static int sDateOrder;
	protected static int sRefCount;
	
	public static void initStatics(Context ctx)
	{
		// Only the first call loads values. Later calls just count; reloadDateOrder and
		// reloadMasked read the changed preferences again.
		if (sRefCount++ == 0)
		{
			sCalendar = Calendar.getInstance();
			sMasked = (Preferences.getInt(1, 0) & 8) != 0;
			sDateOrder = ProStatus.getReadingSetting();
			// This overwrites the weekday arrays that ListItem shares with every other list item.
			sWeekdayNames = ResourceHelper.shortDayOfWeekNames;
			sWeekdayShort = ResourceHelper.dayOfWeekNames;
		}
	}
	
	public static final void freeStatics()
	{
		// The guard keeps an unpaired free from driving the count negative.
		if (sRefCount > 0 && --sRefCount == 0)
		{
			sCalendar = null;
			sWeekdayNames = sWeekdayShort = null;
		}
	}

	
//---inner objects
	// ~~~ memo data ~~~
	public DayCellData item;
	
	// arranged data for list row
	public boolean highlighted;
	public boolean filled;
	public boolean checked;
	public byte slot;
	public byte month;
	public byte day;
	public int flags;
	public String tagLabel;
	public String dateText;
	public String timeText;
	public String weekdayName;
	public String dateLabel;

	public DayCellData[] items;
	public LineBuffer lineView2;
	public String subtitle;
	
	
	public MemoLine()
	{
	}
	
	public MemoLine(DayCellData item)
	{
		this.item = item;
		this.memo = this.firstSubmemo = item;
		if (item != null)
		{
			buildDisplayText();
			title = displayText;
		}
	}
	
	/**
	 * fillLabels and refreshItems read indexes 0-2, so items needs at least three entries.
	 */
	public MemoLine(DayCellData[] items, int slot)
	{
		this.items = items;
		this.slot = (byte)slot;
		this.lineView2 = new LineBuffer();
		this.memos = this.submemos = items;
		this.thumbBuffer = lineView2;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
	
	@Override
	public void release()
	{
		// The released flag makes this run once, so the call from finalize after an explicit
		// release does nothing.
		if(!released)
		{
			super.release();
			item = null;
			items = null;
			if(lineView2 != null)
			{
				lineView2.recycle();
				lineView2 = null;
			}
		}
	}
	
	@Override
	public final void clearDirty()
	{
		// Resetting filled lets fillFromItem, setDate and setDateWithLabel build the date texts
		// again.
		filled = dirty = highlighted = false;
	}
	
	public int getItemId()
	{
		return item != null ? item.rowId : 0;
	}
	
	public boolean hasFlag(int nFlags)
	{
		return (flags & nFlags) != 0;
	}
	
	public void addFlag(int nFlags)
	{
		flags |= nFlags;
	}
	
	public boolean toggleChecked()
	{
		checked = !checked;
		return checked;
	}
	
	public boolean toggleDisplayFlag(int n)
	{
		lineView2.flags[n] = !lineView2.flags[n];
		return lineView2.flags[n];
	}
	
	public void buildTagLabel()
	{
		// Without a tag, a label already built is kept. Otherwise the label becomes empty.
		if (item != null && item.owner != null) tagLabel = "「" + item.owner.getTitle() + "」";
		else if (tagLabel == null) tagLabel = "";
	}
	
	public void buildTimeText()
	{
		if (item != null && timeText == null)
		{
			int hms;
			// sTimeSource 2 selects marginBottom as the HHmmss time, otherwise marginLeft. 143005
			// shows as "14:30". Zero or below shows "--:--".
			if (sTimeSource == 2) hms = item.marginBottom;
			else hms = item.marginLeft;
			if(hms > 0) timeText = String.format("%02d:%02d", hms / 10000, (hms % 10000) / 100);
			else timeText = "--:--";
		}
	}
	
	public void buildDisplayText()
	{
		if(item != null)
		displayText = sMasked && item.hasImage ? "* * * * * * * *" : item.title;
	}
	
	public void fillLabels()
	{
		if(items != null)
		{
			String[] labels = lineView2.texts;
			if (!sMasked)
			{
				for (int i = 0; i < 3; i++) 
					labels[i] = items[i] != null ? items[i].title : null;
			} else
			{
				for (int i = 0; i < 3; i++)
				{
					// sMasked is already true in this branch, so only hasImage decides masking.
					if (items[i] != null) labels[i] = items[i].hasImage && sMasked ? "* * * * *" : items[i].title;
					else labels[i] = null;
				}
			}
		}
	}
	
	public void refreshItems()
	{
		if(items != null)
		{
			for(int i = 0; i < 3; i++)
				if(items[i] != null) 
					items[i].computeTypeIds();
		}
	}
	
	public void fillFromItem()
	{
		if (filled == false)
		{
			int ymd;
			
			// The date is yyyyMMdd, read from marginRight when sTimeSource is 2, otherwise from
			// marginTop.
			if (sTimeSource == 2) ymd = item.marginRight;
			else ymd = item.marginTop;
			int ymdm = ymd % 10000;
			setDate(ymd / 10000, ymdm / 100, ymdm % 100);
			// Highlighted when marginTop is at least ProStatus.dayNumber and not below
			// marginRight.
			if(item.marginTop >= ProStatus.dayNumber && item.marginTop >= item.marginRight)
				highlighted = true;
			filled = true;
		}
	}
	
	public void setDate(int nYear, int nMonth, int nDay)
	{
		// Once filled, further calls are ignored until clearDirty. item must be set, because it is
		// read below.
		if (filled == false)
		{
			// Needs initStatics first. The month is shifted to 0-based for Calendar.
			sCalendar.set(nYear, nMonth - 1, nDay);
			month = (byte)nMonth;
			day = (byte)nDay;
			int nDow = sCalendar.get(Calendar.DAY_OF_WEEK);
			weekdayName = sWeekdayNames[nDow];
			dateLabel = nDay + "/" + weekdayName;
			// Reading setting 2 puts the day before the month.
			if (sDateOrder != 2) 
				dateText = String.format("%02d.%02d", nMonth, nDay);
			else dateText = String.format("%02d.%02d", nDay, nMonth);
			if(item.marginTop >= ProStatus.dayNumber && item.marginTop >= item.marginRight)
				highlighted = true;
			filled = true;
		}
	}
	
	public void setDateWithLabel(int month, int day, String txtDw)
	{
		if (filled == false)
		{
			this.month = (byte)month;
			this.day = (byte)day;
			if (sDateOrder != 2) 
				dateText = String.format("%02d.%02d", month, day);
			else dateText = String.format("%02d.%02d", day, month);
			weekdayName= txtDw;
			// A null weekday text gives an empty dateLabel.
			if (txtDw != null) dateLabel = day + "/" + txtDw;
			else dateLabel= "";
			if(item.marginTop >= ProStatus.dayNumber && item.marginTop >= item.marginRight)
				highlighted = true;
			filled = true;
		}
	}

	/** Row kind for the list adapters: 0 a memo, 1 the blank spacer row under a long list. */
	public int viewType;

	public void setViewType(int viewType)
	{
		this.viewType = viewType;
	}

	/** Same as setDateWithLabel. */
	public void setDate(int month, int day, String txtDw)
	{
		setDateWithLabel(month, day, txtDw);
	}

	/** Reads the date order again while lists hold the statics (the memo settings change it). */
	public static void reloadDateOrder()
	{
		sDateOrder = ProStatus.getReadingSetting();
	}

	/** Reads the title mask again while lists hold the statics (the lock settings change it). */
	public static void reloadMasked()
	{
		sMasked = (Preferences.getInt(1, 0) & 8) != 0;
	}

	// The row under the names the memo list and its row view use: memo and firstSubmemo are item,
	// memos and submemos are items, thumbBuffer is lineView2.
	public DayCellData memo;
	public DayCellData firstSubmemo;
	public DayCellData[] memos;
	public DayCellData[] submemos;
	public LineBuffer thumbBuffer;
	/** The title as the row shows it (masked for a locked memo when titles are masked). */
	public String title;
	/** "#tag #tag", built by the row view from the memo's tags. */
	public String tags;
	public String groupName;
	/** Created today and not changed since. */
	public boolean isNew;
	/** The created and the changed date and time, in the simple row's footer. */
	public String footerStart;
	public String footerEnd;
	/** The row is selected in select mode. */
	public boolean selected;

	/** Same as getItemId. */
	public int getMemoId()
	{
		return getItemId();
	}

	/** Selects or deselects the row; returns whether it is selected now. */
	public boolean toggleSelected()
	{
		selected = !selected;
		checked = selected;
		return selected;
	}

	/** Deselects the row and each cell of a thumbnail row. */
	public void clearSelected()
	{
		selected = false;
		checked = false;
		if (lineView2 != null) Arrays.fill(lineView2.flags, false);
	}

	/** Selects or deselects the cell idx of a thumbnail row; returns whether it is selected now. */
	public boolean toggleSelectedAt(int idx)
	{
		return toggleDisplayFlag(idx);
	}

	/** Same as release. */
	public void recycle()
	{
		release();
	}

	private void checkNew(DayCellData memo)
	{
		isNew = memo != null && memo.marginTop >= ProStatus.dayNumber && memo.marginTop >= memo.marginRight;
	}

	public void prepareGroupName()
	{
		if (groupName == null && item != null && item.owner != null) groupName = item.owner.getTitle();
	}

	public void prepareFooterStart()
	{
		checkNew(item);
		if (footerStart == null && item != null) footerStart = formatDateTime(item.marginTop, item.marginLeft);
	}

	public void prepareFooterEnd()
	{
		if (footerEnd == null && item != null) footerEnd = formatDateTime(item.marginRight, item.marginBottom);
	}

	/** dateText and timeText of the date the list is sorted by. */
	public void prepareDateText()
	{
		checkNew(item);
		if (item != null)
		{
			fillFromItem();
			buildTimeText();
		}
	}

	public void prepareThumbTitles()
	{
		fillLabels();
	}

	/** Counts each cell's sub-memo icons. */
	public void prepareThumbExtras()
	{
		if (items != null)
		{
			checkNew(items[0]);
			for (int i = 0; i < 3; i++)
				if (items[i] != null) items[i].getIconTypes();
		}
	}

	private static String formatDateTime(int ymd, int hms)
	{
		// yyyymmdd and hhmmss as "yyyy.MM.dd HH:mm", or the day first under reading setting 2
		if (ymd <= 0) return "";
		int y = ymd / 10000, m = (ymd % 10000) / 100, d = ymd % 100;
		String date = (sDateOrder != 2) ? String.format("%04d.%02d.%02d", y, m, d) : String.format("%02d.%02d.%04d", d, m, y);
		return date + String.format(" %02d:%02d", hms / 10000, (hms % 10000) / 100);
	}
}
