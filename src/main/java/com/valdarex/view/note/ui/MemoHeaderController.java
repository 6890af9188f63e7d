/*
 * Fills the memo editor's header with the memo's group, creation date and time, lunar date, lock
 * mark and priority, and acts as the priority view's callback. The date pattern and weekday names
 * are chosen once per locale when the class loads. bind must be given a memo before loadGroup or
 * refresh runs, since both read the bound memo. The controller also opens the emoticon, colour and
 * hanja popups over the shared keyboard bar's view.
 */
package com.valdarex.view.note.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.group.Group;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;

public final class MemoHeaderController implements MemoEditorCallback
{
	private static final String[] MONTH_NAMES = ResourceHelper.monthNames;
	/**
	 * updateDateTime passes year, month, day and weekday when this flag is true, and weekday,
	 * month name, day and year when it is false, so this flag and the pattern chosen below must
	 * agree.
	 */
	private static final boolean numericDateFormat = ResourceHelper.isNumericDateFormat();
	
	private static String[] weekdayNames;
	private static String dateFormat;
	static {
		if (ResourceHelper.isKorean())
		{
			weekdayNames = ResourceHelper.localWeekdayNames;
			dateFormat = "%04d. %02d. %02d %s ";
		}
		else if (ResourceHelper.isChineseOrJapanese())
		{
			weekdayNames = ResourceHelper.localWeekdayNames;
			dateFormat = "%04d年 %02d月 %02d日 %s ";
		}
		else
		{
			weekdayNames = ResourceHelper.englishWeekdayNames;
			dateFormat = "%s %s %02d, %04d ";
		}
	}
	
	private AmznMemoActivity activity;
	private MemoSession memo;
	private RelativeLayout header;
	private ImageView groupIcon;
	private TextView groupName;
	private TextView dateView;
	private TextView timeView;
	private ImageView ampmIcon;
	private TextView lunarDateView;
	private AmznMemoLevelView priorityView;
	
	private Group memoGroup;
	
	public MemoHeaderController(AmznMemoActivity activity)
	{
		this.activity = activity;
		header = (RelativeLayout) activity.findViewById(ViewIds.lytHeader);
		groupIcon = (ImageView) header.findViewById(ViewIds.imgHeaderGroup);
		groupName = (TextView) header.findViewById(ViewIds.txtHeaderGroup);
		dateView = (TextView) header.findViewById(ViewIds.txtHeaderDate);
		timeView = (TextView) header.findViewById(ViewIds.txtHeaderTime);
		ampmIcon = (ImageView) header.findViewById(ViewIds.imgHeaderAMPM);
		// lunarDateView stays null when the format is not numeric, and updateDateTime checks for
		// that before writing the lunar date.
		if (MemoHeaderController.numericDateFormat)
		{
			lunarDateView = (TextView) header.findViewById(ViewIds.txtHeaderLunarDate);
			lunarDateView.setVisibility(View.VISIBLE);
		}
		priorityView = (AmznMemoLevelView) header.findViewById(ViewIds.ctvHeaderPriority);
		priorityView.setCallback(this);
	}
	
	public void bind(MemoSession memo)
	{
		this.memo = memo;
		if (memo != null)
		{
			loadGroup();
			priorityView.setMemo(memo);
			priorityView.refresh();
			// This only turns the lock mark on; binding an unsecured memo leaves the mark as it
			// was.
			if (memo.isSecured())
			{
				setLocked(true);
			}
			updateDateTime(null);
		}
		else
		{
			// Without a memo the group is cleared, but the header views keep their text.
			memoGroup = null;
		}
	}
	public void loadGroup()
	{
		memoGroup = memo.getGroup();
		if (memoGroup != null)
		{
			groupIcon.setImageResource(memoGroup.getIconResId());
			groupName.setText(memoGroup.getName());
		}
	}
	/**
	 * vh is a lunar date supplied by the caller, or null to compute it from the date shown.
	 */
	public void updateDateTime(int[] vh)
	{
		int[] ymd;
		int dw;
		int[] hms;
		Calendar cal = Calendar.getInstance();
		if (memo != null)
		{
			DateTimeValue dt = memo.getCreated();
			ymd = dt.getYmdParts();
			hms = dt.getHmsParts();
			// Calendar months start at 0, so the stored month is lowered by one. dw runs from 1
			// for Sunday to 7 for Saturday and indexes weekdayNames directly, just as ymd[1] (1 to
			// 12) indexes MONTH_NAMES.
			cal.set(ymd[0], ymd[1] - 1, ymd[2]);
			dw = cal.get(Calendar.DAY_OF_WEEK);
		}
		else
		{
			// Without a memo the header shows today's date from ProStatus and the current clock
			// time.
			ymd = new int[] {ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay};
			dw = ProStatus.todayDayOfWeek;
			hms = new int[] {cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)};
		}
		
