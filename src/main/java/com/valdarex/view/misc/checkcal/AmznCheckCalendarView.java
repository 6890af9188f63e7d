package com.valdarex.view.misc.checkcal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;

import com.valdarex.controller.misc.checkcal.AmznCheckTaskCalendarActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

/**
 * A calendar like widget for displaying a calendar month and display check daily status by
 * each checked task.
 * @see AmznMemoCalendarView
 * @see CheckTask
 */
public final class AmznCheckCalendarView extends AmznMemoCalendarView {

	/** 체크아이콘 좌표 */
	private static int CHKICON_X, CHKICON_Y;
	
	/** Dip 단위 체크아이콘 크기 */
	private final static float CHKICON_CX_DIP = 21;
	
	/** 체크할요일을 가진 과제의 시작, 종료 날짜 */
	private static int startDate[], endDate[];
	
	/** 현재 월에서 체크 가능한 날짜 구간의 시작일과 종료일 */
	private int dateRangeDay1, dateRangeDay2;
	
	/** 해당 날짜의 체크 상태 - 탐색 성능을 높이기 위해서 */
	private int[] checkEnableDays = new int[32];
	
	private final int VALIDDAY_NONE = 0, VALIDDAY_OK = 1,VALIDDAY_NO = 2;  
	
	/** 체크할 유효한 요일 유무 */
	private static boolean isEnableDayOfWeeks[];
	
	/** 체크상태아이콘 리소스 */
	private static Bitmap[] checkIconBitmap;
	
	/** Working instance count */
	private static int sRefCount = 0;
	
	/** 일 체크상태 텍스트 페인트 */
	private static TextPaint sDayChkTextPaint;
	private static TextPaint sSunDayChkTextPaint;
	private static TextPaint sSaturDayChkTextPaint;
	private static TextPaint sBlurDayChkTextPaint;
	private static TextPaint sBlurSunDayChkTextPaint;
	private static TextPaint sBlurSaturDayChkTextPaint;

	/** 활동 참조 */
	private static AmznCheckTaskCalendarActivity activity;
	
	/** 체크과제 */
	private static CheckTask checkTask;
			
	/**
	 * Constructor 
	 * @param context 관련 Activity.
	 */
	public AmznCheckCalendarView(Context context) {
	 
		super(context);
	}
	
	/**
	 * 초기화
	 */
	public static void initilize(AmznCheckTaskCalendarActivity activity){
		
		
		// The activity reference is replaced on every call, even when resources are already
		// loaded. release() clears it when the last instance is released.
		AmznCheckCalendarView.activity = activity;
		
		// Shared resources are built only by the first live instance. release() frees them only
		// when the count returns to zero, so every initilize call needs one matching release.
		if (sRefCount++ == 0) {
			
			isEnableDayOfWeeks = new boolean[7];
			
			AmznMemoCalendarView.initilize();

			int size = DisplayUtils.dpToPx(CHKICON_CX_DIP);
			final int paddingX = (sDayCellWidth - size) / 2;
			// The icon is centered in the cell area below the solar day text. For example, a row
			// height of 60, text y of 20 and icon size of 21 give paddingY = 9 and CHKICON_Y = 29.
			final int paddingY = (sRowHeight - sSolarDayTextY - size) / 2;
			
			CHKICON_X = paddingX;
			CHKICON_Y = sSolarDayTextY + paddingY;
			
			final int RES_CHKSTATUS_ICON[] = {
					Drawables.checkcal_done, Drawables.checkcal_progress, Drawables.checkcal_fail
			};
			
			// Slot 0 stays null, so a day status value indexes the array directly: 1 is done, 2 is
			// progress, 3 is fail. Status 0 is never drawn, because callers test dayStatus > 0.
			checkIconBitmap = new Bitmap[RES_CHKSTATUS_ICON.length + 1];
			for (int i = 0; i < RES_CHKSTATUS_ICON.length; i++){
				
				checkIconBitmap[i+1] = ResourceHelper.loadScaledBitmap(RES_CHKSTATUS_ICON[i], size, size);
			}
			
			sDayChkTextPaint = new TextPaint(dayTextPaint);
			sDayChkTextPaint.setUnderlineText(true);
			
			sSaturDayChkTextPaint = new TextPaint(saturDayTextPaint);
			sSaturDayChkTextPaint.setUnderlineText(true);
			
			sSunDayChkTextPaint = new TextPaint(sunDayTextPaint);
			sSunDayChkTextPaint.setUnderlineText(true);
			
			sBlurDayChkTextPaint = new TextPaint(blurDayTextPaint);
			sBlurDayChkTextPaint.setUnderlineText(true);
						
			sBlurSaturDayChkTextPaint = new TextPaint(blurSaturDayTextPaint);
			sBlurSaturDayChkTextPaint.setUnderlineText(true);
			
			sBlurSunDayChkTextPaint = new TextPaint(blurSunDayTextPaint);
			sBlurSunDayChkTextPaint.setUnderlineText(true);
		}
	}
	
