/*
 * Draws a six-row, seven-column month calendar into an off-screen bitmap, showing solar day
 * numbers, optional lunar month.day labels, a today fill and a selection outline, and turns taps
 * and swipes into day selection or month and year changes. Paints, sizes and some bitmaps are
 * static and shared by every instance through a reference count: initilize must run before an
 * instance is built, and release must run once per initilize. A date reaches the view through
 * updateCurrentYearMonth, which fills the per-cell arrays and redraws the off-screen bitmap.
 * onDraw only copies that bitmap, so changes become visible after invalidate. Navigation requests
 * go out through changeYearMonth to the shared CalendarManager and the DayCellListener; this view
 * does not rebuild its own grid for them.
 */
package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.CalendarManager;

import java.util.Calendar;

public class AmznMemoCalendarView extends View {
	
	/**
	 * A grid always has 42 cells (6 rows of 7), indexed row by row from 0. Column 0 holds Sunday
	 * and column 6 Saturday, which the paint choice in drawDayCells and the offset math in
	 * updateCurrentYearMonth both rely on.
	 */
	public static final int DAYCELL_COUNT = 42, ROW_COUNT = 6, COL_COUNT = 7,
			OPTION_NONE = 0, OPTION_LOCK = 1;
	
	protected static final int sSelectedDayStrokeWidth = DisplayUtils.unit;
	/**
	 * sRefCount counts initilize calls not yet matched by release; the shared fields below are
	 * built when it leaves zero and dropped when it returns to zero.
	 */
	protected static int sLineStrokeWidth, 
			sSolarDayTextX, sSolarDayTextY, sPictureWidth, 
			sLunarDayTextX, sLunarDayTextY, sPictureHeight, sPictureX, sPictureY,
			lunarDisplayInterval, sCtntTextSize,
			// today
			todayYear, todayMonth, todayDay,
			// ref count
			sRefCount,
			// text lines count
			cellTextLines, 
			// lock/unlock icon
			LOCKICON_X, LOCKICON_Y;
	/**
	 * Cells are square: initilize sets both the row height and the cell width to a seventh of the
	 * screen width.
	 */
	public static int sRowHeight, sCalendarHeight, sDayCellHeight, sDayCellWidth;
	/**
	 * dayCellDataCounts is one array shared by all instances; sCtntTextSizes holds pixel sizes
	 * after scaling by DisplayUtils.unit.
	 */
	protected static int[] dayCellDataCounts, sCtntTextSizes;
	
	/**
	 * These scratch rectangles are shared by all instances and reused on every draw or touch
	 * instead of allocating new ones.
	 */
	protected static Rect touchRect, todayRect, selectRect;
	protected static Paint sGrayLinePaint, todayFillPaint, sDkGrayLinePaint,
			selectDayPaint;
	protected static TextPaint sunDayTextPaint, saturDayTextPaint, 
			dayTextPaint, lunarTextPaint, cellTextPaint, countTextPaint,
			blurSunDayTextPaint, blurSaturDayTextPaint, blurDayTextPaint;
	/**
	 * line bitmap & lock bitmap
	 */
	protected static Bitmap lineNormalBgBitmap, lineTransparentBgBitmap, lockBitmap;
	/**
	 * calendar manager
	 */
	protected static CalendarManager sCalendarMgr;
	/**
	 * calendar
	 */
	protected static Calendar sCalendar;
	
