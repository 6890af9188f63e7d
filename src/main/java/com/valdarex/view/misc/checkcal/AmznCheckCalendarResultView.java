package com.valdarex.view.misc.checkcal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.controller.misc.checkcal.AmznCheckTaskCalendarActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

import java.util.Calendar;

/**
 * <p>체크 달력 결과 : 뷰</p>
 */
public final class AmznCheckCalendarResultView extends View {
	
	/** 내부 마진 : 5 */
	private static final int iconMargin = DisplayUtils.dpToPx(5f);
	/** 아이콘이미지 크기 : 21 */
	private static final int iconSize = DisplayUtils.dpToPx(21f);
	/** 월, 건수 영역 가로길이 : 90 */
	private static final int rightPanelWidth = DisplayUtils.dpToPx(90f);
	/** 전체 텍스트, 건수 텍스트 영역 가로길이 : 80 */
	private static final int columnWidth = DisplayUtils.dpToPx(80f);
	
	/** 각 행 높이 : 30 */
	private static final int rowHeight = DisplayUtils.dpToPx(30f);
	/** 사이갭 크기 : 5 */
	private static final int gapSize = DisplayUtils.dpToPx(5f);
	
	/** 1행 Y축 좌표 : gapSize */
	private static final int row1Y = gapSize;
	/** 2행 Y축 좌표 : row1Y + gapSize + rowHeight */
	private static final int row2Y = row1Y + gapSize + rowHeight;
	/** 3행 Y축 좌표 : row2Y + gapSize + rowHeight */
	private static final int row3Y = row2Y + gapSize + rowHeight;
	/** 뷰 높이값 : row3Y + gapSize*2 + rowHeight */
	public static final int viewHeight = row3Y + gapSize * 2 + rowHeight;
	
	/** 아이콘 그리기 Y축 오프셋 : (rowHeight - iconSize)/2 */
	private static final int iconOffsetY = (rowHeight - iconSize) / 2;
	/** 건수 텍스트 오른쪽 여백 : 5 */
	private static final int labelGap = DisplayUtils.dpToPx(5f);
	
	// * 체크 비교 막대기
	/** 막대기 영역 가로길이 : 화면 가로 - rightPanelWidth - columnWidth */
	private static final int barAreaWidth = DisplayUtils.screenWidth - rightPanelWidth - columnWidth;
	/** 막대기 영역 절반 길이 : barAreaWidth/2 */
	private static final int halfBarWidth = barAreaWidth / 2;
	
	/** ** 월 텍스트 X축 : iconMargin + iconSize + iconMargin */
	private static final int monthTextX = iconMargin + iconSize + iconMargin;
	/** ** 건수 텍스트 X축 : rightPanelWidth - labelGap */
	private static final int countTextX = rightPanelWidth - labelGap;
	
	/** ** 비교 막대기 X축 : rightPanelWidth */
	private static final int barLeft = rightPanelWidth;
	/** ** 비교 막대기 채우기 X축 : barLeft + 2 */
	private static final int barFillLeft = barLeft + 2;
	/** ** 전체 비교 막대기 X축 : rightPanelWidth + halfBarWidth + columnWidth */
	private static final int secondBarLeft = barLeft + halfBarWidth + columnWidth;
	/** ** 전체비교 채우기 X축 : secondBarLeft + 2 */
	private static final int secondFillLeft = secondBarLeft + 2;
	
	/** ** 비교 막대기 높이 : iconSize */
	private static final int barHeight = iconSize;
	/** ** 막대기 채우기 높이 : barHeight - 4 */
	private static final int fillHeight = barHeight - 4;
	
	/** ** 전체 텍스트 X축 : barLeft + halfBarWidth (기간이 있을 때) */
	private static final int secondMonthTextX = barLeft + halfBarWidth;
	/** ** 전체 개수 X축 : secondMonthTextX + columnWidth - labelGap (기간이 있을 때) */
	private static final int secondCountX = secondMonthTextX + columnWidth - labelGap;
	/** ** 전체 텍스트 X축 : barLeft + barAreaWidth (기간이 없을 때) */
	private static final int noDataTextX = barLeft + barAreaWidth;
	/** ** 전체 개수 X축 : noDataTextX + columnWidth - labelGap (기간이 없을 때) */
	private static final int noDataCountX = noDataTextX + columnWidth - labelGap;
	