	/**
	 * 해제
	 */
	public static void release() {
		
		// The sRefCount > 0 guard keeps an extra release from driving the count negative.
		if (sRefCount > 0 && --sRefCount == 0) {
									
			sBlurSunDayChkTextPaint = null;
			sBlurSaturDayChkTextPaint = null;
			sBlurDayChkTextPaint = null;
			sSunDayChkTextPaint = null;
			sSaturDayChkTextPaint = null;
			sDayChkTextPaint = null;
			checkIconBitmap = BitmapRecycler.recycleAll(checkIconBitmap);
			isEnableDayOfWeeks = null;
			endDate = startDate = null;
			checkTask = null;
		
			AmznMemoCalendarView.release();
			AmznCheckCalendarView.activity = null;
		}
	}
		
	/**
	 * Specify a {@link CheckTask} instance.
	 * @param checkTask {@link CheckTask} instance.
	 */
	public static void setCheckTask(CheckTask checkTask){
					
		AmznCheckCalendarView.checkTask = checkTask;
		if (checkTask != null){
			
			// A weekday is enabled when its count in the task is positive. Index 0 is Sunday,
			// matching the calendar's column order.
			for (int i = 0; i < 7; i++)
				isEnableDayOfWeeks[i] = checkTask.dayOfWeeks[i] > 0;
		
			if (checkTask.hasDateRange()){
				startDate = checkTask.startDate;
				endDate = checkTask.endDate;
			}else
				endDate = startDate = null;
			
		}else
			endDate = startDate = null;
	}
	
	@Override
	public void dispose() {

		if (!isDisposed) {

			super.dispose();
			checkEnableDays = null;
		}
	}
	
	/**
	 * Returns starting day number of date range option.
	 * @return Starting day number of date range option.
	 */
	public int getDateRangeDay1(){
		
		return dateRangeDay1;
	}
	
	/**
	 * Returns end day number of date range option.
	 * @return  End day number of date range option.
	 */
	public int getDateRangeDay2(){
		
		return dateRangeDay2;
	}
	
	@Override
	public void updateCurrentYearMonth(int year, int month, int day, boolean needRedraw) {

		// The month-change test must be taken before super.updateCurrentYearMonth, which
		// presumably updates currentMonth and currentYear.
		boolean isNotMonthCfm = currentMonth != month || currentYear != year;
		// Redraw is suppressed here because the check-range state below must be recomputed first.
		// The caller's needRedraw is applied at the end.
		super.updateCurrentYearMonth(year, month, day, false);
		activity.setYearMonth(year, month, day);
		
		if (isNotMonthCfm){

			checkEnableDays = new int[32];
			if (startDate != null){
				
				/** 현재 월에서 체크 가능한 날짜 구간을 구한다. 구간 밖의 날은 체크할 수 없다. */
				dateRangeDay1 = 32; dateRangeDay2 = 0;
				
				boolean sameMonth1 = startDate[1] == month && startDate[0] == year;
				boolean sameMonth2 = endDate[1] == month && endDate[0] == year;
				
				if (sameMonth1){
					
					dateRangeDay1 = startDate[2];
					if (sameMonth2)
						dateRangeDay2 = endDate[2];
					else
						dateRangeDay2 = currentDaysOfMonth;
						
				}else if (sameMonth2){
					
					dateRangeDay1 = 1;
					dateRangeDay2 = endDate[2];
					
				}else{
					
					/** 시작 및 종료일 사이에 포함된 경우 */
					final int dayNumber = DateUtils.toDayNumber(year, month, 0);
					// The day number of day 0 of the month is compared with the task's day numbers
					// to find a month lying strictly between the start and end months. Such a
					// month is checkable on every day.
					if ( checkTask.startValue <= dayNumber && dayNumber <=  checkTask.endValue){
						
						dateRangeDay1 = 1;
						dateRangeDay2 = currentDaysOfMonth;
					}					
				}
			}
		}
		if (needRedraw)
			updateOffScreen();
	}
	
	/**
	 * 해당 날짜가 체크 가능한 날짜인지 여부를 확인한다.
	 * @param dayIndex 일 인덱스
	 * @return 체크 가능한 날짜이면 {@code true}, 그렇지 않으면 {@code false}.
	 */
	public boolean isEnableDay(int dayIndex){
		
		// This returns true only for days already cached as enabled by the x-based overload. An
		// unevaluated day reads as false.
		return checkEnableDays[dayIndex] == VALIDDAY_OK;
	}

