/*
 * Shows four labelled dates for the woman calendar: last period start, next period start with a
 * day count, expected ovulation with a day count, and the fertile window. The constructor stores
 * WomanState.today from ProStatus and calls refresh. refresh fills the lines array by running one
 * SQL query per value through DatabaseHelper and formatting the returned int dates. onDraw paints
 * each label beside its line in one fifth of the view's height. release drops the paints, icon and
 * lines once, and finalize calls it as well.
 */
package com.valdarex.view.misc.calendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import com.valdarex.controller.misc.woman.AmznWomanCalendarActivity;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.database.cursor.woman.CycleCursor;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.plugin.woman.WomanRepository;
import com.valdarex.model.plugin.woman.WomanState;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

/**
 * <p>가임여성 달력 정보뷰</p>
 */
public final class WomanInfoView extends View {
	
	/** 텍스트 사이즈 값 : 17 */
	protected final int textSize = 17;
	/** 정보 이름 목록 */
	protected final String[] labels = new String[]
			{"지난생리일 : ","다음생리일 : ","배란예정일 : ","배란가능일 : "};
	/** 설정안됨 텍스트 */
	protected final String unsetText = "설정안됨";
	
	/** 액티비티 */
	protected AmznWomanCalendarActivity activity;
	/** 가임여성 정보 저장소 */
	protected WomanRepository repository;
	/** 데이터베이스 */
	protected DatabaseHelper database;
	
	/** 아이콘 이미지 */
	protected Bitmap icon;
	/** 제목 페인트객체 */
	protected TextPaint titlePaint;
	/** 값 페인트객체 */
	protected TextPaint valuePaint;
	/** 흰색 값 페인트객체 */
	protected TextPaint highlightPaint;
	
	/** 정보 텍스트 목록 */
	protected String[] lines;
	/** 해제 여부 */
	protected boolean released;
	
