/*
 * Draws the calendar header strip: background, border and divider lines, title, year and month
 * text, seven weekday names, the navigation sprites and an optional overlay. Touches are passed to
 * the sprites, and onDeselected turns a sprite's index into previous month, date picker, today or
 * next month on the CalendarManager's current calendar. The picker result comes back through
 * onDateSet, which converts lunar dates to solar first. All sizes are static and computed once
 * when the class loads.
 */
package com.valdarex.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;
import com.valdarex.view.control.sprite.SelectableSprite;
import com.valdarex.view.control.sprite.SpriteListener;
import com.valdarex.view.control.dialog.DatePickerDialog2;
import com.valdarex.view.control.dialog.DatePickerListener;

/** カレンダーヘッダー表示クラス */
public final class MonthGridView extends View implements SpriteListener, DatePickerListener {
	// 寸法類
	public static final int headerHeight;
	public static final int weekRowHeight;
	public static final int totalHeight;
	/**
	 * Screen width over 7 with integer division; a 1080-pixel screen gives 154 and drops the
	 * remaining 2 pixels, and cellHalfWidth is then 77.
	 */
	public static final int cellWidth;
	public static final int cellHalfWidth;
	protected static final int dayCellMinHeight;
	protected static final int margin;
	protected static final int titleHeight; // タイトル
	protected static final int titleBarHeight; // タイトルレイアウト高さ
	protected static final int buttonSize; // ボタンサイズ
	protected static final int textSize; // テキストサイズ
	protected static int titleX; // タイトルの X 座標
	protected static int titleY; // タイトルの Y 座標
	protected static final int topMargin;
	protected static final int bottomLine;
	protected static int yearX; // 年の X 座標
	protected static int yearY; // 年の Y 座標
	protected static int monthX; // 月の X 座標
	protected static int monthY; // 月の Y 座標
	protected static final int titleBottom;
	protected static final int weekdayTop;
	protected static int weekdayY; // 曜日の Y 座標
	protected static final int buttonTop;
	protected static final int buttonLeft;
	protected static final int arrowWidth;
	protected static final int arrowRadius;
	protected static final int arrowInset;
	
	// インスタンス
	protected CanvasOverlay overlayDrawer;
	protected Paint linePaint;
	protected Paint dividerPaint;
	protected Paint backgroundPaint;
	protected TextPaint weekdayPaint;
	protected TextPaint subtitlePaint;
	protected TextPaint titlePaint;
	protected Activity activity;
	protected CalendarManager calendarManager;
	
	// バッファ
	protected Rect bounds;
	protected SelectableSprite[] navButtons;
	protected String titleText;
	protected String monthText;
	protected String yearText;
	/**
	 * Read at indices 1 to 7 in onDraw, so it needs at least eight entries and index 0 is never
	 * drawn.
	 */
	protected static String[] weekdayNames;
	
	// 真偽チェック
	protected boolean released;
	/**
	 * Index of the sprite pressed at ACTION_DOWN; a negative value means no press is being
	 * tracked.
	 */
	protected int pressedButton;
	
	/** コンストラクタ */
	public MonthGridView(Context context) {
		super(context);
	}
	
	/**
	 * Runs once thanks to released, from a direct call or finalize; it releases the sprites and
	 * nulls all drawing state, so onDraw must not run afterwards.
	 */
	public void release() {
		if (!released) {
			released = true;
			linePaint = null;
			dividerPaint = null;
			backgroundPaint = null;
			weekdayPaint = null;
			subtitlePaint = null;
			titlePaint = null;
			SelectableSprite.releaseAll(navButtons);
			navButtons = null;
			titleText = null;
			monthText = null;
			yearText = null;
			bounds = null;
			overlayDrawer = null;
			calendarManager = null;
			activity = null;
		}
	}
	
	/** finalize メソッド */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/** 測定 */
	@Override
	protected void onMeasure(int wms, int hms) {
		// The measure specs are ignored; the view always asks for full screen width and
		// totalHeight.
		setMeasuredDimension(DisplayUtils.screenWidth, totalHeight);
	}
	
	/** ピクセル描画 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 背景
		canvas.drawRect(bounds, backgroundPaint);
		// 基準線
		canvas.drawLine(0, 0, bounds.right, 0, linePaint);
		canvas.drawLine(0, 0, 0, bounds.bottom, linePaint);
		canvas.drawLine(bounds.right, 0, bounds.right, bounds.bottom, linePaint);
		// 区切り線
		int baseY = headerHeight;
		canvas.drawLine(0, baseY, bounds.right, baseY, dividerPaint);
		baseY++;
		canvas.drawLine(0, baseY, bounds.right, baseY, linePaint);
		baseY = totalHeight;
		canvas.drawLine(0, baseY, bounds.right, baseY, dividerPaint);
		// タイトル
		canvas.drawText(titleText, titleX, titleY, titlePaint);
		// 年
		canvas.drawText(yearText, yearX, yearY, subtitlePaint);
		// 月
		canvas.drawText(monthText, monthX, monthY, subtitlePaint);
		// 曜日
		int x = cellHalfWidth;
		// Each name is drawn at cellHalfWidth plus i cell widths, e.g. 77, 231, 385 with 154-pixel
		// cells.
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekdayNames[i+1], x, weekdayY, weekdayPaint);
			x += cellWidth;
		}
		// ボタン
		SelectableSprite.drawAll(canvas, navButtons);
		// The overlay is drawn last so it sits above the buttons and text.
		if (overlayDrawer != null) overlayDrawer.drawOverlay(canvas);
	}

	/** 画面タッチ */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            pressedButton = -1;
			// Only a non-negative index from pressAt starts tracking; later events are ignored
			// until the next ACTION_DOWN.
			if (navButtons != null) pressedButton = SelectableSprite.pressAt(navButtons, navButtons.length, x, y);
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_CANCEL:
        	if (pressedButton >= 0) {
        		// While a press is tracked, cancelAt re-checks the touch point and its result
        		// replaces pressedButton, which ends tracking if it is negative.
        		int button = SelectableSprite.cancelAt(navButtons, navButtons.length, x, y);
        		if (pressedButton != button) pressedButton = button;
        	}
            break;