	/**
	 * 해당 x 좌표 및 날짜 인덱스를 이용해서 클릭 가능한 날짜인지 아닌지를 판단한다.
	 * @param dayIndex 일 인덱스
	 * @param x - 일자의 x 좌표
	 * @return 클릭 가능한 날짜이면 <b>true</b>, 그렇지 않으면 <b>false</b>
	 */
	protected boolean isEnableDay(int dayIndex, int x){

		boolean enable = true;
	
		// checkEnableDays caches the result per day number, and 0 means not yet evaluated. It is
		// reset to a new array only when the month changes, so the cache stays valid for one
		// displayed month. Cells from adjacent months share day numbers with this month but not
		// its column, so they are evaluated without the cache.
		if (x != (currentOffset + dayIndex - 1) % 7 * sDayCellWidth)
			return (startDate == null || (dayIndex >= dateRangeDay1 && dayIndex <= dateRangeDay2)) && isEnableDayOfWeeks[x / sDayCellWidth];
		if (checkEnableDays[dayIndex] == VALIDDAY_NONE){
										
			// With no date range (startDate null), every day passes this test and only the weekday
			// flags decide. With a range that misses this month, dateRangeDay1 = 32 and
			// dateRangeDay2 = 0, so no day passes.
			if (startDate == null || (dayIndex >= dateRangeDay1 && dayIndex <= dateRangeDay2)){  
				
				// x == 0 is the Sunday column. Its answer is cached like the other columns.
				if (x == 0){
					
					if (isEnableDayOfWeeks[0]){
						checkEnableDays[dayIndex] = VALIDDAY_OK;
						return true;
					}
				
				}else if (isEnableDayOfWeeks[x / sDayCellWidth]){
						
					checkEnableDays[dayIndex] = VALIDDAY_OK;
					
					return true;
				}
			}
		
			checkEnableDays[dayIndex] = VALIDDAY_NO;
			enable = false;	
			
		}else if (checkEnableDays[dayIndex] != VALIDDAY_OK)
			
			enable = false;
	
		return enable;

	}