	/**
	 * @param activity : 액티비티
	 */
	public WomanInfoView(AmznWomanCalendarActivity activity) {
		super(activity);
		this.activity = activity;
		this.repository = WomanRepository.getInstance(activity);
		this.database = DatabaseHelper.getInstance(activity);
		this.icon = null;
		this.titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		this.titlePaint.setTextSize(textSize);
		this.titlePaint.setFakeBoldText(true);
		this.titlePaint.setColor(Color.BLACK);
		this.titlePaint.setShadowLayer(0.5f, 1f, 1f, Color.WHITE);
		this.valuePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		this.valuePaint.setTextSize(textSize);
		this.valuePaint.setColor(Color.BLACK);
		// highlightPaint copies valuePaint's size and flags, and only its colour is then changed
		// to white.
		this.highlightPaint = new TextPaint(this.valuePaint);
		this.highlightPaint.setColor(Color.WHITE);
		
		// today must be stored before refresh, because every format method builds its WHERE clause
		// from WomanState.today.
		WomanState.today = DateUtils.toDateValue(ProStatus.year, ProStatus.month, ProStatus.day);
		refresh();
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/**
	 * <p>자원을 해제한다.</p>
	 */
	public void release() {
		// The released flag turns a second call, such as the one from finalize after an explicit
		// release, into a no-op.
		if (!released) {
			released = true;
			this.icon = null;
			this.highlightPaint = null;
			this.valuePaint = null;
			this.titlePaint = null;
			this.lines = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No fixed size is set, so the parent's spec decides the height that onDraw divides into
		// bands.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * <p>새로고침한다.</p>
	 */
	public void refresh() {
		// lines is created once and reused on later refreshes; each branch below overwrites all
		// four slots.
		if (lines == null) {
			lines = new String[4];
		}
		// With no repository or no memos, every value shows the unset text and no query runs.
		if (this.repository == null || this.activity.getMemoCount() <= 0) {
			lines[0] = lines[1] = lines[2] = lines[3] = unsetText;
		} else {
			lines[0] = formatLastPeriod();
			lines[1] = formatNextPeriod();
			// Slots 2 and 3 come from one query, so formatOvulationRange returns both strings
			// together.
			String[] ovuRange = formatOvulationRange();
			lines[2] = ovuRange[0];
			lines[3] = ovuRange[1];
		}
	}
	
	/**
	 * @return 지난생리일 텍스트
	 */
	protected String formatLastPeriod() {
		final int today = WomanState.today;
		String lastPeriod = unsetText;
		// The row is the period with the latest mense_enddate before today.
		CycleCursor cursor = database.queryCycles(
				"SELECT mense_startdate, mense_enddate FROM woman_item " +
				"WHERE mense_enddate < " + today + " " +
				"ORDER BY mense_enddate DESC " +
				"LIMIT 1 OFFSET 0");
		if (cursor != null) {
			// Only the start date of that row is shown; a value of zero or less keeps the unset
			// text.
			int oneLastPeriod = cursor.getMenseStartDate();
			if (oneLastPeriod > 0) {
				// The code treats the array as year, 1-based month and day, and fills the date
				// format in that order.
				final int[] lastDates = DateUtils.toDateArray(oneLastPeriod);
				lastPeriod = String.format(ResourceHelper.getDateFormat(), 
						lastDates[0], lastDates[1], lastDates[2]);
			}
			// The cursor is recycled whether or not a usable date was found.
			DateUtils.recycle(cursor);
		}
		return lastPeriod;
	}
	
	/**
	 * @return 다음생리일 텍스트
	 */
	protected String formatNextPeriod() {
		final int today = WomanState.today;
		String nextPeriod = unsetText;
		int oneNextPeriod;
		// Takes the first row the query returns whose start date is after today.
		CycleCursor cursor = database.queryCycles(
				"SELECT mense_startdate FROM woman_item " +
				"WHERE mense_startdate > " + today + " " +
				"LIMIT 1 OFFSET 0");
		if (cursor != null) {
			oneNextPeriod = cursor.getMenseStartDate();
			if (oneNextPeriod > 0) {
				final int[] nextDates = DateUtils.toDateArray(oneNextPeriod);
				// Day count is the year difference times 365 plus the day-of-year difference; e.g.
				// today Dec 30 (day 364) and a start on Jan 2 of the next year give 365 + 2 - 364
				// = 3, shown as D-3.
				int D_Day = (nextDates[0] - ProStatus.year) * 365;
				final Calendar today1 = Calendar.getInstance();
				today1.set(nextDates[0], nextDates[1] - 1, nextDates[2]);
				D_Day += today1.get(Calendar.DAY_OF_YEAR) - ProStatus.dayOfYear;
				nextPeriod = String.format(ResourceHelper.getDateFormat() + " D-%d", 
						nextDates[0], nextDates[1], nextDates[2], D_Day);
			}
			DateUtils.recycle(cursor);
		}
		return nextPeriod;
	}
	
	/**
	 * @return 텍스트 목록 { [0] : 배란예정일, [1] : 배란가능일 범위 }
	 */
	protected String[] formatOvulationRange() {
		final int today = WomanState.today;
		final CycleCursor cursor = this.database.queryCycles(
				"SELECT fertile_startdate, fertile_enddate, ovulation_date " +
				"FROM woman_item " +
				"WHERE ovulation_date > " + today + " " +
				"LIMIT 1 OFFSET 0");
		String[] ovuRange;
		if (cursor != null) {
			// Only the ovulation date is checked; the fertile start and end of the same row are
			// formatted without a check.
			final int oneOvulationDate = cursor.getOvulationDate();
			if (oneOvulationDate > 0) {
				final int[] ovuData = DateUtils.toDateArray(oneOvulationDate);
				int D_Day = (ovuData[0] - ProStatus.year) * 365;
				final Calendar today1 = Calendar.getInstance();
				today1.set(ovuData[0], ovuData[1] - 1, ovuData[2]);
				D_Day += today1.get(Calendar.DAY_OF_YEAR) - ProStatus.dayOfYear;
				ovuRange = new String[2];
				ovuRange[0] = String.format(ResourceHelper.getDateFormat() + " D-%d", 
						ovuData[0], ovuData[1], ovuData[2], D_Day);
				final String monthDayFormat = ResourceHelper.getMonthDayFormat();
				final int[] date1 = DateUtils.toDateArray(cursor.getFertileStartDate());
				// The fertile window shows only month and day, joined as "start ~ end".
				ovuRange[1] = String.format(monthDayFormat + " ~ ", date1[1], date1[2]);
				final int[] date2 = DateUtils.toDateArray(cursor.getFertileEndDate());
				ovuRange[1] += String.format(monthDayFormat, date2[1], date2[2]);
				// The cursor is recycled before this early return; the fall-through path recycles
				// it below.
				DateUtils.recycle(cursor);
				return ovuRange;
			}
			DateUtils.recycle(cursor);
		}
		// A missing row or a non-positive ovulation date yields two unset strings.
		ovuRange = new String[]{unsetText, unsetText};
		return ovuRange;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The height is split into five bands, but only four rows are drawn. The icon is centred
		// in each band when set (the constructor leaves it null), and the text baseline sits at the
		// band's middle plus half the ascent.
		final int eachHeight = this.getMeasuredHeight()/5;
		// 아이콘 Y축
		int iconY = this.icon == null ? 0 : (eachHeight - this.icon.getHeight())/2;
		// 텍스트 Y축
		int lineY = eachHeight/2 - (int)this.titlePaint.ascent()/2;
		// Fixed pixel columns: labels start at 13, the optional icon at 5 and values at 115.
		final int textX = 13;
		final int paddingX = 5;
		final int valueX = 115;
		// Each pass moves the icon top and the baseline down one band; e.g. a height of 200 gives
		// bands of 40, and an ascent of -16 puts baselines at 28, 68, 108 and 148.
		for (int i = 0; i < 4; i++, iconY += eachHeight, lineY += eachHeight) {
			if (this.icon != null) canvas.drawBitmap(this.icon, paddingX, iconY, null);
			canvas.drawText(labels[i], textX, lineY, this.titlePaint);
			BitmapCanvasFactory.drawText(canvas, lines[i], valueX, lineY, this.highlightPaint, this.valuePaint, false);
		}
	}
	
}