	/**
	 * Only the first call of a reference-counted sequence builds the shared state. Later calls
	 * just raise sRefCount, so preferences such as the lunar interval are read once until every
	 * holder has called release.
	 */
	public static void initilize () {
		if (sRefCount++ == 0) {
			// For a 1080 px wide screen each cell is 1080 / 7 = 154 px square and the calendar is
			// 154 * 6 = 924 px high; the 2 px lost to integer division lie to the right of the
			// last column.
			sRowHeight = sDayCellWidth = DisplayUtils.screenWidth / COL_COUNT;
			sCalendarHeight = sRowHeight * ROW_COUNT;
			sLineStrokeWidth = ResourceHelper.getDimensionPixelSize(ResourceIds2.calendarLineWidth);
			final int solarDayTextSize = ResourceHelper.getDimensionPixelSize
					(ResourceIds2.calendarSolarDayTxtSize);
			// The solar number is center-aligned, so its x is the middle of the text: three units
			// plus half a text size from the left edge. Its baseline sits one text size plus two
			// units below the top.
			sSolarDayTextX = DisplayUtils.unit * 3 + solarDayTextSize / 2;
			sSolarDayTextY = DisplayUtils.unit * 2 + solarDayTextSize;
			// Must run before lunarTextPaint is built below, because that paint reads
			// sCtntTextSizes[0].
			updateContentTextSize();
			// The lunar label is right-aligned two units inside the right cell edge, on the same
			// baseline as the solar number.
			sLunarDayTextX = sDayCellWidth - DisplayUtils.unit * 2;
			sLunarDayTextY = sSolarDayTextY;
			sPictureWidth = sPictureHeight = sRowHeight;
			sPictureX = (sDayCellWidth - sPictureWidth) / 2;
			// The picture is as tall as the row, so this works out to about half of
			// sSolarDayTextY, e.g. 40 + (154 - 40 - 154) / 2 = 20.
			sPictureY = sSolarDayTextY + (sRowHeight - sSolarDayTextY - sPictureHeight) / 2;
			dayCellDataCounts = new int[DAYCELL_COUNT];
			
			sGrayLinePaint = ToastUtil.createPaint((Paint) null, 0xFFAAAAAA, (float) sLineStrokeWidth);
			todayFillPaint = ToastUtil.createPaint(null, Color.WHITE, 
					sSelectedDayStrokeWidth, Paint.Style.FILL_AND_STROKE);
			selectDayPaint = ToastUtil.createPaint((Paint) null, 0xFF2BBCEF, 
					(float) sSelectedDayStrokeWidth);
			
			// Preference 9 sets the lunar label spacing used by updateLunarShowDays; the default 3
			// shows a label on every fifth day of the month.
			lunarDisplayInterval = Preferences.getInt(9, 3);
			
			dayTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			dayTextPaint.setTextSize(solarDayTextSize);
			dayTextPaint.setFakeBoldText(true);
			dayTextPaint.setColor(Color.GRAY);
			dayTextPaint.setTextAlign(Paint.Align.CENTER);
			
			// Each faded paint is copied after its base color is set, so it keeps that color and
			// only lowers alpha to 100 of 255 for days outside the shown month.
			blurDayTextPaint = new TextPaint(dayTextPaint);
			blurDayTextPaint.setAlpha(100);
			
			saturDayTextPaint = new TextPaint(dayTextPaint);
			saturDayTextPaint.setColor(0xFF2359A5);
			
			blurSaturDayTextPaint = new TextPaint(saturDayTextPaint);
			blurSaturDayTextPaint.setAlpha(100);
			
			sunDayTextPaint = new TextPaint(dayTextPaint);
			sunDayTextPaint.setColor(0xFF950404);
			
			blurSunDayTextPaint = new TextPaint(sunDayTextPaint);
			blurSunDayTextPaint.setAlpha(100);
			
			lunarTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			lunarTextPaint.setFakeBoldText(true);
			lunarTextPaint.setTextSize(sCtntTextSizes[0]);
			lunarTextPaint.setTextScaleX(1.1f);
			lunarTextPaint.setTextAlign(Paint.Align.RIGHT);
			lunarTextPaint.setColor(0xFF6495ED);
			
			// countTextPaint copies the size, scale and right alignment of lunarTextPaint and
			// changes only the color to opaque black.
			countTextPaint = new TextPaint(lunarTextPaint);
			countTextPaint.setColor(0xFF000000);
			
			cellTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			cellTextPaint.setTextAlign(Paint.Align.CENTER);
			cellTextPaint.setFakeBoldText(true);
			cellTextPaint.setTextSize(9);
			cellTextPaint.setColor(0xFFC8C8C8);
			
			todayRect = new Rect();
			selectRect = new Rect();
			touchRect = new Rect();
			
			// This single Calendar is shared and changed by every instance whenever it computes a
			// weekday.
			sCalendar = Calendar.getInstance();
			todayYear = ProStatus.year;
			todayMonth = ProStatus.month;
			todayDay = ProStatus.day;
		}
	}
	
	/**
	 * Loads the size table once and multiplies each entry by DisplayUtils.unit; the null check
	 * keeps a second call from scaling the already scaled values again. Preference 15 picks the
	 * active size and must be a valid index into the table, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void updateContentTextSize () {
		if (sCtntTextSizes == null) {
			sCtntTextSizes = ResourceHelper.getIntArray(ResourceIds.calendarCtntTxtSizeInts);
			for (int i = 0, length = sCtntTextSizes.length; i < length; i ++) {
				sCtntTextSizes[i] = DisplayUtils.unit * sCtntTextSizes[i];
			}
		}
		final int index = Preferences.getInt(15, 0);
		sCtntTextSize = sCtntTextSizes[index];
	}
	
	/**
	 * Extra calls are ignored by the sRefCount > 0 check, so the count never goes negative. Only
	 * the call that brings the count to zero drops the paints, arrays, rectangles, calendar and
	 * manager. It also recycles the shared bitmaps through BitmapRecycler, whose return value
	 * replaces each field.
	 */
	public static void release () {
		if (sRefCount > 0) {
			if (--sRefCount == 0) {
				sGrayLinePaint = todayFillPaint = 
				selectDayPaint = dayTextPaint = blurDayTextPaint = 
				saturDayTextPaint = blurSaturDayTextPaint = sunDayTextPaint = 
				blurSunDayTextPaint = lunarTextPaint = countTextPaint = cellTextPaint = null;
				dayCellDataCounts = null;
				lineNormalBgBitmap = BitmapRecycler.recycle(lineNormalBgBitmap);
				lineTransparentBgBitmap = BitmapRecycler.recycle(lineTransparentBgBitmap);
				lockBitmap = BitmapRecycler.recycle(lockBitmap);
				selectRect = todayRect = touchRect = null;
				sCalendar = null;
				sCalendarMgr = null;
			}
		}
	}
	