	/**
	 * 달력의 날짜를 오프스크린 캔버스에 그린다.
	 */
	@Override
	protected void drawDayCells() {

		final int[] dayStatus = activity.getDayStatus();
		
		int y = 0, x = 0, idx = 0, dayIdx = 0, statusIdx = 0;
		
		for (idx = 0; idx < 6; idx++) { // 가로줄의 갯수
			
			offScreenCanvas.drawBitmap(lineBgBitmap, 0, y, null);
				
			final int dy = y + sSolarDayTextY;
			
			// statusIdx advances only for current-month cells. dayStatus is therefore indexed from
			// 0 at the first day of the month.
			boolean enable = isEnableDay(days[dayIdx], x); // 첫번째 열 (sunday)
			if (isCurrentDays[dayIdx]) {

				if (days[dayIdx] == todayDay && isDrawTodayMark)
					drawTodayCell(x, y);
				
				if (isLunarShowDays[dayIdx])
					offScreenCanvas.drawText(lunarDaysText[dayIdx], x + sLunarDayTextX, dy, lunarTextPaint);
				
				if (enable) {
					
					offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, sSunDayChkTextPaint);
					
					if (dayStatus[statusIdx] > 0)
						offScreenCanvas.drawBitmap(checkIconBitmap[dayStatus[statusIdx]], x + CHKICON_X, y + CHKICON_Y, null);
					
				}else
					offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, sunDayTextPaint);

				statusIdx++;
			}else
				offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, 
						enable ? sBlurSunDayChkTextPaint : blurSunDayTextPaint);
			
			dayIdx++;
			x += sDayCellWidth;

			for (int sc = 1; sc < 6; sc++, x += sDayCellWidth) { // 월요일부터 금요일 열까지
				
				enable = isEnableDay(days[dayIdx], x);
				
				// In every row, column 0 is Sunday, columns 1 to 5 are Monday to Friday, and
				// column 6 is Saturday. So x / sDayCellWidth gives the day-of-week index into
				// isEnableDayOfWeeks.
				if (isCurrentDays[dayIdx]) {

					if (days[dayIdx] == todayDay && isDrawTodayMark)
						drawTodayCell(x, y);
					
					if (isLunarShowDays[dayIdx])
						offScreenCanvas.drawText(lunarDaysText[dayIdx], x + sLunarDayTextX, dy, lunarTextPaint);
					
					if (enable) {
						
						offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, sDayChkTextPaint);
						
						if (dayStatus[statusIdx] > 0)
							offScreenCanvas.drawBitmap(checkIconBitmap[dayStatus[statusIdx]], x + CHKICON_X, y + CHKICON_Y, null);
						
					}else
						offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, dayTextPaint);
										
					statusIdx++;
				
				}else{
					offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, 
							enable ? sBlurDayChkTextPaint : blurDayTextPaint);
				}
								
				dayIdx++;
			}

			enable = isEnableDay(days[dayIdx], x);
			
			if (isCurrentDays[dayIdx]) { // Saturday Column

				if (days[dayIdx] == todayDay && isDrawTodayMark)
					drawTodayCell(x, y);
				
				if (isLunarShowDays[dayIdx])
					offScreenCanvas.drawText(lunarDaysText[dayIdx], x + sLunarDayTextX, dy, lunarTextPaint);
				
				if (enable) {
					
					offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, sSaturDayChkTextPaint);
					
					if (dayStatus[statusIdx] > 0)
						offScreenCanvas.drawBitmap(checkIconBitmap[dayStatus[statusIdx]], x + CHKICON_X, y + CHKICON_Y, null);
					
				}else
					offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, saturDayTextPaint);
					
				statusIdx++;
			}else
				offScreenCanvas.drawText(String.valueOf(days[dayIdx]), x + sSolarDayTextX, dy, 
						enable ? sBlurSaturDayChkTextPaint : blurSaturDayTextPaint);
			
			dayIdx++;
			y += mRowHeight;
			x = 0;
		}
				
		// The selected cell is repainted last, so its highlight draws over the full-grid pass.
		drawDayCells(currentDayOffset, true);
	}
	
	@Override
	protected void drawDayCells(int dayIdx, boolean isSelect) {

		// A plain integer division gives the row. The special case for 0 yields the same result.
		final int draw_row_num = dayIdx == 0 ? 0 : dayIdx / 7;
		final int draw_col_num = dayIdx % 7;
			
		final int dx = sDayCellWidth * draw_col_num;
		final int dy = mRowHeight * draw_row_num;
		int[] dayStatus = activity.getDayStatus();
		
		/*
		 * 오프스크린 비트맵 위에 셀 배경을 다시 그리고 선택된 날짜 또는 현제 날짜를 다른 색으로 그린다. 
		 * 이 때 다른 날짜와 같은 항목은 그대로 두고 선택 또는 현재 날짜만 다시 그린다.
		 */
		if (isSelect) // 선택된 날짜 셀을 그리는 경우
			drawSelectDayCell(dx, dy);
		else if (isCurrentDays[dayIdx] && days[dayIdx] == todayDay && 
				currentMonth == todayMonth && currentYear == todayYear)
			drawTodayCell(dx, dy);
		else // 나머지는 선만 다시 그려준다.
			BitmapCanvasFactory.drawBitmapRegion(offScreenCanvas, dx, dy, sDayCellWidth, mRowHeight, 
											lineBgBitmap, dx, 0, null);
		
		// 해당 셀에 날짜 텍스트를 다시 그린다. 
		if (isCurrentDays[dayIdx]) {

			// 이번 달 날짜 다시 그리기 - 체크 아이콘, 날짜, 음력 순서로 그린다.
			TextPaint t_paint = dayTextPaint;	
			if (draw_col_num == 0){ // 일요일

				t_paint = sunDayTextPaint;

			}else if(draw_col_num == 6){ // 토요일

				t_paint = saturDayTextPaint;
			}
			
			// 체크
			final int statusIdx = dayIdx - currentOffset;
			if (isEnableDay(days[dayIdx], dx) && dayStatus[statusIdx] > 0)
				offScreenCanvas.drawBitmap(checkIconBitmap[dayStatus[statusIdx]], dx + CHKICON_X, dy + CHKICON_Y, null);
						
			final int dy2 = dy + sSolarDayTextY;
			
			// 날짜
			offScreenCanvas.drawText(String.valueOf(days[dayIdx]), dx + sSolarDayTextX, dy2, t_paint);			
			
			if (isLunarShowDays[dayIdx]) // 음력 표시													
				offScreenCanvas.drawText(lunarDaysText[dayIdx], dx + sLunarDayTextX, dy2, lunarTextPaint);
			
		}else{ 

			// 이번 달 달력 외 다른 달 날짜 다시 그리기
			TextPaint t_paint = blurDayTextPaint;
			
			if (draw_col_num == 0){ // 일요일

				t_paint = blurSunDayTextPaint;

			}else if(draw_col_num == 6){ // 토요일

				t_paint = blurSaturDayTextPaint;
			}
								
			offScreenCanvas.drawText(String.valueOf(days[dayIdx]), dx + sSolarDayTextX, dy + sSolarDayTextY, t_paint);		

		}

	}
	
}
