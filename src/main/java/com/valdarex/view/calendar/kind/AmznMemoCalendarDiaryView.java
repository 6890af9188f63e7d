/*
 * Draws a six-row, seven-column month grid. Each in-month day with a diary entry shows a weather
 * icon beside a smaller emotion icon. A reference-counted static initilize decodes and scales both
 * icon sets once and works out their shared layout, and release frees them when the last user lets
 * go. Each view keeps its own 42-slot diaryInfos, which callers fill through getDiaryInfos.
 * drawDayCells() paints every row and then redraws the selected cell, drawDayCells(int, boolean)
 * repaints a single cell, and drawDiaryInfo adds the icons or a lock mark.
 */
package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;

import com.valdarex.model.common.IconResIds;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;

public final class AmznMemoCalendarDiaryView extends AmznMemoCalendarView {

	/**
	 * Counts initilize calls not yet matched by release. Only the step from 0 to 1 loads bitmaps,
	 * and only the step from 1 to 0 frees them.
	 */
	private static int staticRefCount;

	// 아이콘 사이즈 
	private static int ICON_CX = 32;
	private static int ICON_CY = 32;
	private static int EMOT_ICON_CX = 28;
	private static int EMOT_ICON_CY = 28;
	
	// 날씨, 기분아이콘 Y
	private static int ICON_Y;
	// 날씨, 기분아이콘 날씨 X
	private static int WEATHERICON_X;
	// 날씨, 기분아이콘 기분 X
	private static int EMOTIONICON_X;
	// 기분아이콘 gap
	private static int EMOT_ICON_GAP;
	
	// 날씨 아이콘 비트맵
	private static Bitmap[] weatherIconBitmaps;
	// 감정 아이콘 비트맵
	private static Bitmap[] emotionIconBitmaps;

	public static void initilize(Context context) {
		if (staticRefCount++ == 0) {
			Resources resources;
			BitmapFactory.Options options;
			Bitmap tmpBmp;

			// Both icon kinds are square, and each side comes from one dimension resource.
			ICON_CX = ICON_CY = ResourceHelper.getDimension(ResourceIds2.calendarDiaryIconWH);
			EMOT_ICON_CX = EMOT_ICON_CY = ResourceHelper.getDimension(ResourceIds2.calendarDiaryEmotIconWH);

			// Centres the icon between the day-number baseline and the row bottom. For example,
			// baseline 20, row 84 and icon 32 give 20 + (84 - 20 - 32) / 2 = 36.
			ICON_Y = sSolarDayTextY + (sRowHeight - sSolarDayTextY - ICON_CY) / 2;

			// Splits the cell's leftover width into three equal gaps around two icon slots. With a
			// 100-wide cell and 32-wide icons, the gap is 12 and the weather x is 12. The emotion
			// gap is (32 - 28) / 2 = 2, so the emotion x is 44 + 12 + 2 = 58, which centres the
			// smaller icon in the second slot.
			int iconSpace = (sDayCellWidth - (ICON_CX * 2)) / 3;
			WEATHERICON_X = iconSpace;
			EMOT_ICON_GAP = (ICON_CX - EMOT_ICON_CX) / 2;
			EMOTIONICON_X = (ICON_CX + iconSpace) + WEATHERICON_X + EMOT_ICON_GAP;

			options = new BitmapFactory.Options();
			// Weather icons are decoded at half resolution before being scaled to ICON_CX by
			// ICON_CY. The emotion icons below are decoded at full size.
			options.inSampleSize = 2;

			resources = ResourceHelper.getResources();
			// create weather icon
			weatherIconBitmaps = new Bitmap[IconResIds.weatherIcons.length];
			
			emotionIconBitmaps = new Bitmap[IconResIds.emotionIcons.length];


			// 날씨아이콘 배열만든다.
			int i = 0;
			// Array order follows IconResIds, so the ints stored in diaryInfos index into these
			// arrays.
			for (int icon : IconResIds.weatherIcons) {
				tmpBmp = BitmapFactory.decodeResource(resources, icon, options);
				weatherIconBitmaps[i] = Bitmap.createScaledBitmap(tmpBmp, ICON_CX, ICON_CY, true);
				i++;
			}

			// 기분아이콘 배열만든다.
			i = 0;
			for (int icon : IconResIds.emotionIcons) {
				tmpBmp = BitmapFactory.decodeResource(resources, icon);
				emotionIconBitmaps[i] = Bitmap.createScaledBitmap(tmpBmp, EMOT_ICON_CX, EMOT_ICON_CY, true);
				// Each full-size decode is recycled once its scaled copy exists.
				BitmapRecycler.recycleBitmap(tmpBmp);
				i++;
			}

		}
	}

