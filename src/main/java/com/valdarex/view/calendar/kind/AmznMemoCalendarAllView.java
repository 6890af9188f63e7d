package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.SparseArray;

import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CellDayInfo;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.common.DisplayUtils;

/** 모두 보기 캘린더 */
public final class AmznMemoCalendarAllView extends AmznMemoCalendarView {
    
    /** 잠금 메모 제목 */
    public final static String LOCK_MEMO_TITLE   = "******";
    // 메모 문구 위치
    private final static int CELLTXT_X           = DisplayUtils.margin * 2;
    public static int CELLTXT_Y;
    
    // 셀 배경색 여부
    private static boolean isCellTextBgColor;
    
    /** 한 셀에 표시되는 메모 수 */
    public static int CELL_TEXTLINES;
    
    // 메모 제목들
    private static String[][]     dayCellTitles;
    // 메모 데이터들
    private static DayCellData[][] dayCellDatas;
    
    // 셀 배경 출력 범위
    private static Rect cellTextBgRect;
    // 셀 배경 색상 페인트
    private static SparseArray cellTextBgPaints;
    // 메모 텍스트 Paint들
    private static TextPaint cellTextPaint, cellGrayTextPaint, cellTodoTextPaint, cellDayTextPaint, cellBrownTextPaint, cellRedTextPaint, cellBlueskyTextPaint;
    // 유형별 메모 TextPaint
    private static TextPaint[] cellTypeTextPaints;
    // 메모 컬러별 TextPaint
    private static SparseArray cellTextPaints;
    // 텍스트 진하게
    private static boolean isBoldText;
    
    private static int staticRefCount;
    
    /** 클래스 초기화 */
    public static void initilize() {
        // Reference counted: only the first caller builds the shared state, and each call must be
        // matched by one release().
        if (staticRefCount++==0) {
            // 셀 텍스트 출력 위치
            CELLTXT_Y = sSolarDayTextY + sCtntTextSize + DisplayUtils.margin;
            // 한 셀에 표시되는 메모 수
            CELL_TEXTLINES = (sRowHeight - sSolarDayTextY) / sCtntTextSize;
            
            // Both grids are shared by every instance, 42 cells (6 weeks × 7 days) by
            // CELL_TEXTLINES rows, and they are created only by the first initilize() call.
            dayCellDatas = new DayCellData[42][CELL_TEXTLINES];
            dayCellTitles = new String[42][CELL_TEXTLINES];
            
            // 메모 텍스트 Paint
            cellTextPaint = ToastUtil.createTextPaint(0xFF888888, sCtntTextSize);
            
            // Bold is turned on only when DisplayUtils.useFakeBold is false; colour paints created
            // later copy the setting through isBoldText.
            if (!DisplayUtils.useFakeBold) {
                isBoldText = true;
                cellTextPaint.setFakeBoldText(true);
            }
            
            // 셀 텍스트 배경색 사용 여부
            isCellTextBgColor = Preferences.getInt(14, 0) == 0;
            
            // 셀에 메모 텍스트 배경색 표시하기
            if (isCellTextBgColor) {
                // 셀 배경 색상
                cellTextBgPaints = new SparseArray();
                // 회색 Paint 반환
                cellGrayTextPaint = ToastUtil.createTextPaint(0xFF555555, sCtntTextSize);
                // 셀 배경 출력 범위
                cellTextBgRect = new Rect();
            } else {
                // 컬러별 메모 Text Paint
                cellTextPaints = new SparseArray();
            }
            cellDayTextPaint = ToastUtil.createTextPaint(0xFF2BBCEF, sCtntTextSize);
            cellTodoTextPaint = ToastUtil.createTextPaint(0xFF0000FF, sCtntTextSize);

            // 빨강색 TextPaint
            cellRedTextPaint = ToastUtil.createTextPaint(0xFF950404, sCtntTextSize);
            // 하늘색 TextPaint
            cellBlueskyTextPaint = ToastUtil.createTextPaint(0xFF2359A5, sCtntTextSize);
            // 갈색 TextPaint
            cellBrownTextPaint = ToastUtil.createTextPaint(0xFF6D76A9, sCtntTextSize);
            
            // 유형별 메모 Text Paint
            cellTypeTextPaints = new TextPaint[] { 
                           cellTextPaint,
                           cellTextPaint,
                           cellTodoTextPaint,
                           cellDayTextPaint,
                           cellTextPaint,
                           cellRedTextPaint, cellBlueskyTextPaint,
                           cellBrownTextPaint, cellBrownTextPaint };
        }
    }

