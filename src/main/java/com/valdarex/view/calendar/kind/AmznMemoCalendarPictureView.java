/*
 * Draws the month grid with a per-day picture in each in-month cell, a translucent band behind the
 * day number, and a "+N" count when a day holds several items. State shared by every instance (the
 * label paint and the destination and source rectangles) is created by a reference-counted
 * initilize and cleared by release. Each view owns its 42 picture bitmaps and recycles them on
 * reset, on dispose and in getPictureBitmaps. drawDayCells() paints all rows, drawing each picture
 * before the text that sits on it, and then redraws the selected cell; drawDayCells(int, boolean)
 * repaints one cell and puts the selection on top.
 */
package com.valdarex.view.calendar.kind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.ToastUtil;

public final class AmznMemoCalendarPictureView extends AmznMemoCalendarView {
	
	/**
	 * Only the first initilize creates the shared objects, and only the release that brings the
	 * count back to zero clears them.
	 */
	private static int staticRefCount;

	// 날짜 라벨 배경
	private static Paint dateLabelPaint;
	private static Rect pictureDestRect;
	private static Rect pictureSrcRect;

	public static void initilize() {
		if (staticRefCount++ == 0) {

			// init variables
			dayCellDataCounts = new int[42];
			// A white fill at alpha 0xA0 out of 0xFF, so pictures show faintly through the band
			// behind the day number.
			dateLabelPaint = ToastUtil.createPaint(null, Color.argb(0xA0, 0xff, 0xff, 0xff), Paint.Style.FILL); //dateText_cellBg 배경
			// One rectangle is reused for every draw, first as the picture's target and then as
			// the label band.
			pictureDestRect = new Rect();
		}
	}

	public static void release() {
		if (staticRefCount > 0) 
			if (--staticRefCount == 0) {
				dateLabelPaint = null; //dateText_cellBg 배경 null;
				pictureDestRect = null;
				// Clearing the source rectangle makes the next draw rebuild it from that picture's
				// size.
				pictureSrcRect = null;

			}
	}

	/* [[ inner constructor ]] ============================== */
	/** 기본 생성자 */
	public AmznMemoCalendarPictureView(Context context) {
		super(context);
	}

	/* [[ inner method ]] ============================== */
	@Override
	public void dispose() {
		if (!isDisposed) {
			super.dispose();
			pictureBitmaps = BitmapRecycler.recycleAll(pictureBitmaps);
		}
	}
	/**
	 * One picture slot per grid cell, owned by this view.
	 */
	private Bitmap[] pictureBitmaps = new Bitmap[42];
	public Bitmap[] getPictureBitmaps() {
		// Recycles and clears every slot before returning the array. Callers get an empty array to
		// refill, and any earlier pictures are gone.
		int i = 0;
		for ( ; i < 42; i++) {
			if (pictureBitmaps[i] != null) {
				if (!pictureBitmaps[i].isRecycled()) {
					pictureBitmaps[i].recycle();
				}
				pictureBitmaps[i] = null;
			}
		}
		return pictureBitmaps;
	}

	@Override
	public final void resetDaysInfos() {
		int i;

		for (i = 0; i < 42; i++) {
			if (pictureBitmaps[i] != null) {
				if (!pictureBitmaps[i].isRecycled()) {
					pictureBitmaps[i].recycle();
				}
				pictureBitmaps[i] = null;
			}

			// Also zeroes dayOptions, which drops each day's lock flag along with its picture.
			dayOptions[i] = 0;
		}
	}

	protected void drawPicureBitmap(int dayIndex, int dw0, int dh0) {
		// locked day
		if ((dayOptions[dayIndex] & 1) != 0) {
			// A locked day (bit 0 of dayOptions) shows the lock mark and no picture.
			drawLockDayCell(dw0, dh0);
		} else if (pictureBitmaps[dayIndex] != null) {
			// The picture fills sPictureWidth by sPictureHeight from the cell top at sPictureX.
			// For example, a cell at x 200 with sPictureX 4 draws from x 204.
			pictureDestRect.left = sPictureX + dw0;
			pictureDestRect.top = dh0;
			pictureDestRect.right = pictureDestRect.left + sPictureWidth;
			pictureDestRect.bottom = pictureDestRect.top + sPictureHeight;
			// Built once from the first picture drawn and reused for all later draws until release
			// clears it.
			if (pictureSrcRect == null) {
				pictureSrcRect = new Rect(0, 0, pictureBitmaps[dayIndex].getWidth(), pictureBitmaps[dayIndex].getHeight());
			}
			offScreenCanvas.drawBitmap(pictureBitmaps[dayIndex], pictureSrcRect, pictureDestRect, null); //사진 drawBitmap
			// The top stays at the cell top, so the band runs across the full cell width down to
			// the day-number baseline.
			pictureDestRect.left = dw0;
			pictureDestRect.right = sDayCellWidth + dw0;
			pictureDestRect.bottom = sSolarDayTextY + dh0;

			offScreenCanvas.drawRect(pictureDestRect, dateLabelPaint); //date text background drawRect
		}
		// Only counts above 1 show, as "+N", and this also runs for locked days.
		if (dayCellDataCounts[dayIndex] > 1) {
			offScreenCanvas.drawText("+" + String.valueOf(dayCellDataCounts[dayIndex]), dw0 + sLunarDayTextX, sCtntTextSizes[0] + dh0, countTextPaint); // 개수 drawText
		}
	}