	/**
	 * An unmatched release is ignored, so the count never goes below zero.
	 */
	public static void release() {
		if (staticRefCount > 0) 
			if (--staticRefCount == 0) {
				weatherIconBitmaps = BitmapRecycler.recycleAll(weatherIconBitmaps);
				emotionIconBitmaps = BitmapRecycler.recycleAll(emotionIconBitmaps);
			}
	}

	/* [[ inner constructor ]] ============================== */
	/** 기본 생성자 */
	public AmznMemoCalendarDiaryView(Context context) {
		super(context);
	}

	/* [[ inner method ]] ============================== */
	@Override
	public void dispose() {
		if (!isDisposed) {
			super.dispose();
			diaryInfos = null;
		}
	}
	/**
	 * One slot per grid cell, for 6 rows of 7 days. A non-null entry holds the weather index at
	 * [0] and the emotion index at [1]; null means no diary is drawn for that day.
	 */
	private int[][] diaryInfos = new int[42][];
	/**
	 * Copies ICON_Y when the view is built, so initilize must run first or the icons sit at the
	 * default of 0.
	 */
	private int iconY = ICON_Y;
	/** diary info array */
	public int[][] getDiaryInfos() {
		// Returns the live array, so callers write entries in place.
		return diaryInfos;
	}
	@Override
	public final void resetDaysInfos() {
		int i = 0;

		// Clears every slot so that no icons draw until new entries arrive.
		for ( ; i < 42; i++) {
			diaryInfos[i] = null;
		}
	}

	protected void drawDiaryInfo(int dayIndex, int dw0, int dh0) {
		// locked day
		if ((dayOptions[dayIndex] & 1) != 0) {
			// Bit 0 of dayOptions marks a locked day, which shows the lock mark instead of either
			// icon.
			drawLockDayCell(dw0, dh0);
		} else {
			offScreenCanvas.drawBitmap(weatherIconBitmaps[diaryInfos[dayIndex][0]], WEATHERICON_X + dw0, iconY + dh0, null); //날씨 drawBitmap
			// The emotion icon is pushed down by the same gap that centres it horizontally, which
			// keeps it centred in the larger slot.
			offScreenCanvas.drawBitmap(emotionIconBitmaps[diaryInfos[dayIndex][1]], EMOTIONICON_X + dw0, iconY + EMOT_ICON_GAP + dh0, null); //기분 drawBitmap
		}
	}

	@Override
	protected void drawDayCells() {
		// j walks cells 0 to 41 row by row. h10 is the row top, dw0 stays 0 for the Sunday column,
		// and v0 is the left edge of each later column.
		int i,j = 0, h10 = 0, h1, v = 0, v0, dw0 = 0;

		for (i = 0; i < 6; i ++) {
			// Each row starts by painting its whole background strip, which erases any earlier
			// marks in that row.
			offScreenCanvas.drawBitmap(lineBgBitmap, 0.0f, h10, null);
			h1 = h10 + sSolarDayTextY;

			// Days outside the current month get only a faded number, with no today mark, lunar
			// text or diary icons.
			if (isCurrentDays[j]) {
				// Draw today-cell background image
				if (days[j] == todayDay && isDrawTodayMark) drawTodayCell(dw0, h10);

				// -- line/day text - sun
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX, h1, sunDayTextPaint);
				if (isLunarShowDays[j]) {
					offScreenCanvas.drawText(lunarDaysText[j], sLunarDayTextX, h1, lunarTextPaint);
				}
				if (diaryInfos[j] != null) {
					drawDiaryInfo(j, dw0, h10);
				}
			} else {
				// -- line/day text - sun
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX, h1, blurSunDayTextPaint);
			}

