package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;

/** 가계부 캘린더 */
public final class AmznMemoCalendarCashView extends AmznMemoCalendarView {

    /**
     * Text is centre-aligned, so x is the middle of the cell.
     */
    private final static int TEXT_X = sDayCellWidth / 2;
    private static int TEXT_Y1, TEXT_Y2, TEXT_Y3;

    // 가계부 텍스트 Paint 들
    private static TextPaint cellTextPaint, minusSumTextPaint, plusSumTextPaint;

    // 통화 소수점 표시 여부
    private static boolean hasCurrencyFraction;
    
    private static int staticCashRefCount;
    
    /** 클래스 초기화 */
    public static void initilize() {
        // Reference counted like the all-view class: only the first call builds the paints and
        // loads the currency format.
        if (staticCashRefCount++==0) {
            // 셀 텍스트 출력 위치
            TEXT_Y1 = sSolarDayTextY + sCtntTextSize + DisplayUtils.margin;
            // Three text lines spaced one text height plus one margin apart.
            TEXT_Y2 = TEXT_Y1 + sCtntTextSize + DisplayUtils.margin;
            TEXT_Y3 = TEXT_Y2 + sCtntTextSize + DisplayUtils.margin;
            
            // 일반 텍스트 표시에 필요한 페인트 객체
            cellTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            cellTextPaint.setTextSize(sCtntTextSize);
            cellTextPaint.setColor(0xFF888888);
            cellTextPaint.setTextAlign(Paint.Align.CENTER);
            // 일 합계가 0 이상일 때의 페인트 객체 선언
            plusSumTextPaint = new TextPaint(cellTextPaint);
            plusSumTextPaint.setColor(Color.rgb(0xE7, 0, 0));
            // 일 합계가 음수일 때의 페인트 객체 선언
            minusSumTextPaint = new TextPaint(cellTextPaint);
            minusSumTextPaint.setColor(Color.rgb(0x2B, 0xBC, 0xEF));
            
            // 통화 정보 읽기
            CurrencyFormat.load();
            // 통화 소수점 표시 여부
            hasCurrencyFraction = CurrencyFormat.fractionDigits>0;
        }
    }

    /** 클래스 해제 */
    public static void release() {
        if (staticCashRefCount > 0 && --staticCashRefCount==0) {
            // The text Y positions and the currency flag are kept after release; the next first
            // initilize() sets them again.
            minusSumTextPaint=plusSumTextPaint=cellTextPaint=null;
        }
    }

    // 각 날짜별의 가계부 관련정보
    private String[][] cashInfos;
    // 각 날짜별의 가계부 합계 정보
    private double[] cashSums;
    // 가계부가 설정된 날짜 계산 (입력데이타 설정)
    private boolean[] isCashVisibles;
    
    
    /** 기본 자원과 값을 사용하는 캘린더 뷰를 생성한다. */
    public AmznMemoCalendarCashView(Context context) {
        super(context);
        // 각 날짜별의 가계부 관련정보
        cashInfos = new String[42][2];
        // 각 날짜별의 가계부 합계 정보
        cashSums = new double[42];
        // 가계부가 설정된 날짜 계산 (입력데이타 설정)
        isCashVisibles = new boolean[42];
    }
    

    @Override
    public void dispose() {
        // The guard makes dispose safe to call more than once; the arrays are dropped only on the
        // first call.
        if (!isDisposed) {
            super.dispose();
            cashInfos=null;
            cashSums=null;
            isCashVisibles=null;
        }
    }

    /** 각 날짜별의 가계부 관련정보 반환 */
    public String[][] getCashInfos() {
        return cashInfos;
    }
    
    /** 각 날짜별의 가계부 합계 정보 반환 */
    public double[] getCashSums() {
        return cashSums;
    }

    /** 가계부가 설정된 날짜 계산 (입력데이타 설정) 반환 */
    public boolean[] getCashVisibles() {
        return isCashVisibles;
    }


    /** 가계부 정보, 합계, 표시 여부 모두 비우기 */
    @Override
    public final void resetDaysInfos() {
        // 각 날짜별의 가계부 관련정보
        for (int i=0; i<42; i++) {
            // Each cell keeps its two-slot array and only the entries are cleared.
            String[] myCashInfos = cashInfos[i];
            myCashInfos[0]=myCashInfos[1]=null;
            // 각 날짜별의 가계부 합계 정보
            cashSums[i]=0;
            // 가계부가 설정된 날짜 계산 (입력데이타 설정)
            isCashVisibles[i]=false;
        }
    }
    
    /** 가계부 출력 */
    protected void drawCashInfo(int index, int x, int i) {
        // 기록 개수가 1개보다 클 경우
        if (dayCellDataCounts[index]>1) {
            // The count badge appears only when a day has more than one record.
            offScreenCanvas.drawText("+"+dayCellDataCounts[index], x+sLunarDayTextX, i+sCtntTextSizes[0], countTextPaint);
        }
        // 잠금 설정된 달력이면
        if ((dayOptions[index]&1)!=0) {
            // Day option bit 0 locks the cell, which hides the cash text and the sum.
            drawLockDayCell(x, i);
        } else {
            // 첫째 줄 정보
            offScreenCanvas.drawText(cashInfos[index][0], x+=TEXT_X, i+=TEXT_Y1, cellTextPaint);
            // 둘째 줄 정보
            offScreenCanvas.drawText(cashInfos[index][1], x, i+=(TEXT_Y2-TEXT_Y1), cellTextPaint);
            // 합계 금액
            if (AmznMemoCalendarAllView.CELL_TEXTLINES>=3) {
                if (hasCurrencyFraction) offScreenCanvas.drawText(BigDecimal.valueOf(cashSums[index]).setScale(CurrencyFormat.fractionDigits, RoundingMode.HALF_UP).toPlainString(), x, i+=(TEXT_Y3-TEXT_Y2), cashSums[index]>=0?plusSumTextPaint:minusSumTextPaint);
                else offScreenCanvas.drawText(String.valueOf((int)cashSums[index]), x, i+=(TEXT_Y3-TEXT_Y2), cashSums[index]>=0?plusSumTextPaint:minusSumTextPaint);
            }
        }
    }
    