	/** ** 텍스트 크기 : 17 */
	private static final int textSize = DisplayUtils.dpToPx(17f);
	/** ** Baseline offset : (rowHeight - monthPaint.descent()) - (rowHeight - textSize)/2 */
	private static int baselineOffset;
	
	/** 월 이름 */
	private String monthName;
	/** 선택 년 */
	private int year;
	/** 선택 월 */
	private int month;
	/** 선택 달의 = 각 체크항목들의 현재 카운트 값들 */
	private int[] currentCounts;
	/** 날짜 범위에 해당하는 = 각 체크항목들의 카운트 값들 */
	private int[] comparedCounts;
	/** 선택 달의 = 각 체크항목들의 이전 카운트 값들 */
	private int[] lastCurrentCounts;
	/** 날짜 범위에 해당하는 = 각 체크항목들의 이전 카운트 값들 */
	private int[] lastComparedCounts;
	/** 날짜 범위 기준 = 각 체크항목들의 비율값들 */
	private float[] ratios;
	/** 선택 달의 = 각 체크항목들의 비율 텍스트들 */
	private String[] currentPercentTexts;
	
	/** 비교 막대기 길이 */
	private int barLength;
	/** 선택 달의 = 각 체크항목들의 막대기 채우기 길이 */
	private int[] fillPx;
	/** 막대기 채우기 최대 길이 : barLength - 4 */
	private int fillLength;
	
	/** 선택 달의 = 각 체크항목들의 카운트 텍스트들 */
	private String[] currentTexts;
	/** 날짜 범위에 해당하는 = 각 체크항목들의 비율 텍스트들 */
	private String[] comparedPercentTexts;
	/** 날짜 범위에 해당하는 = 각 체크항목들의 카운트 텍스트들 */
	private String[] comparedTexts;
	/** 날짜 범위에 해당하는 = 각 체크항목들의 막대기 채우기 길이 */
	private int[] comparedFillPx;
	
	/** 해당 달의 체크 요일 날짜 수 */
	private int monthDays;
	/** 해당 기간의 체크 요일 날짜 수 (기간이 없으면 -1) */
	private int totalDays;
	
	/** 체크 보고정보 */
	private CheckTask statistics;
	/** 자원 아이콘 목록 */
	private Bitmap[] icons;
	/** 자원 달력 */
	private Calendar calendar;
	/** 자원 해당 달의 년월 페인트객체 */
	private TextPaint monthPaint;
	/** 자원 해당 건수 페인트객체 */
	private TextPaint countPaint;
	/** 자원 해당 퍼센트값 페인트객체 */
	private TextPaint percentPaint;
	/** 자원 체크 비교막대기 채우기 페인트객체 */
	private Paint fillPaint;
	/** 자원 체크 비교막대기 윤곽선 페인트객체 */
	private Paint fillStrokePaint;
	/** 자원 체크 비교막대기 트랙 페인트객체 */
	private Paint trackPaint;
	/** 자원 체크 비교막대기 선 페인트객체 */
	private Paint outlinePaint;
	/** 자원 막대기 채우기 사각형 공유객체 */
	private Rect fillRect;
	/** 자원 막대기 선 사각형 공유객체 */
	private Rect barRect;
	
	/** 자원 달 이름 목록 */
	private String[] monthNames;
	/** "전체:" */
	private String comparedLabel;
	
