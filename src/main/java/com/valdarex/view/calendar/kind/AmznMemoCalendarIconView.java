/*
 * Draws the month grid with one shared icon on each in-month day flagged in isIconVisibles, plus a
 * "+N" count when a day holds more than one item. The icon is static and set through
 * setIconBitmaps, which also centres it in the cell. initilize and release reference-count the
 * shared state: the first call allocates the 42-entry dayCellDataCounts, and the last release
 * drops or recycles the icon. drawDayCells() paints all six rows and then redraws the selected
 * cell, and drawDayCells(int, boolean) repaints a single cell.
 */
package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;

import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.ResourceHelper;

public final class AmznMemoCalendarIconView extends AmznMemoCalendarView {

	private static int staticRefCount;

	// 아이콘
	private static Bitmap iconBitmap;
	/**
	 * True when this class owns iconBitmap and may recycle it. A caller-supplied bitmap passed
	 * with false is only dereferenced, never recycled.
	 */
	private static boolean isRecyclableIconBitmap;
	/**
	 * Offset of the icon inside a cell, set by setIconBitmaps.
	 */
	private static int iconX;
	private static int iconY;

	/* [[ inner method ]] ============================== */
	public static void initilize() {
		// dayCellDataCounts is not declared here, so it is a static field of the base type.
		// Another initilize that assigns it replaces this same array.
		if (staticRefCount++ == 0) {
			// init variables
			dayCellDataCounts = new int[42];
		}
	}

	public static void release() {
		if (staticRefCount > 0) 
			if (--staticRefCount == 0) {
				// The else pairs with the inner if: an owned icon is recycled, and a borrowed one
				// is only dereferenced.
				if (iconBitmap != null) if (isRecyclableIconBitmap) iconBitmap = BitmapRecycler.recycleBitmap(iconBitmap);
				else iconBitmap = null;
			}
	}

	public static void setIconBitmaps(int iconResourceId) {
		// A bitmap loaded from resources is owned here, so it is marked recyclable.
		setIconBitmaps(ResourceHelper.getBitmap(iconResourceId), true);
	}

	public static void setIconBitmaps(Bitmap iconBitmap, boolean isRecyclableIconBitmap) {
		// release the previous icon
		if (AmznMemoCalendarIconView.iconBitmap != null && AmznMemoCalendarIconView.isRecyclableIconBitmap) BitmapRecycler.recycleBitmap(AmznMemoCalendarIconView.iconBitmap);
		AmznMemoCalendarIconView.iconBitmap = iconBitmap;
		AmznMemoCalendarIconView.isRecyclableIconBitmap = isRecyclableIconBitmap;
		int w, h;
		// A null bitmap throws a NullPointerException here, after the static fields have already
		// been set to it.
		w = iconBitmap.getWidth();
		h = iconBitmap.getHeight();
		// Centres the icon across the cell and between the day-number baseline and the row bottom.
		// For example, a 100-wide cell and a 40-wide icon give iconX 30.
		iconX = (sDayCellWidth - w) / 2;
		iconY = sSolarDayTextY + (sRowHeight - sSolarDayTextY - h) / 2;
	}

	/* [[ inner constructor ]] ============================== */
	/** 기본 생성자 */
	public AmznMemoCalendarIconView(Context context) {
		super(context);
	}

	/* [[ inner method ]] ============================== */
	@Override
	public void dispose() {
		if (!isDisposed) {
			super.dispose();
			isIconVisibles = null;
		}
	}
	/**
	 * Holds one flag per grid cell for this view; getIconVisibles returns this live array for
	 * callers to set.
	 */
	private boolean[] isIconVisibles = new boolean[42];
	public boolean[] getIconVisibles() {
		return isIconVisibles;
	}
	@Override
	public final void resetDaysInfos() {
		int i = 0;

		// Hides every icon until callers flag days again.
		for ( ; i < 42; i++) {
			isIconVisibles[i] = false;
		}
	}