	/**
	 * The manager is static, so one setting serves every instance, and the last release clears it.
	 */
	public static final void setCalendarMgr (CalendarManager calendarManager) {
		AmznMemoCalendarView.sCalendarMgr = calendarManager;
	}
	
	
	/**
	 * isTransparent selects the semi-transparent row background and makes updateOffScreen clear
	 * the bitmap first. isDrawTodayMark is true only while the shown year and month equal today's.
	 */
	protected boolean isTransparent, isDrawTodayMark, isTouchedCurrentDays, isDisposed;
	
	/**
	 * currentOffset is the cell of day 1 and currentEndOffset the cell just past the last day, so
	 * the shown month fills [currentOffset, currentEndOffset). currentDayOffset is the selected
	 * cell; touchDownDayOffset is the cell under the last press, or -1 when the press was outside
	 * the grid.
	 */
	protected int currentYear, currentMonth, currentDay, currentOffset, 
			currentEndOffset, currentDaysOfMonth, currentDayOfWeek, currentDayOffset,
			touchDownDayOffset, mRowHeight, mCalendarHeight, mode;
	
	/**
	 * Each per-cell array has 42 entries. days holds solar day numbers, lunarDays the lunar month
	 * and day, lunarDaysText the month.day label, isCurrentDays whether the cell belongs to the
	 * shown month, and isLunarShowDays whether its label is drawn.
	 */
	protected int[] days, dayOptions;
	protected int[][] lunarDays;
	
	protected String[] lunarDaysText;
	
	protected boolean[] isCurrentDays, isLunarShowDays;
	
	protected Bitmap offScreenBitmap, lineBgBitmap;
	
	protected Canvas offScreenCanvas;
	
	protected DayCellListener sClickListener;
	
	protected AmznDatePageControlView mCalendarHeaderView;
	
	
	public AmznMemoCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public AmznMemoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public AmznMemoCalendarView(Context context) {
		this (context, false);
	}
	
	
	/**
	 * Reads sCalendarHeight, sRowHeight and sGrayLinePaint, so initilize must already have run. It
	 * also writes the static sDayCellHeight, which the cell drawing methods use.
	 */
	public AmznMemoCalendarView(Context context, boolean isTransparent) {
		super(context);
		this.isTransparent = isTransparent;
		setClickable(true);
		mCalendarHeight = sCalendarHeight;
		mRowHeight = sDayCellHeight = sRowHeight;
		// The off-screen bitmap spans the full screen width and all six rows. Every drawing step
		// targets it, and onDraw only copies it to the screen.
		Pair<Bitmap, Canvas> bp = BitmapCanvasFactory.createBitmapCanvas
				(DisplayUtils.screenWidth, mCalendarHeight, 0);
		offScreenBitmap = bp.first;
		offScreenCanvas = bp.second;
		
		createLineBgBitmap ();
		days = new int[DAYCELL_COUNT];
		lunarDays = new int[DAYCELL_COUNT][2];
		lunarDaysText = new String[DAYCELL_COUNT];
		isCurrentDays = new boolean[DAYCELL_COUNT];
		isLunarShowDays = new boolean[DAYCELL_COUNT];
		dayOptions = new int[DAYCELL_COUNT];
	}
	
	
	/**
	 * dispose is idempotent, so calling it here after an explicit dispose does nothing more.
	 */
	@Override
	protected void finalize () throws Throwable {
		dispose ();
		super.finalize ();
	}
	
	
	/**
	 * The isDisposed flag turns repeat calls into no-ops. Only this instance's off-screen bitmap
	 * is recycled here; the shared bitmaps stay until the last release.
	 */
	public void dispose () {
		if (!isDisposed) {
			isDisposed = true;
			offScreenBitmap = BitmapRecycler.recycle(offScreenBitmap);
			offScreenCanvas = null;
			lineBgBitmap = null;
		}
	}
	
	
	public final void setCalendarHeaderView (AmznDatePageControlView calendarHeaderView) {
		this.mCalendarHeaderView = calendarHeaderView;
	}
	
	
	public final Bitmap getOffScreenBitmap () {
		return offScreenBitmap;
	}
	
	
	public final Canvas getOffScreenCanvas () {
		return offScreenCanvas;
	}
	
	
	public final boolean isTransparent () {
		return isTransparent;
	}
	
	
	public final void setTransparent (boolean isTransparent) {
		this.isTransparent = isTransparent;
	}
	
	
	public final void setClickListener (DayCellListener clickListener) {
		this.sClickListener = clickListener;
	}
	
	
	public final int getCurrentYear() {
		return currentYear;
	}

	
	public final int getCurrentMonth() {
		return currentMonth;
	}

	
	public final int getCurrentDay() {
		return currentDay;
	}
	
	
	public final int getCurrentDayOfWeek() {
		return currentDayOfWeek;
	}

	
	public final int getCurrentDaysOfMonth() {
		return currentDaysOfMonth;
	}

	
	public final int getCurrentOffset() {
		return currentOffset;
	}

	
	public int getCurrentEndOffset() {
		return currentEndOffset;
	}

	
	/**
	 * Returns the live array rather than a copy, so changes made by a caller appear on the next
	 * redraw.
	 */
	public int[] getDays() {
		return days;
	}

	
	public int[] [] getLunarDays() {
		return lunarDays;
	}

	
	/**
	 * Each call replaces dayOptions with a new zero-filled array and returns it, so the field no
	 * longer refers to any array returned before.
	 */
	public final int[] getDayOptions() {
		return dayOptions = new int[DAYCELL_COUNT];
	}

	
	/**
	 * Follows the same pattern on the shared static array, so every instance sees the new zeroed
	 * array.
	 */
	public final int[] getDayCellDataCounts() {
		return dayCellDataCounts = new int[DAYCELL_COUNT];
	}