	/** 체크 기간이 있는지 여부 */
	private boolean hasData;
	/** 해제 여부 */
	private boolean released;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public AmznCheckCalendarResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AmznCheckCalendarResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @param activity : 액티비티
	 */
	public AmznCheckCalendarResultView(AmznCheckTaskCalendarActivity activity) {
		super(activity);
		
		// Three icons: done, progress, fail. Row id n draws icons[n - 1].
		this.icons = new Bitmap[]{null, null, null};
		int[] tiles = new int[]{Drawables.checkcal_done,
								Drawables.checkcal_progress,
								Drawables.checkcal_fail};
		for (int i = 0; i < tiles.length; i++) {
			this.icons[i] = ResourceHelper.getBitmap(tiles[i], iconSize, iconSize);
		}
		this.calendar = Calendar.getInstance();
		final int dtcFillColor2 = Color.rgb(79, 129, 189);
		/* 건수 페인트 객체 */
		this.countPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		countPaint.setTextSize(textSize);
		countPaint.setFakeBoldText(true);
		countPaint.setColor(dtcFillColor2);
		countPaint.setTextAlign(Paint.Align.RIGHT);
		/* 월 페인트 객체 */
		this.monthPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		monthPaint.setTextSize(textSize);
		monthPaint.setTextScaleX(0.9f);
		monthPaint.setColor(Color.BLACK);
		/* 퍼센트 페인트 객체 */
		this.percentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		percentPaint.setTextSize(textSize);
		percentPaint.setColor(Color.WHITE);
		percentPaint.setTextAlign(Paint.Align.CENTER);
		/* 막대기 페인트 객체 */ 
		this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.outlinePaint.setColor(Color.GRAY);
		this.outlinePaint.setStyle(Style.STROKE);
		this.outlinePaint.setStrokeWidth(2f);
		this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.trackPaint.setStyle(Style.FILL);
		this.trackPaint.setColor(Color.LTGRAY);
		this.fillStrokePaint = new Paint(this.outlinePaint);
		this.fillStrokePaint.setColor(Color.rgb(56, 93, 138));
		this.fillPaint = new Paint(this.trackPaint);
		this.fillPaint.setColor(dtcFillColor2);
		
		// Static but computed from this instance's paint, so every construction overwrites the
		// value used by all instances.
		AmznCheckCalendarResultView.baselineOffset = 
				(rowHeight - (int) monthPaint.descent()) - (rowHeight - textSize)/2;
				
		this.barRect = new Rect();
		this.fillRect = new Rect();
		// Sized 4 so that row ids 1 to 3 can be used directly as indexes; slot 0 is never used.
		this.ratios = new float[4];
		this.fillPx = new int[4];
		
		this.monthNames = ResourceHelper.getStringArray(ResourceIds.simple_months);
		this.comparedLabel = ResourceHelper.getString(ResourceIds3.word_all) + ":";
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
		if (!released) {
			released = true;
			BitmapRecycler.recycleAll(icons);
			this.calendar = null;
			this.monthPaint = null;
			this.countPaint = null;
			this.fillPaint = null;
			this.fillStrokePaint = null;
			this.trackPaint = null;
			this.outlinePaint = null;
			this.fillRect = null;
			this.barRect = null;
			this.lastCurrentCounts = null;
			this.lastComparedCounts = null;
			this.comparedCounts = null;
			this.currentCounts = null;
			this.ratios = null;
			this.comparedPercentTexts = null;
			this.currentPercentTexts = null;
			this.comparedFillPx = null;
			this.fillPx = null;
			this.monthNames = null;
			this.comparedLabel = null;
		}
	}
	
	/**
	 * <p>체크 정보를 설정한다.</p>
	 * @param statistics : 체크 정보
	 */
	public void setStatistics(CheckTask statistics) {
		this.statistics = statistics;
		// Must be called before setMonth, because setMonth reads hasData and statistics.
		this.hasData = statistics.hasPeriod();
		if (this.hasData) {
			// With a period set, the width is split between the month bar and the compared bar;
			// without one, the month bar takes the whole area.
			barLength = halfBarWidth - labelGap;
			comparedFillPx = new int[4];
			// 기간 내 체크 요일에 해당하는 날짜 수 계산하기
			int counter = DateUtils.countDays(
					statistics.endDate, statistics.startDate);
			calendar.set(
					statistics.startDate[0], statistics.startDate[1] - 1, statistics.startDate[2]);
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so sDay is 0 to 6 and indexes weekdays.
			int sDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			totalDays = 0;
			for (int i = 0; i < counter; i++) {
				if (statistics.dayOfWeeks[sDay] > 0) {
					// totalDays is reset before the loop, so each call counts from zero.
					totalDays++;
				}
				if (sDay == 6) {
					sDay = 0;
				} else {
					sDay++;
				}
			}
		} else {
			barLength = barAreaWidth - labelGap;
			// A totalDays of -1 marks the case with no period.
			totalDays = -1;
		}
		fillLength = barLength - 4;
	}
	