	protected void drawDayCellIcon(int dayIndex, int dw0, int dh0) {
		// locked day
		if ((dayOptions[dayIndex] & 1) != 0) {
			// Bit 0 of dayOptions shows the lock mark instead of the icon; the count below is
			// drawn either way.
			drawLockDayCell(dw0, dh0);
		} else {
			offScreenCanvas.drawBitmap(iconBitmap, iconX + dw0, iconY + dh0, null);
		}
		// A badge appears only for more than one item. For example, a count of 3 draws "+3" at the
		// lunar-text x, with its baseline sCtntTextSizes[0] below the cell top. A count of 0 or 1
		// draws nothing.
		if (dayCellDataCounts[dayIndex] > 1) {
			offScreenCanvas.drawText("+" + String.valueOf(dayCellDataCounts[dayIndex]), dw0 + sLunarDayTextX, sCtntTextSizes[0] + dh0, countTextPaint); // 개수 drawText
		}
	}

	@Override
	protected void drawDayCells() {
		// j walks cells 0 to 41 row by row. h10 is the row top and v0 is the left edge of the
		// current column.
		int i, j = 0, h10 = 0, h1, dw0 = 0, v, v0;

		for (i = 0; i < 6; i ++) {
			offScreenCanvas.drawBitmap(lineBgBitmap, 0.0f, h10, null);
			h1 = h10 + sSolarDayTextY;

			// Out-of-month days get only faded numbers, never the icon or the today mark.
			if (isCurrentDays[j]) {
				// Draw today-cell background image
				if (days[j] == todayDay && isDrawTodayMark) drawTodayCell(dw0, h10);

				// -- line/day text - sun
				v = sSolarDayTextX + dw0;
				offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, sunDayTextPaint);
				if (isLunarShowDays[j]) {
					offScreenCanvas.drawText(lunarDaysText[j], sLunarDayTextX + dw0, h1, lunarTextPaint);
				}
				if (isIconVisibles[j]) {
					drawDayCellIcon(j, dw0, h10);
				}
			} else {
				// -- line/day text - sun
				v = sSolarDayTextX + dw0;
				offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, blurSunDayTextPaint);
			}

			j ++;
			v0 = dw0 + sDayCellWidth;
			// -- line/day text - mon ~ fri
			v = sSolarDayTextX + v0;
			for (int jj = 1; jj < 6; jj ++) {
				if (isCurrentDays[j]) {
					// Draw today-cell background image
					if (days[j] == todayDay && isDrawTodayMark) drawTodayCell(v0, h10);

					// -- line/day text
					offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, dayTextPaint);

					if (isLunarShowDays[j]) {
						offScreenCanvas.drawText(lunarDaysText[j], v0 + sLunarDayTextX, h1, lunarTextPaint);
					}

					if (isIconVisibles[j]) {
						drawDayCellIcon(j, v0, h10);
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
				if (isIconVisibles[j]) {
					drawDayCellIcon(j, v0, h10);
				}
			} else {
				// -- line/day text - sat
				offScreenCanvas.drawText(String.valueOf(days[j]), v0 + sSolarDayTextX, h1, blurSaturDayTextPaint);
			}

			j ++;
			h10 += mRowHeight;
		}

		// Redrawing the selected cell last puts its highlight over the freshly painted grid.
		drawDayCells(currentDayOffset, true);
	}

	@Override
	protected void drawDayCells(int dayOffset, boolean isSelected) {
		int dh10 = 0, dh1, dw01 = 0, dw0, v;

		// For example, offset 20 is row 2, column 6, so it gets the Saturday paint and x = 6 ×
		// sDayCellWidth.
		dh10 = dayOffset == 0 ? 0 : dayOffset / 7;
		dw01 = dayOffset % 7;
		dw0 = sDayCellWidth * dw01;
		dh10 = mRowHeight * dh10;

		// draw cell
		if (isSelected) {
			// Selection replaces the background. Otherwise, the today mark needs a matching day,
			// month and year.
			drawSelectDayCell(dw0, dh10);
		} else if (isCurrentDays[dayOffset] && days[dayOffset] == todayDay && currentMonth == todayMonth && currentYear == todayYear) {
			// Draw today-cell background image
			drawTodayCell(dw0, dh10);
		} else {
			// Copies back this cell's slice of the row background to erase an earlier highlight.
			BitmapCanvasFactory.drawBitmapRegion(offScreenCanvas, dw0, dh10, sDayCellWidth, mRowHeight, lineBgBitmap, dw0, 0, null);
		}

		// ^^ text draw
		if (isCurrentDays[dayOffset]) {
			TextPaint textPaint;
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

			if (isIconVisibles[dayOffset]) {
				drawDayCellIcon(dayOffset, dw0, dh10);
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