			j ++;
			v0 = dw0 + sDayCellWidth;
			// -- line/day text - mon ~ fri
			v = sSolarDayTextX + v0;
			// Covers columns 1 to 5; column 6 is handled after the loop with the Saturday paint.
			for (int jj = 1; jj < 6; jj ++) {
				if (isCurrentDays[j]) {
					// Draw today-cell background image
					if (days[j] == todayDay && isDrawTodayMark) drawTodayCell(v0, h10);

					// -- line/day text
					offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, dayTextPaint);

					if (isLunarShowDays[j]) {
						offScreenCanvas.drawText(lunarDaysText[j], v0 + sLunarDayTextX, h1, lunarTextPaint);
					}

					if (diaryInfos[j] != null) {
						drawDiaryInfo(j, v0, h10);
					}
				} else {
					offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, blurDayTextPaint);
				}

				j ++;
				v0 += sDayCellWidth;
				v = sSolarDayTextX + v0;
			}
			if (isCurrentDays[j]) {
				// Draw today-cell background image
				if (days[j] == todayDay && isDrawTodayMark) drawTodayCell(v0, h10);

				// -- line/day text - sat
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX + v0, h1, saturDayTextPaint);

				if (isLunarShowDays[j]) {
					offScreenCanvas.drawText(lunarDaysText[j], sLunarDayTextX + v0, h1, lunarTextPaint);
				}
				if (diaryInfos[j] != null) {
					drawDiaryInfo(j, v0, h10);
				}
			} else {
				// -- line/day text - sat
				offScreenCanvas.drawText(String.valueOf(days[j]), v0 + sSolarDayTextX, h1, blurSaturDayTextPaint);
			}

			j ++;
			h10 += mRowHeight;
		}

		// The selected cell is repainted last so its highlight lies over the fresh grid.
		drawDayCells(currentDayOffset, true);
	}

	@Override
	protected void drawDayCells(int dayOffset, boolean isSelected) {
		int dh10 = 0, dh1, dw01 = 0, dw0, v;

		// The row is offset / 7 and the column is offset % 7. For example, offset 17 gives row 2,
		// column 3, so the cell origin is (3 × sDayCellWidth, 2 × mRowHeight).
		dh10 = dayOffset == 0 ? 0 : dayOffset / 7;
		dw01 = dayOffset % 7;
		dw0 = sDayCellWidth * dw01;
		dh10 = mRowHeight * dh10;

		// draw cell
		if (isSelected) {
			// Selection takes precedence. Unlike the full pass, the today mark here also checks
			// the month and year.
			drawSelectDayCell(dw0, dh10);
		} else if (isCurrentDays[dayOffset] && days[dayOffset] == todayDay && currentMonth == todayMonth && currentYear == todayYear) {
			// Draw today-cell background image
			drawTodayCell(dw0, dh10);
		} else {
			// Copies back only this cell's slice of the row background, which wipes an earlier
			// selection or today mark.
			BitmapCanvasFactory.drawBitmapRegion(offScreenCanvas, dw0, dh10, sDayCellWidth, mRowHeight, lineBgBitmap, dw0, 0, null);
		}

		// ^^ text draw
		if (isCurrentDays[dayOffset]) {
			TextPaint textPaint;
			// Column 0 uses the Sunday paint and column 6 uses the Saturday paint.
			if (dw01 == 0) {
				textPaint = sunDayTextPaint;
			} else if (dw01 == 6) {
				textPaint = saturDayTextPaint;
			} else {
				textPaint = dayTextPaint;
			}
			dh1 = dh10 + sSolarDayTextY;

			// -- line/day text
			offScreenCanvas.drawText(String.valueOf(days[dayOffset]), dw0 + sSolarDayTextX, dh1, textPaint);

			if (isLunarShowDays[dayOffset]) {
				offScreenCanvas.drawText(lunarDaysText[dayOffset], dw0 + sLunarDayTextX, dh1, lunarTextPaint);
			}

			if (diaryInfos[dayOffset] != null) {
				drawDiaryInfo(dayOffset, dw0, dh10);
			}
		} else {
			TextPaint textPaint;
			if (dw01 == 0) {
				textPaint = blurSunDayTextPaint;
			} else if (dw01 == 6) {
				textPaint = blurSaturDayTextPaint;
			} else {
				textPaint = blurDayTextPaint;
			}
			v = dw0 + sSolarDayTextX;
			dh1 = dh10 + sSolarDayTextY;

			offScreenCanvas.drawText(String.valueOf(days[dayOffset]), v, dh1, textPaint);
		}
	}


}