	@Override
	protected void drawDayCells() {
		// dw0 is the current column's left edge, h10 is the row top, and j is the cell index from
		// 0 to 41.
		int dw0, h10 = 0, v0, h1, i, j = 0, v;

		for (i = 0; i < 6; i ++) {
			offScreenCanvas.drawBitmap(lineBgBitmap, 0.0f, h10, null);
			h1 = h10 + sSolarDayTextY;

			// In-month days draw the picture first so the number and lunar text land on its band.
			// Out-of-month days show only a faded number.
			if (isCurrentDays[j]) {
				dw0 = 0;
				// picture
				drawPicureBitmap(j, dw0, h10);
				// -- line/day text - sun
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX + dw0, h1, sunDayTextPaint);
				if (isLunarShowDays[j]) {
					offScreenCanvas.drawText(lunarDaysText[j], dw0 + sLunarDayTextX, h1, lunarTextPaint);
				}
			} else {
				dw0 = 0;
				// -- line/day text - sun
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX + dw0, h1, blurSunDayTextPaint);
			}

			j ++;
			v0 = sDayCellWidth + dw0;
			// -- line/day text - mon ~ fri
			dw0 = dw0 + v0;
			v = sSolarDayTextX + dw0;
			for (int jj = 1; jj < 6; jj ++) {
				if (isCurrentDays[j]) {
					// picture
					drawPicureBitmap(j, dw0, h10);
					// -- line/day text
					offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, dayTextPaint);
					if (isLunarShowDays[j]) {
						offScreenCanvas.drawText(lunarDaysText[j], sLunarDayTextX + dw0, h1, lunarTextPaint);
					}
				} else {
					offScreenCanvas.drawText(String.valueOf(days[j]), v, h1, blurDayTextPaint);
				}

				j ++;
				dw0 += sDayCellWidth;
				v = dw0 + sSolarDayTextX;
			}
			if (isCurrentDays[j]) {
				// picture
				drawPicureBitmap(j, dw0, h10);
				// -- line/day text - sat
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX + dw0, h1, saturDayTextPaint);
				if (isLunarShowDays[j]) {
					offScreenCanvas.drawText(lunarDaysText[j], sLunarDayTextX + dw0, h1, lunarTextPaint);
				}
			} else {
				// -- line/day text - sat
				offScreenCanvas.drawText(String.valueOf(days[j]), sSolarDayTextX + dw0, h1, blurSaturDayTextPaint);
			}

			j ++;
			h10 += mRowHeight;
		}

		// The selected cell is redrawn last so its selection mark covers the grid.
		drawDayCells(currentDayOffset, true);
	}

	@Override
	protected void drawDayCells(int dayOffset, boolean isSelected) {
		int dh10 = 0, dh1, dw01 = 0, dw0, v;

		// For example, offset 9 gives row 1, column 2, so the cell origin is (2 × sDayCellWidth,
		// mRowHeight).
		dh10 = dayOffset == 0 ? 0 : dayOffset / 7;
		dw01 = dayOffset % 7;
		dw0 = sDayCellWidth * dw01;
		dh10 = mRowHeight * dh10;

		// draw cell
		if (!isSelected) {
			// Only an unselected cell gets a background here: the today mark when day, month and
			// year all match, otherwise its slice of the row background.
			if (isCurrentDays[dayOffset] && days[dayOffset] == todayDay && currentMonth == todayMonth && currentYear == todayYear) {
				// Draw today-cell background image
				drawTodayCell(dw0, dh10);
			} else {
				BitmapCanvasFactory.drawBitmapRegion(offScreenCanvas, dw0, dh10, sDayCellWidth, mRowHeight, lineBgBitmap, dw0, 0, null);
			}
		}

		// ^^ text draw
		if (isCurrentDays[dayOffset]) {
			// The picture and its band go down before the text so the number stays readable.
			drawPicureBitmap(dayOffset, dw0, dh10);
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

		// selection is drawn over the cell contents
		if (isSelected) {
			drawSelectDayCell(dw0, dh10);
		}
	}

}