	/**
	 * Builds one row of background only when this instance has none and the static bitmap for the
	 * chosen mode is null. The row is filled with opaque white, or semi-transparent light gray in
	 * transparent mode, then gets a line along its top and a vertical line at the left edge of
	 * each column.
	 */
	protected final void createLineBgBitmap () {
		if (lineBgBitmap == null && (isTransparent ? lineTransparentBgBitmap == null : 
			lineNormalBgBitmap == null)) {
			Pair<Bitmap, Canvas> bp = BitmapCanvasFactory.createBitmapCanvas
					(DisplayUtils.screenWidth, mRowHeight, 0);
				
			lineBgBitmap = bp.first;
				
			Canvas canvas = bp.second;
			BitmapCanvasFactory.fillRect(canvas, 0, 0, DisplayUtils.screenWidth, mRowHeight, isTransparent ? 0x80EEEEEE : 0xFFFFFFFF);
			canvas.drawLine(0, 0, DisplayUtils.screenWidth, 0, sGrayLinePaint);
			// x walks the column left edges 0, w, 2w and so on, because right is x + w - 1 and the
			// next x is right + 1. With w = 154 the lines fall at 0, 154, ..., 924.
			int x = 0, right = x + sDayCellWidth - 1;
			for (int col = 0;col < COL_COUNT;col++) {
				canvas.drawLine(x, 0, x, mRowHeight, sGrayLinePaint);
				x = right + 1;
				right = x + sDayCellWidth - 1;
			}
		}
	}
	
	
	/**
	 * Draws dark gray grid lines straight onto the given canvas: a horizontal line at
	 * bitmapHeight, vertical lines stepping one cell width from bitmapWidth, and a closing line at
	 * the right screen edge. The paint is created on first use.
	 */
	protected final void drawLineBgBitmap (Canvas canvas, final int bitmapWidth, final int bitmapHeight) {
		if (sDkGrayLinePaint == null) {
			sDkGrayLinePaint = ToastUtil.createPaint((Paint) null, Color.DKGRAY, (float) sLineStrokeWidth);
		}
		
		canvas.drawLine(0, bitmapHeight, DisplayUtils.screenWidth, bitmapHeight, sDkGrayLinePaint);
		// With bitmapWidth 0 and w = 154 the vertical lines fall at x = 1, 155, 309 and so on,
		// because x = left + 1 and the next left is x + w - 1.
		int x = bitmapWidth, left = x + 1, y = bitmapHeight;
		for (int col = 0;col < COL_COUNT;col++) {
			canvas.drawLine(left, y, left, y + mRowHeight, sDkGrayLinePaint);
			x = left + 1;
			left = x + sDayCellWidth - 1;
		}
		canvas.drawLine(DisplayUtils.screenWidth - 1, y, DisplayUtils.screenWidth - 1, y + mRowHeight, sDkGrayLinePaint);
	}
	
	
	/**
	 * Wraps December to January of the next year and keeps the current day, which changeYearMonth
	 * then clamps to the target month's length.
	 */
	public final void changeNextMonth () {
		int year, month;
		if (currentMonth == 12) {
			year = currentYear + 1;
			month = 1;
		} else {
			year = currentYear;
			month = currentMonth + 1;
		}
		changeYearMonth (year, month, currentDay);
	}
	
	
	public final void changePrevMonth () {
		int year, month;
		if (currentMonth == 1) {
			year = currentYear - 1;
			month = 12;
		} else {
			year = currentYear;
			month = currentMonth - 1;
		}
		changeYearMonth (year, month, currentDay);
	}
	
	
	/**
	 * Clamps the day so the target date exists: asking for day 31 in April gives 30. The request
	 * is only forwarded to the manager and the listener; the grid changes when
	 * updateCurrentYearMonth is later called with the new date.
	 */
	public final void changeYearMonth (int year, int month, int day) {
		int d = Math.min (day, CalendarUtils.getDaysInMonth(year, month));
		if (sCalendarMgr != null) {
			sCalendarMgr.showYearMonth (year, month, d);
		}
		if (sClickListener != null) {
			sClickListener.onDayCellClick(year, month, d);
		}
	}
	
	
	/**
	 * Converts a 1-based day of the shown month into its cell; for example, day 1 with
	 * currentOffset 3 is cell 3.
	 */
	public final void selectDay (int day) {
		selecDayOffset (currentOffset + day - 1);
	}
	
	
	/**
	 * Only cells of the shown month react. The old cell is first redrawn without the outline, then
	 * the weekday is recomputed with the shared Calendar, whose months are 0-based. The listener
	 * is told through onDayCellLongClick. The header view must be set beforehand because it is
	 * used without a null check.
	 */
	public final void selecDayOffset (int offset) {
		if (isCurrentDays [offset]) {
			drawDayCells (currentDayOffset, false);
			currentDayOffset = offset;
			currentDay = days [currentDayOffset];
			sCalendar.set(currentYear, currentMonth - 1, currentDay);
			currentDayOfWeek = sCalendar.get(Calendar.DAY_OF_WEEK);
			drawDayCells (currentDayOffset, true);
			invalidate ();
			if (sClickListener != null) {
				sClickListener.onDayCellLongClick(currentYear, currentMonth, currentDay);
			}
			mCalendarHeaderView.setDate
					(currentYear, currentMonth, currentDay, currentDayOfWeek);
			mCalendarHeaderView.invalidate();
		}
	}
	
	
	public void resetDaysInfos () {
		
	}
	
	
	public final void updateCurrentYearMonth (int year, int month, int day) {
		updateCurrentYearMonth (
				year, month, day, true 
		);
	}
	
	
	/**
	 * If the date is unchanged, the arrays are kept and only updateOffScreen runs, and only when
	 * it is requested.
	 */
	public void updateCurrentYearMonth (int year, int month, int day, boolean updateOffScreen) {
		// Grid, lunar labels and offsets are rebuilt when the year, month or day changes.
		if (currentMonth != month || currentYear != year || currentDay != day) {
			currentYear = year;
			currentMonth = month;
			currentDaysOfMonth = CalendarUtils.getDaysInMonth(year, currentMonth);
			// A day past the end of the month is clamped; for example, 31 in a 30-day month
			// becomes 30.
			day = Math.min (day, currentDaysOfMonth);
			currentDay = day;
			sCalendar.set(currentYear, currentMonth - 1, day);
			currentDayOfWeek = sCalendar.get(Calendar.DAY_OF_WEEK);
			isDrawTodayMark = currentMonth == todayMonth && currentYear == todayYear;
			int start = 0, lunarCount = 0, offset, prevMonth, prevYear, days_in_month;
			String lunarDayText;
			// When the chosen day is the 1st, its weekday is already in currentDayOfWeek, so the
			// Calendar is not set a second time.
			if (currentDay != 1) {
				sCalendar.set(currentYear, currentMonth - 1, 1);
				start = sCalendar.get(Calendar.DAY_OF_WEEK);
			} else {
				start = currentDayOfWeek;
			}
			// Calendar weekdays run from Sunday = 1 to Saturday = 7. Monday to Saturday map to
			// cells 1 to 6, while Sunday maps to 7 rather than 0. A month starting on Sunday
			// therefore begins in the second row, and cell 0 always belongs to the previous month.
			start = start == Calendar.SUNDAY ? COL_COUNT : start - 1;
			currentOffset = start;
			currentEndOffset = start;
			prevMonth = currentMonth == 1 ? 12 : (currentMonth - 1);
			prevYear = currentMonth == 1 ? (currentYear - 1) : currentYear;
			days_in_month = CalendarUtils.getDaysInMonth (year, prevMonth);
			// Previous-month days fill backward from the cell before day 1. With currentOffset 3
			// and a 30-day previous month, cells 2, 1 and 0 get 30, 29 and 28.
			offset = currentOffset - 1;
			for (;offset >= 0;offset--, days_in_month--) {
				days [offset] = days_in_month;
				isCurrentDays [offset] = isLunarShowDays [offset] = false;
			}
			// currentEndOffset ends one past the last day: a 31-day month starting at cell 3 ends
			// at 34. It is at most 7 + 31 = 38, so the trailing loop always has cells left to
			// fill.
			for (days_in_month = 1;days_in_month <= currentDaysOfMonth;days_in_month++) {
				days [currentEndOffset] = days_in_month;
				isCurrentDays [currentEndOffset++] = true;
			}
			offset = currentOffset + currentDay - 1;
			currentDayOffset = offset;
			days_in_month = 1;
			// Trailing cells count up from 1 for the following month.
			for (offset = currentEndOffset;offset < DAYCELL_COUNT;offset++, days_in_month++) {
				days [offset] = days_in_month;
				isCurrentDays [offset] = isLunarShowDays [offset] = false;
			}
			// Must run after the offsets above are set, because it walks the range from
			// currentOffset to currentEndOffset.
			updateLunarShowDays ();
			// An interval of zero or less skips this block, so lunarDays and lunarDaysText keep
			// whatever they held before.
			if (lunarDisplayInterval > 0) {
				// get prev lunar days
				int[] prevLunar;
				String text;
				offset = 0;
				lunarCount = -1;
				// Cell 0 is converted to a lunar date, read as year, month, day and a leap flag at
				// indices 0 to 3. The remaining days of that lunar month are then labeled; for
				// example, lunar day 28 of a 30-day lunar month labels three cells 28, 29 and 30.
				if (days [0] != 1) {
					if (currentMonth == 1) {
						prevLunar = CalendarUtils.solarToLunar(prevYear, 12, days [0]);
						if (prevLunar == null) {
							prevLunar = CalendarUtils.lunarToSolar(prevYear, 12, days [0]);
						}
					} else {
						prevLunar = CalendarUtils.solarToLunar(currentYear, prevMonth, days [0]);
						if (prevLunar == null) {
							prevLunar = CalendarUtils.lunarToSolar(currentYear, prevMonth, days [0]);
						}
					}
					days_in_month = CalendarUtils.getDaysOfLunarMonth
							(prevLunar [0], prevLunar [1], prevLunar [3] == 1) - prevLunar [2] + 1;
					lunarCount = prevLunar [1];
					text = lunarCount + ".";
					for (int i = 0;i < days_in_month;i++) {
						lunarDays [offset][0] = lunarCount;
						lunarDays [offset][1] = prevLunar [2];
						lunarDaysText [offset] = (text + prevLunar [2]);
						prevLunar [2]++;
						offset++;
					}
				} else offset = 0;
				// offset now points at the first cell of the next lunar month. Its solar day
				// number is converted next, after the code decides which solar month that cell
				// belongs to.
				days_in_month = days [offset];
				
				// get current lunar days
				if (currentOffset > offset) {
					prevYear = currentMonth == 1 ? (currentYear - 1) : currentYear;
					prevMonth = currentMonth == 1 ? 12 : (currentMonth - 1);
				} else {
					if (offset < currentEndOffset) {
						prevYear = currentYear;
						prevMonth = currentMonth;
					} else {
						if (currentMonth == 12) {
							prevYear = currentYear + 1;
							prevMonth = 1;
						} else {
							prevYear = currentYear;
							prevMonth = currentMonth + 1;
						}
					}
				}
				prevLunar = null;
				int lunarDay, interval;
				// Each pass labels one lunar month from lunarDay up to lunarCount, then steps to
				// day 1 of the next lunar month, with month 12 wrapping to month 1 of the next
				// year. Only the first pass converts a solar date; later passes count forward.
				for (;offset < DAYCELL_COUNT;) {
					if (prevLunar == null) {
						prevLunar = CalendarUtils.solarToLunar(prevYear, prevMonth, days_in_month);
						if (prevLunar == null) {
							// On this fallback path the lunar month length is taken as a non-leap
							// month.
							prevLunar = CalendarUtils.lunarToSolar(prevYear, prevMonth, days_in_month);
							lunarCount = CalendarUtils.getDaysOfLunarMonth
									(prevLunar [0], prevLunar [1], false);
						} else {
							lunarCount = CalendarUtils.getDaysOfLunarMonth
									(prevLunar [0], prevLunar [1], prevLunar [3] == 1);
						}
					}
					lunarDay = prevLunar [2];
					// Labels read month.day; for example, 8.15 is the fifteenth day of the eighth
					// lunar month.
					lunarDayText = prevLunar [1] + ".";
					for (interval = lunarCount;lunarDay <= interval;lunarDay++) {
						if (offset >= DAYCELL_COUNT) {
							// all cells filled: the off screen is redrawn in any case
							updateOffScreen ();
							return;
						}
						lunarDays [offset][0] = prevLunar [1];
						lunarDays [offset][1] = lunarDay;
						lunarDaysText [offset] = (lunarDayText + lunarDay);
						offset++;
					}
					if (prevLunar [1] == 12) {
						prevLunar [1] = 1;
						prevLunar [0]++;
					} else {
						prevLunar [1]++;
					}
					prevLunar [2] = 1;
					// prevLunar[2] was just set to 1, so this is the full length of the new lunar
					// month.
					lunarCount = CalendarUtils.getDaysOfLunarMonth
							(prevLunar [0], prevLunar [1], prevLunar [3] == 1) - prevLunar [2] + 1;
				}
			}
			if (updateOffScreen) {
				updateOffScreen ();
			}
		} else if (updateOffScreen) {
			updateOffScreen ();
		}
	}
	
	
	/**
	 * Marks which cells draw a lunar label. Values 2 and 3 count from the 1st of the month;
	 * interval 5 labels days 1, 6, 11, 16, 21, 26 and 31. Values 4 and 5 test the cell's column, 0
	 * for Sunday and 6 for Saturday. The loops include currentEndOffset, but drawing reads the
	 * flag only for cells of the shown month.
	 */
	protected final void updateLunarShowDays () {
		switch (lunarDisplayInterval) {
		// each day
		case 1:
			for (int i = currentOffset;i <= currentEndOffset;i++) {
				isLunarShowDays [i] = true;
			}
			break;
		// every third or fifth day
		case 2:
		case 3:
			int interval = lunarDisplayInterval == 2 ? 3 : 5;
			for (int i = currentOffset, j = 0;i <= currentEndOffset;i++, j++) {
				isLunarShowDays [i] = j % interval == 0;
			}
			break;
		// sunday only
		case 4:
			for (int i = currentOffset;i <= currentEndOffset;i++) {
				isLunarShowDays [i] = i % COL_COUNT == 0;
			}
			break;
		// saturday only
		case 5:
			for (int i = currentOffset;i <= currentEndOffset;i++) {
				isLunarShowDays [i] = (i + 1) % COL_COUNT == 0;
			}
			break;
		default:
			for (int i = currentOffset;i <= currentEndOffset;i++) {
				isLunarShowDays [i] = false;
			}
			break;
		}
	}
	
	
	/**
	 * The fill is inset by sSelectedDayStrokeWidth on every side, the same rectangle the selection
	 * outline uses.
	 */
	protected final void drawTodayCell (int left, int top) {
		todayRect.set(left + sSelectedDayStrokeWidth, top + sSelectedDayStrokeWidth, 
				left + sDayCellWidth - sSelectedDayStrokeWidth, top + sDayCellHeight - sSelectedDayStrokeWidth);
		offScreenCanvas.drawRect(todayRect, todayFillPaint);
	}
	
	
	/**
	 * A second outline, inset by one pixel, makes the border one pixel thicker than the paint's
	 * stroke alone.
	 */
	protected final void drawSelectDayCell (int left, int top) {
		selectRect.set(left + sSelectedDayStrokeWidth, top + sSelectedDayStrokeWidth, 
				left + sDayCellWidth - sSelectedDayStrokeWidth, top + sDayCellHeight - sSelectedDayStrokeWidth);
		offScreenCanvas.drawRect(selectRect, selectDayPaint);
		selectRect.inset(1, 1);
		offScreenCanvas.drawRect(selectRect, selectDayPaint);
	}
	
	
	/**
	 * The lock icon is loaded on first use. Its position, centered horizontally and resting on the
	 * bottom of the row, is cached in the static LOCKICON fields.
	 */
	protected final void drawLockDayCell (int left, int top) {
		if (lockBitmap == null) {
			lockBitmap = ResourceHelper.getBitmap(Drawables.btn_lockon);
			LOCKICON_X = (sDayCellWidth - lockBitmap.getWidth()) / 2;
			LOCKICON_Y = sRowHeight - lockBitmap.getHeight();
		}
		offScreenCanvas.drawBitmap(lockBitmap, left + LOCKICON_X, top + LOCKICON_Y, null);
	}
	
	
	/**
	 * Redraws the whole grid row by row. Each row first gets the row background, which in opaque
	 * mode also covers the previous text; then come the today fill and the text for each cell.
	 * Column 0 uses the Sunday paint, columns 1 to 5 the normal paint and column 6 the Saturday
	 * paint, each with a faded variant for days outside the shown month.
	 */
	protected void drawDayCells () {
		int offset = 0, left, right, top = 0, bottom = mRowHeight, 
				baseY, cx = sSolarDayTextX, cy = sSolarDayTextY;
		for (int row = 0, col;row < ROW_COUNT;row++, top = bottom, bottom += mRowHeight) {
			left = 0;
			right = sDayCellWidth;
			offScreenCanvas.drawBitmap(lineBgBitmap, 0, top, null);
			baseY = top + cy;
			if (isCurrentDays [offset]) {
				// isDrawTodayMark limits the today fill to the month that contains today.
				if (days [offset] == todayDay && isDrawTodayMark) {
					drawTodayCell (0, top);
				}
				offScreenCanvas.drawText
						(String.valueOf(days [offset]), left + cx, baseY, sunDayTextPaint);
				if (isLunarShowDays [offset]) {
					offScreenCanvas.drawText
							(lunarDaysText [offset], left + sLunarDayTextX, baseY, lunarTextPaint);
				}
			} else {
				offScreenCanvas.drawText
						(String.valueOf(days [offset]), left + cx, baseY, blurSunDayTextPaint);
			}
			// draw first
			offset++;
			left = right;
			right += sDayCellWidth;
			
			// draw 2...6
			for (col = 1;col < 6;col++, left = right, right += sDayCellWidth) {
				if (isCurrentDays [offset]) {
					if (days [offset] == todayDay && isDrawTodayMark) {
						drawTodayCell (left, top);
					}
					offScreenCanvas.drawText(String.valueOf(days [offset]), left + cx, baseY, dayTextPaint);
					if (isLunarShowDays [offset]) {
						offScreenCanvas.drawText(lunarDaysText [offset], left + sLunarDayTextX, baseY, lunarTextPaint);
					}
				} else {
					offScreenCanvas.drawText(String.valueOf(days [offset]), left + cx, baseY, blurDayTextPaint);
				}
				offset++;
			}
			
			// draw 7
			if (isCurrentDays [offset]) {
				if (days [offset] == todayDay && isDrawTodayMark) {
					drawTodayCell (left, top);
				}
				offScreenCanvas.drawText(String.valueOf(days [offset]), left + cx, baseY, saturDayTextPaint);
				if (isLunarShowDays [offset]) {
					offScreenCanvas.drawText(lunarDaysText [offset], left + sLunarDayTextX, baseY, lunarTextPaint);
				}
			} else {
				offScreenCanvas.drawText(String.valueOf(days [offset]), left + cx, baseY, blurSaturDayTextPaint);
			}
			offset++;
		}
		// The selection is drawn last so it sits on top of the fills and text.
		drawDayCells(currentDayOffset, true);
	}
	
	
	/**
	 * Redraws a single cell, so the selection can move without repainting the grid. Row and column
	 * come from offset / 7 and offset % 7; for example, cell 17 is row 2, column 3. With draw
	 * false, the outline is covered by the today fill or by that cell's slice of the row
	 * background, and then the text is drawn again.
	 */
	protected void drawDayCells (int offset, boolean draw) {
		int row = offset == 0 ? 0 : offset / 7, col = offset % 7;
		int left = sDayCellWidth * col, top = mRowHeight * row;
		if (draw) {
			drawSelectDayCell (left, top);
		} else {
			if (isCurrentDays [offset] && days [offset] == todayDay && currentMonth == todayMonth && currentYear == todayYear) {
				drawTodayCell (left, top);
			} else {
				BitmapCanvasFactory.drawBitmapRegion
						(offScreenCanvas, left, top, sDayCellWidth, mRowHeight, lineBgBitmap, left, 0, null);
			}
		}
		
		// draw day text
		if (isCurrentDays [offset]) {
			TextPaint txtPaint = col == 0 ? sunDayTextPaint : (col == COL_COUNT - 1 ?
					saturDayTextPaint : dayTextPaint);
			int y = top + sSolarDayTextY;
			offScreenCanvas.drawText(String.valueOf(days [offset]), left + sSolarDayTextX, y, txtPaint);
			if (isLunarShowDays [offset]) {
				offScreenCanvas.drawText
						(lunarDaysText [offset], left + sLunarDayTextX, y, lunarTextPaint);
			}
		} else {
			TextPaint txtPaint = col == 0 ? blurSunDayTextPaint : (col == COL_COUNT - 1 ?
					blurSaturDayTextPaint : blurDayTextPaint);
			offScreenCanvas.drawText(String.valueOf(days [offset]), left + sSolarDayTextX, top + sSolarDayTextY, txtPaint);
		}
	}
	
	
	public final void updateOffScreen () {
		updateOffScreen (false);
	}
	
	
	/**
	 * In transparent mode the bitmap is cleared first; otherwise the semi-transparent background
	 * would be drawn over the old pixels and let them show through. Passing true also calls
	 * invalidate so onDraw shows the result; the no-argument form leaves that to the caller.
	 */
	public final void updateOffScreen (boolean needRepaint) {
		if (isTransparent) {
			offScreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	    if (lineBgBitmap == null) {
	    	createLineBgBitmap ();
	    }
	    drawDayCells ();
	    if (needRepaint) {
	    	invalidate ();
	    }
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the size is always the full screen width by six rows.
		setMeasuredDimension (DisplayUtils.screenWidth, mCalendarHeight);
	}
	
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Each layout pass pushes the shown date to the header, if one is set.
		if (mCalendarHeaderView != null) {
			mCalendarHeaderView.setDate
					(currentYear, currentMonth, currentDay, currentDayOfWeek);
			mCalendarHeaderView.invalidate();
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	
	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawBitmap(offScreenBitmap, 0, 0, null);
	}
	
	
	/**
	 * Scans the 42 cells row by row with touchRect. Rect.contains includes the left and top edges
	 * but not the right and bottom ones, so a point on a shared border belongs to the cell to its
	 * right or below. Points outside the grid, including the few pixels right of the last column,
	 * give -1.
	 */
	protected final int findTouchedDay (int x, int y) {
		int index = 0;
		touchRect.top = 0;
		touchRect.bottom = mRowHeight;
		for (int i = 0;i < ROW_COUNT;i++) {
			touchRect.left = 0;
			touchRect.right = sDayCellWidth;
			for (int j = 0;j < COL_COUNT;j++, index++) {
				if (touchRect.contains(x, y)) {
					return index;
				}
				touchRect.left += sDayCellWidth;
				touchRect.right += sDayCellWidth;
			}
			touchRect.top = touchRect.bottom;
			touchRect.bottom += mRowHeight;
		}
		return -1;
	}
	
	
	/**
	 * ACTION_DOWN records the pressed cell, and ACTION_MOVE records it if the press started
	 * outside the grid. On ACTION_UP, releasing on the selected cell selects it again. Releasing
	 * on the pressed cell, or after a press outside the grid, selects that cell; any other release
	 * is read as a swipe.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int newTouchedDay = findTouchedDay ((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (newTouchedDay != -1) {
				if (newTouchedDay != currentDayOffset) {
					if (touchDownDayOffset == newTouchedDay || touchDownDayOffset < 0) {
						selecDayOffset (newTouchedDay);
					} else {
						int touchDownRow = touchDownDayOffset == 0 ? 0 : touchDownDayOffset / 7, 
								touchDownCol = touchDownDayOffset % 7;
						int touchUpRow = newTouchedDay == 0 ? 0 : newTouchedDay / 7, 
								touchUpCol = newTouchedDay % 7;
						int rowDiff = touchDownRow - touchUpRow, colDiff = touchDownCol - touchUpCol, 
								toYear, toMonth;
						// horizontal swipe changes the month, vertical swipe the year
						if (Math.abs(colDiff) >= Math.abs(rowDiff)) {
							if (colDiff < 0) {
								if (currentMonth == 1) {
									toYear = currentYear - 1;
									toMonth = 12;
								} else {
									toYear = currentYear;
									toMonth = currentMonth - 1;
								}
							} else {
								if (currentMonth == 12) {
									toYear = currentYear + 1;
									toMonth = 1;
								} else {
									toYear = currentYear;
									toMonth = currentMonth + 1;
								}
							}
						} else {
							toYear = rowDiff < 0 ? currentYear - 1 : currentYear + 1;
							toMonth = currentMonth;
						}
						changeYearMonth(toYear, toMonth, currentDay);
					}
				} else {
					selecDayOffset(newTouchedDay);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touchDownDayOffset = newTouchedDay;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchDownDayOffset < 0) {
				touchDownDayOffset = newTouchedDay;
			}
			break;
		}
		// The result of View.onTouchEvent is returned, so with the view clickable, the standard
		// click and long-click handling still runs.
		return super.onTouchEvent(event);
	}
}