	/**
	 * @param countArray : 비교 카운트값들
	 */
	public void setComparedCounts(int[] countArray) {
		this.comparedCounts = countArray;
		this.lastComparedCounts = new int[]{-1, -1, -1, -1};
		this.comparedPercentTexts = new String[4];
		this.comparedTexts = new String[4];
	}
	
	/**
	 * @param year : 해당년
	 * @param month : 해당월
	 * @param lastDay : 마지막 날
	 * @param countArray : 실제 기록수
	 */
	public void setMonth(int year, int month, int lastDay, int[] countArray) {
		this.year = year;
		this.month = month;
		this.currentCounts = countArray;
		this.monthName = this.monthNames[month - 1];
		
		// A value of -1 never matches a real count, which forces drawRow to rebuild the texts
		// after a month change.
		this.lastCurrentCounts = new int[]{-1, -1, -1, -1};
		this.currentPercentTexts = new String[4];
		this.currentTexts = new String[4];
		
		if (!this.hasData) {
			// 해당월의 체크 요일 날짜 수 계산하기
			this.monthDays = countActiveDays(1, lastDay);
		} else {
			// 해당월 중 기간에 속한 체크 요일 날짜 수 계산하기
			final int sTime = statistics.startYearMonth;
			final int eTime = statistics.endYearMonth;
			// Months are compared as year*100+month, for example 2024 and 3 give 202403, which
			// must match how startMonth and endMonth are encoded.
			final int currTime = year * 100 + month;
			if (currTime >= sTime && currTime <= eTime) {// 범위내
				if (currTime == sTime) {// 시작월
					if (currTime == eTime) {// 시작월이자 종료월
						this.monthDays = countActiveDays(
								statistics.startDate[2], statistics.endDate[2]);
					} else {// 시작월만
						this.monthDays = countActiveDays(
								statistics.startDate[2], lastDay);
					}
				} else {// 시작월이 아님
					if (currTime == eTime) {// 종료월
						this.monthDays = countActiveDays(
								1, statistics.endDate[2]);
					} else {// 중간월
						this.monthDays = countActiveDays(1, lastDay);
					}
				}
			} else {// 범위외
				// A month outside the period counts zero days, so drawRow shows 0% for it.
				this.monthDays = 0;
			}
		}
	}
	
	/**
	 * <p>선택된 날짜 사이에서 체크 요일에 해당하는 날짜 수를 계산하여 결과로 반환한다.</p>
	 * @param fDay : 시작날짜
	 * @param lDay : 끝날짜
	 * @return 계산된 결과값
	 */
	protected int countActiveDays(int fDay, int lDay) {
		int count = 0;
		// Reads the year and month fields, so setMonth must assign them before calling this
		// method.
		calendar.set(year, month - 1, fDay);
		int iWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		while (fDay <= lDay) {
			count = statistics.dayOfWeeks[iWeekday] > 0 ? count + 1 : count;
			fDay++;
			// Wraps Saturday (6) back to Sunday (0).
			iWeekday = iWeekday == 6 ? 0 : iWeekday + 1;
		}
		return count;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawRow(canvas, 1, row1Y);
		drawRow(canvas, 2, row2Y);
		drawRow(canvas, 3, row3Y);
	}
	