		if (numericDateFormat)
		{
			dateView.setText(String.format(dateFormat, ymd[0], ymd[1], ymd[2], weekdayNames[dw]));
		}
		else
		{
			dateView.setText(String.format(dateFormat, weekdayNames[dw], MONTH_NAMES[ymd[1]], ymd[2], ymd[0]));
		}
		
		int hh = 0;
		int ico = 0;
		if (ProStatus.getTimeFormat() == 1)
		{
			// On the 12-hour clock, hour 0 shows 12 with AM, 12 shows 12 with PM, and 13 shows 01
			// with PM.
			hh = (hms[0] == 0) ? 12 : (hms[0] > 12) ? (hms[0] - 12) : hms[0];
			ico = hms[0] >= 12 ? Drawables.time_pm : Drawables.time_am;
		}
		else
		{
			hh = hms[0];
			ico = Drawables.time_24;
		}
		timeView.setText(String.format("%02d:%02d:%02d", hh, hms[1], hms[2]));
		ampmIcon.setImageResource(ico);
		
		if (vh == null)
		{
			vh = CalendarUtils.toLunar(ymd[0], ymd[1], ymd[2]);
		}
		if (lunarDateView != null && vh != null)
		{
			// vh needs at least four values: indexes 1 and 2 print as two-digit numbers, and index
			// 3 equal to 1 picks the leap-month label, while any other value picks the lunar
			// label.
			int dstyle = vh[3];
			String lunmonth = ResourceHelper.getString((dstyle == 1) ? ResourceIds3.lunarmonth_leap : ResourceIds3.datetype_lunar);
			lunarDateView.setText(String.format("%s %02d-%02d", lunmonth, vh[1], vh[2]));
		}
	}
	public void setLocked(boolean locked)
	{
		header.findViewById(ViewIds.imgHeaderLock).setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
	}
    /**
     * Each of these three methods opens a KbdBarItems popup anchored to the shared keyboard bar's
     * view, creating the bar if none exists yet.
     */
    public void startAction(int mode)
    {
    	KbdBarItems.showIconBar(mode, activity, KeyboardBar.getInstance(activity).getView());
    }
    public void stopAction(int mode)
    {
    	KbdBarItems.showColorBar(mode, activity, KeyboardBar.getInstance(activity).getView());
    }
    public void startActionWithList(int mode, char charLast, ArrayList list)
    {
    	KbdBarItems.showHanjaBar(mode, activity, KeyboardBar.getInstance(activity).getView(), charLast, list);
    }
	@Override
	public boolean canEdit()
	{
		// Editing is allowed only when there is an activity and it is not in view mode.
		return (activity != null && !activity.isViewMode());
	}
	@Override
	public void onPriorityChanged(MemoSession memo, int priority)
	{
		// In view mode a priority change asks to switch to editing; otherwise the new level
		// appears as a toast at the top centre.
		if (activity.isViewMode())
		{
			activity.askEditMode((DialogInterface.OnClickListener) null);
		}
		else
		{
			String msg = ResourceHelper.getString(ResourceIds3.priority) + " " + priority;
			ToastUtil.show(activity, msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
	}

	// Names the editor and the diary sub-memo call the members above by.

	/** Same as updateDateTime with the lunar date already known. */
	public void setLunarDate(int[] lunar)
	{
		updateDateTime(lunar);
	}

	/** Shows the group and the date again. */
	public void refresh()
	{
		loadGroup();
		updateDateTime(null);
	}

	/** Same as startActionWithList: the hanja bar for the character before the cursor. */
	public void showHanjaPicker(int mode, char charLast, ArrayList list)
	{
		startActionWithList(mode, charLast, list);
	}

	/** Same as stopAction: the colour bar. */
	public void showColorPicker(int mode)
	{
		stopAction(mode);
	}

	/** Same as startAction: the emoticon bar. */
	public void showEmoticonPicker(int mode)
	{
		startAction(mode);
	}
}