    /** 클래스 해제 */
    public static void release() {
        // The count never goes below zero, so an extra release() does nothing; the shared state is
        // dropped only when the last user releases.
        if (staticRefCount > 0 && --staticRefCount==0) {
            // Only one of the two colour caches exists, depending on the cell background option
            // read at init time.
            if (cellTextBgPaints!=null) {
                // 셀에 메모 텍스트 배경색 표시하기
                cellTextBgPaints.clear(); cellTextBgPaints=null;
            } if (cellTextPaints!=null) {
                // 컬러별 메모 Text Paint
                cellTextPaints.clear(); cellTextPaints=null;
            }
            cellTextPaint=cellGrayTextPaint=cellTodoTextPaint=cellDayTextPaint=cellBrownTextPaint=cellRedTextPaint=cellBlueskyTextPaint=null;
            // 유형별 메모 Text Paint들
            cellTypeTextPaints=null;
            // 셀 배경 출력 범위
            cellTextBgRect=null;
            // 메모 제목들
            dayCellTitles=null;
            // 메모 데이터들
            dayCellDatas=null;
        }
    }
    
    /** 셀에 메모 텍스트 배경색 표시하기 */
    public static void setCellTextBgColor(boolean isBgColor) {
        // The drawing paths need the cache and Rect for the matching mode, so any that
        // initilize() did not create are created here.
        isCellTextBgColor = isBgColor;
        if (isBgColor) {
            if (cellTextBgPaints==null) cellTextBgPaints = new SparseArray();
            if (cellGrayTextPaint==null) cellGrayTextPaint = ToastUtil.createTextPaint(0xFF555555, sCtntTextSize);
            if (cellTextBgRect==null) cellTextBgRect = new Rect();
        } else if (cellTextPaints==null) {
            cellTextPaints = new SparseArray();
        }
    }

    
    // 한 셀에 표시되는 메모 수
    private int cellTextLines; 
    
    /** 기본 자원과 값을 사용하는 캘린더 뷰를 생성한다. */
    public AmznMemoCalendarAllView(Context context) {
        this(context, false);
    }
    
    /** 캘린더 뷰를 생성한다. */
    public AmznMemoCalendarAllView(Context context, boolean isPhotoCalendar) {
        super(context, isPhotoCalendar);
        // 한 셀에 표시되는 메모 수
        cellTextLines = CELL_TEXTLINES;
    }
    

    @Override
    public void dispose() {
        if (!isDisposed) super.dispose();
    }


    /** 메모 페인트 반환 */
    public TextPaint getCellTextPaint() {
        return cellTextPaint;
    }
    
    /** 메모 데이터 반환 */
    public DayCellData[][] getNewDayCellDatas() {
        // Returns the shared grid itself, so every instance of this view reads and writes the same
        // data.
        return dayCellDatas;
    }

    /** 메모 제목 반환 */
    public String[][] getNewDayCellTitles() {
        return dayCellTitles;
    }

    /** 한 셀에 표시되는 메모 수 반환 */
    public int getCellTextLines() {
        return cellTextLines;
    }
    
    /** 메모 데이터, 제목 정보 모두 비우기 */
    @Override
    public final void resetDaysInfos() {
        // Nothing to clear once release() has dropped the shared grids.
        if (dayCellTitles==null) return;
        for (int i=0; i<42; i++) for (int j=0; j<cellTextLines; j++) { dayCellTitles[i][j]=null; dayCellDatas[i][j]=null; }
    }
    