    /** 모든 Cell 출력 */
    @Override
    protected void drawDayCells() {
        int y = 0, y2 = sSolarDayTextY, x;
        // 6주 × 7일
        for (int i = 0, day=0; i < 6; y += mRowHeight, y2 += mRowHeight, i++) {
            // 줄 배경 출력
            offScreenCanvas.drawBitmap(lineBgBitmap, 0, y, null);

            // 이번달일 때, 양력 일 출력하기
            if (isCurrentDays[day]) { 
                // 오늘
                if (days[day]==todayDay && isDrawTodayMark) drawTodayCell(0, y);
                // 일요일 양력 일 출력하기
                offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+0, y2, sunDayTextPaint);
                // 음력 일 출력하기
                if (isLunarShowDays[day]) offScreenCanvas.drawText(lunarDaysText[day], sLunarDayTextX+0, y2, lunarTextPaint);
                // 가계부 정보 출력
                if (isCashVisibles[day]) drawCashInfo(day, 0, y);
            } else {
                // 일요일 양력 일 출력하기
                offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+0, y2, blurSunDayTextPaint);
            }
            day++;
            x = sDayCellWidth;
            // 평일 Cell 출력
            for (int j = 1; j < 6; x += sDayCellWidth, j++, day++) {
                // 이번달일 때, 양력 일 출력하기
                if (isCurrentDays[day]) {
                    // 오늘
                    if (days[day]==todayDay && isDrawTodayMark) drawTodayCell(x, y);
                    // 평일 양력 일 출력하기
                    offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+x, y2, dayTextPaint);
                    // 음력 일 출력하기
                    if (isLunarShowDays[day]) offScreenCanvas.drawText(lunarDaysText[day], sLunarDayTextX+x, y2, lunarTextPaint);
                    // 가계부 정보 출력
                    if (isCashVisibles[day]) drawCashInfo(day, x, y);
                } else {
                    // 평일 양력 일 출력하기
                    offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+x, y2, blurDayTextPaint);
                }
            }
            // 토요일 Cell 출력
            // 이번달일 때, 양력 일 출력하기
            if (isCurrentDays[day]) {
                // 오늘
                if (days[day]==todayDay && isDrawTodayMark) drawTodayCell(x, y);
                // 토요일 양력 일 출력하기
                offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+x, y2, saturDayTextPaint);
                // 음력 일 출력하기
                if (isLunarShowDays[day]) offScreenCanvas.drawText(lunarDaysText[day], sLunarDayTextX+x, y2, lunarTextPaint);
                // 가계부 정보 출력
                if (isCashVisibles[day]) drawCashInfo(day, x, y);
            } else {
                // 토요일 양력 일 출력하기
                offScreenCanvas.drawText(String.valueOf(days[day]), x+sSolarDayTextX, y2, blurSaturDayTextPaint);
            }
            day++;
        }
        // 선택된 Cell 갱신
        drawDayCells(currentDayOffset, true);
    }

    
    /** 선택된 Cell을 갱신하기 위해 해당 Cell만 출력 */
    @Override
    protected void drawDayCells(int selectDay, boolean isLineBg) {
        int dayOffset = selectDay;
        int y = dayOffset==0 ? 0: dayOffset / 7;
        int currentRow = dayOffset%7;
        
        y *= mRowHeight;
        int x = sDayCellWidth*currentRow;
        
        // 선택된 날짜 표시
        if (isLineBg) {
            drawSelectDayCell(x, y);
        } else {
            if (isCurrentDays[selectDay] && days[selectDay]==todayDay && currentMonth==todayMonth && currentYear==todayYear) {
                // 오늘
                drawTodayCell(x, y);
            } else BitmapCanvasFactory.drawCellBackground(offScreenCanvas, x, y, sDayCellWidth, mRowHeight, lineBgBitmap, x, 0, null);
        }
        // 이번달일 때, 양력 일 출력하기
        if (isCurrentDays[selectDay]) {
            // 요일별 양력 일 출력하기
            TextPaint myTextPaint = (currentRow==0)?sunDayTextPaint:
                (currentRow==6)?saturDayTextPaint:dayTextPaint;
            y += sSolarDayTextY;
            offScreenCanvas.drawText(String.valueOf(days[selectDay]), sSolarDayTextX+x, y, myTextPaint);
            // 음력 일 출력하기
            if (isLunarShowDays[selectDay]) offScreenCanvas.drawText(lunarDaysText[selectDay], sLunarDayTextX+x, y, lunarTextPaint);
            // y already includes the solar text offset, so it is subtracted again to give
            // drawCashInfo the cell's top edge.
            if (isCashVisibles[selectDay]) drawCashInfo(selectDay, x, y-sSolarDayTextY);
        } else {
            TextPaint myTextPaint = (currentRow==0)?blurSunDayTextPaint:
                (currentRow==6)?blurSaturDayTextPaint:blurDayTextPaint;
            offScreenCanvas.drawText(String.valueOf(days[selectDay]), sSolarDayTextX+x, sSolarDayTextY+y, myTextPaint);
        }
    }

}