        case MotionEvent.ACTION_UP:
        	if (pressedButton >= 0) {
        		// Release is sent to the sprites only when a press began on one, then tracking is
        		// reset.
        		SelectableSprite.releaseAt(navButtons, navButtons.length, x, y);
        		pressedButton = -1;
        	}
            break;
		}
		// The event is always consumed so that this view keeps receiving events after ACTION_DOWN.
		super.onTouchEvent(event);
		return true;
	}
	
	// ボタンリスナー
	public void onSelected(SelectableSprite cmd) {
		
	}
	
	public void draw(Canvas canvas, SelectableSprite cmd) {
		
	}
	
	public void onDeselected(SelectableSprite cmd) {
    	AmznMemoCalendarView calendar = calendarManager.getCurrentCalendar();
		// Sprite indices 0 to 3 map to previous month, date picker, today and next month; any
		// other index does nothing.
		switch (cmd.getIndex()) {
		case 0: // 前月
			calendar.changePrevMonth();
			break;
		case 1: // 日付選択
			// The picker opens preset to today, and its result arrives in onDateSet.
			DatePickerDialog2.show2(
					activity, 
					this, 
					new int[] {ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay},
					false, true);
			break;
		case 2: // 今日
			// Same rule as CalendarManager.selectToday: within today's month only the selected day
			// moves, otherwise today's month is loaded.
			if (ProStatus.todayMonth == calendar.getCurrentMonth() && ProStatus.todayYear == calendar.getCurrentYear()) {
    			if (ProStatus.todayDay != calendar.getCurrentDay()) calendar.selectDay(ProStatus.todayDay);
			} else {
				calendar.changeYearMonth(ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay);
			}
			break;
		case 3: // 次月
			calendar.changeNextMonth();
			break;
		}
	}
	
	public void onCancelled() {
		
	}

	public void onDateSet(int year, int monthOfYear, int dayOfMonth, boolean isLunar, boolean isLeapMonth) {
    	AmznMemoCalendarView calendar = calendarManager.getCurrentCalendar();
    	if (isLunar) {
    		int[] smdt = CalendarUtils.lunarToSolar(year, monthOfYear, dayOfMonth, isLeapMonth);
    		// If the exact lunar conversion returns null, the approximate one is used; either
    		// result is read as year, month and day in that order.
    		if (smdt == null) smdt = CalendarUtils.lunarToSolarApprox(year, monthOfYear, dayOfMonth);
            year = smdt[0];
            monthOfYear = smdt[1];
            dayOfMonth = smdt[2];
    	}
		calendar.changeYearMonth(year, monthOfYear, dayOfMonth);
	}
	
    static {
		// These values are fixed at class load from DisplayUtils, so later changes to its screen
		// values are not reflected here.
		headerHeight = DisplayUtils.dpToPx(36.0F);
		weekRowHeight = DisplayUtils.dpToPx(20.0F);
		totalHeight = headerHeight + weekRowHeight;
		cellWidth = DisplayUtils.screenWidth / 7;
		cellHalfWidth = cellWidth / 2;
		dayCellMinHeight = DisplayUtils.dpToPx(90.0F);
		margin = DisplayUtils.dpToPx(5.0F);
		titleHeight = headerHeight;
		titleBarHeight = titleHeight;
		buttonSize = 40;
		textSize = DisplayUtils.dpToPx(14.0F);
		topMargin = margin;
		bottomLine = DisplayUtils.screenWidth - margin - titleBarHeight;
		titleBottom = topMargin + titleBarHeight + textSize;
		weekdayTop = bottomLine - textSize - titleBarHeight;
		// buttonSize is 40 raw pixels, not converted from dp; buttonTop centres it in the title
		// bar, e.g. a 108-pixel bar gives (108 - 40) / 2 = 34.
		buttonTop = (titleBarHeight - buttonSize) / 2;
		buttonLeft = (titleHeight - buttonSize) / 2; 
		arrowWidth = DisplayUtils.spToPx(30.0F);
		arrowRadius = DisplayUtils.spToPx(15.0F);
		arrowInset = arrowRadius;
    }
}