    /** 셀에 메모 제목 출력 */
    private void drawDayCellText(int index, int x, int y) {
        Paint myPaint = null;
        // 배경 색상과 텍스트 색상이 함께 쓰는 현재 색상
        int color=0;
        // Without a type-1 colour the default grey paint is used, and a chosen paint carries over
        // to later lines until the colour changes.
        TextPaint myTextPaint=cellTextPaint;
        // 셀 배경 출력 범위
        if (cellTextBgRect!=null) {
            cellTextBgRect.left=x; cellTextBgRect.right=x+sDayCellWidth;
        }
        // j is the baseline of the current title line, and it advances only for filled slots, so
        // empty slots leave no gap.
        int textX=x+CELLTXT_X, j=y+CELLTXT_Y;
        for (int n=0; n<cellTextLines; n++) {
            if (dayCellDatas[index][n]!=null) {
                // 유형 1 메모일 경우
                if (dayCellDatas[index][n].kind==1 && ((CellDayInfo)dayCellDatas[index][n].extra)!=null) {
                    CellDayInfo dayInfo = (CellDayInfo)dayCellDatas[index][n].extra;
                    // 셀 배경색 표시이면
                    if (isCellTextBgColor) {
                        if (color!=dayInfo.color) {
                            color=dayInfo.color;
                            // 셀에 메모 배경색 표시
                            myPaint=(Paint)cellTextBgPaints.get(color);
                            if (myPaint==null) {
                                // 셀에 메모 배경색 표시
                                myPaint = ToastUtil.createPaint(null, color, Paint.Style.FILL);
                                // The background fill is drawn at alpha 0x56 so the grey title
                                // stays readable on top of it.
                                myPaint.setAlpha(0x56);
                                // 셀에 메모 배경색 표시
                                cellTextBgPaints.put(color, myPaint);
                            }
                        }
                        // 셀에 메모 배경색 표시
                        cellTextBgRect.bottom=j+DisplayUtils.margin;
                        // The box covers one text height and ends one margin below the baseline,
                        // so descenders stay inside it.
                        cellTextBgRect.top=cellTextBgRect.bottom-sCtntTextSize;
                        // 셀에 메모 배경색 표시
                        if (myPaint!=null) offScreenCanvas.drawRect(cellTextBgRect, myPaint);
                        // 회색 텍스트 출력
                        offScreenCanvas.drawText(dayCellTitles[index][n], textX, j, cellGrayTextPaint);
                    } else {
                        if (color!=dayInfo.color) {
                            color=dayInfo.color;
                            // 색상별 텍스트 Paint
                            myTextPaint=(TextPaint)cellTextPaints.get(color);
                            if (myTextPaint==null) {
                                myTextPaint = ToastUtil.createTextPaint(color, sCtntTextSize);
                                myTextPaint.setAlpha(0xFF);
                                if (isBoldText) myTextPaint.setFakeBoldText(true);
                                cellTextPaints.put(color, myTextPaint);
                            }
                        }
                        // 컬러 텍스트 출력
                        offScreenCanvas.drawText(dayCellTitles[index][n], textX, j, myTextPaint);
                    }
                } else if (dayCellDatas[index][n].kind==0) {
                    // 유형 0 메모이고 셀에 메모 텍스트 배경색 표시 설정이면
                    if (isCellTextBgColor) {
                        if (color!=dayCellDatas[index][n].backgroundColor) {
                            color=dayCellDatas[index][n].backgroundColor;
                            // 셀에 메모 배경색 표시
                            myPaint=(Paint)cellTextBgPaints.get(color);
                            if (myPaint==null) {
                                // 셀에 메모 배경색 표시
                                myPaint = ToastUtil.createPaint(null, color, Paint.Style.FILL);
                                myPaint.setAlpha(0x56);
                                // 셀에 메모 배경색 표시
                                cellTextBgPaints.put(color, myPaint);
                            }
                        }
                        // 셀에 메모 배경색 표시
                        cellTextBgRect.bottom=j+DisplayUtils.margin;
                        cellTextBgRect.top=cellTextBgRect.bottom-sCtntTextSize;
                        // 셀에 메모 배경색 표시
                        if (myPaint!=null) offScreenCanvas.drawRect(cellTextBgRect, myPaint);
                        // 회색 텍스트 출력
                        offScreenCanvas.drawText(dayCellTitles[index][n], textX, j, cellGrayTextPaint);
                    } else {
                        // The memo type value is used directly as an index into
                        // cellTypeTextPaints, which has 9 entries, for types 0 to 8.
                        offScreenCanvas.drawText(dayCellTitles[index][n], textX, j, cellTypeTextPaints[dayCellDatas[index][n].kind]);
                    }
                } else {
                    offScreenCanvas.drawText(dayCellTitles[index][n], textX, j, cellTypeTextPaints[dayCellDatas[index][n].kind]);
                }
                j+=sCtntTextSize;
            }
        }
        // 기록한 모든 메모 개수가 프린트된 메모 개수보다 클 경우
        if (dayCellDataCounts[index]>cellTextLines) {
            offScreenCanvas.drawText("+"+(dayCellDataCounts[index]-cellTextLines), x+sLunarDayTextX, y+sCtntTextSizes[0], countTextPaint);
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
                // 각각 제목 출력
                if (dayCellTitles!=null && dayCellTitles[day][0]!=null) drawDayCellText(day, 0, y);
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
                    offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+x, y2, (dayCellDatas[day][0]!=null && dayCellDatas[day][0].kind==5)?sunDayTextPaint:dayTextPaint);
                    // 음력 일 출력하기
                    if (isLunarShowDays[day]) offScreenCanvas.drawText(lunarDaysText[day], sLunarDayTextX+x, y2, lunarTextPaint);
                    // 각각 제목 출력
                    if (dayCellTitles!=null && dayCellTitles[day][0]!=null) drawDayCellText(day, x, y);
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
                offScreenCanvas.drawText(String.valueOf(days[day]), sSolarDayTextX+x, y2, (dayCellDatas[day][0]!=null && dayCellDatas[day][0].kind==5)?sunDayTextPaint:saturDayTextPaint);
                // 음력 일 출력하기
                if (isLunarShowDays[day]) offScreenCanvas.drawText(lunarDaysText[day], sLunarDayTextX+x, y2, lunarTextPaint);
                // 각각 제목 출력
                if (dayCellTitles!=null && dayCellTitles[day][0]!=null) drawDayCellText(day, x, y);
            } else {
                // 토요일 양력 일 출력하기
                offScreenCanvas.drawText(String.valueOf(days[day]), x+sSolarDayTextX, y2, blurSaturDayTextPaint);
            }
            day++;
        }
        
        // 선택된 날짜 표시하기
        int week = (currentDayOffset==0)?0:currentDayOffset/7, selectDay = currentDayOffset%7;
        drawSelectDayCell(selectDay*sDayCellWidth, week*mRowHeight);
        
        // 마지막 밑줄 출력하기
        offScreenCanvas.drawLine(0, y, DisplayUtils.screenWidth, y, sGrayLinePaint);
    }
    
    
    /** 선택된 Cell을 갱신하기 위해 해당 Cell만 출력 */
    @Override
    protected void drawDayCells(int selectDay, boolean isLineBg) {
        int dayOffset = selectDay;
        // The zero check makes no difference, because 0 / 7 is already 0.
        int y = dayOffset==0 ? 0: dayOffset / 7;
        int currentRow = dayOffset%7;
        
        y *= mRowHeight;
        int x = sDayCellWidth*currentRow;
        
        // 배경 그리기
        BitmapCanvasFactory.drawCellBackground(offScreenCanvas, x, y, sDayCellWidth, mRowHeight, lineBgBitmap, x, 0, null);
        
        // Without the line background, the cell is redrawn as today's cell only when year, month
        // and day all match.
        if (!isLineBg) {
            if (isCurrentDays[selectDay] && days[selectDay]==todayDay && currentMonth==todayMonth && currentYear==todayYear) {
                // 오늘
                drawTodayCell(x, y);
            } else BitmapCanvasFactory.drawCellBackground(offScreenCanvas, x, y, sDayCellWidth, mRowHeight, lineBgBitmap, x, 0, null);
        }
        // 이번달일 때, 양력 일 출력하기
        if (isCurrentDays[selectDay]) {
            int textY = y + sSolarDayTextY;
            if (isLunarShowDays[selectDay]) offScreenCanvas.drawText(lunarDaysText[selectDay], sLunarDayTextX+x, textY, lunarTextPaint);
            // 각각 제목 출력
            if (dayCellTitles!=null && dayCellTitles[selectDay][0]!=null) drawDayCellText(selectDay, x, y);
            // Sunday columns and type 5 memos use the Sunday colour, and column 6 uses the
            // Saturday colour.
            TextPaint myTextPaint = (currentRow==0||(dayCellDatas[selectDay][0]!=null && dayCellDatas[selectDay][0].kind==5)) ? sunDayTextPaint:
                                                      (currentRow==6)?saturDayTextPaint:dayTextPaint;
            offScreenCanvas.drawText(String.valueOf(days[selectDay]), sSolarDayTextX+x, textY, myTextPaint);
        } else {
            TextPaint myTextPaint = (currentRow==0)?blurSunDayTextPaint:
                (currentRow==6)?blurSaturDayTextPaint:blurDayTextPaint;
            offScreenCanvas.drawText(String.valueOf(days[selectDay]), sSolarDayTextX+x, sSolarDayTextY+y, myTextPaint);
        }
        
        // 선택된 날짜 표시
        if (isLineBg) drawSelectDayCell(x, y);
    }

}