	protected void drawRow(Canvas canvas, int id, int yPos) {
		// Texts and fill lengths are recomputed only when the count changes, which keeps the
		// drawing cheap.
		if (lastCurrentCounts[id] != currentCounts[id]) {
			lastCurrentCounts[id] = currentCounts[id];
			currentTexts[id] = String.valueOf(currentCounts[id]);
			if (monthDays > 0 && currentCounts[id] > 0) {
				final float currentPercent = 
						(float)(currentCounts[id] * 100) / (float)monthDays;
				this.currentPercentTexts[id] = 
						String.format("%.1f", currentPercent) + "%";
				this.fillPx[id] = 
						currentPercent == 0f ? 0 : (int)Math.floor(
								currentPercent * fillLength / 100f);
			} else {
				this.currentPercentTexts[id] = "0%";
				this.fillPx[id] = 0;
			}
		}
		// 아이콘,월,건수 텍스트 그리기
		canvas.drawBitmap(icons[id - 1], iconMargin, yPos + iconOffsetY, null);
		// From this point yPos is the text baseline; the bar's top is recovered by removing the
		// offset again.
		yPos += baselineOffset;
		
		canvas.drawText(monthName, monthTextX, yPos, monthPaint);
		canvas.drawText(currentTexts[id], countTextX, yPos, countPaint);
		// 해당 달 막대기 그리기
		int yPos1 = yPos - baselineOffset + iconOffsetY;
		barRect.set(barLeft, yPos1, barLeft + barLength, yPos1 + barHeight);
		canvas.drawRect(barRect, trackPaint);
		canvas.drawRect(barRect, outlinePaint);
		
		yPos1 += 2;
		fillRect.set(
				barFillLeft, yPos1, barFillLeft + fillPx[id], yPos1 + fillHeight);
		if (fillPx[id] > 0) {
			canvas.drawRect(fillRect, fillPaint);
			canvas.drawRect(fillRect, fillStrokePaint);
		}
		canvas.drawText(currentPercentTexts[id], barRect.centerX(), yPos, percentPaint);
		if (this.hasData) {
			if (lastComparedCounts[id] != comparedCounts[id]) {
				lastComparedCounts[id] = comparedCounts[id];
				comparedTexts[id] = String.valueOf(comparedCounts[id]);
				if (totalDays > 0 && comparedCounts[id] != 0) {
					ratios[id] = (float)(comparedCounts[id] * 100) / (float)totalDays;
					comparedPercentTexts[id] = String.format("%.1f", ratios[id]) + "%";
					comparedFillPx[id] = (int)(fillLength * ratios[id] / 100f);
				} else {
					ratios[id] = 0f;
					comparedPercentTexts[id] = "0%";
					comparedFillPx[id] = 0;
				}
			}
			// Recomputed on every draw from ratios, overriding the cached value.
			comparedFillPx[id] = (int)(ratios[id] == 0f ? 0 : fillLength * ratios[id] / 100f);
			// 해당 범위 텍스트 그리기
			canvas.drawText(comparedLabel, secondMonthTextX, yPos, monthPaint);
			canvas.drawText(comparedTexts[id], secondCountX, yPos, countPaint);
			// 해당 범위 막대기 그리기
			barRect.left = secondBarLeft;
			barRect.right = secondBarLeft + barLength;
			canvas.drawRect(barRect, trackPaint);
			canvas.drawRect(barRect, outlinePaint);
			if (ratios[id] > 0) {
				fillRect.left = secondFillLeft;
				fillRect.right = secondFillLeft + comparedFillPx[id];
				canvas.drawRect(fillRect, fillPaint);
				canvas.drawRect(fillRect, fillStrokePaint);
			}
			canvas.drawText(comparedPercentTexts[id], barRect.centerX(), yPos, percentPaint);
		} else {
			// 기간이 없을 때 전체 건수 텍스트 그리기
			if (lastComparedCounts[id] != comparedCounts[id]) {
				lastComparedCounts[id] = comparedCounts[id];
				comparedTexts[id] = String.valueOf(comparedCounts[id]);
			}
			canvas.drawText(comparedLabel, noDataTextX, yPos, monthPaint);
			canvas.drawText(comparedTexts[id], noDataCountX, yPos, countPaint);
		}
	}

}
