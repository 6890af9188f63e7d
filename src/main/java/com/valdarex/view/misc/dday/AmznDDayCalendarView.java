/*
 * Draws a month grid of 42 day cells (six rows of seven, Sunday first) into an off-screen canvas,
 * and adds up to three title lines under the day number in cells that have titles. The text paint,
 * text offset and title table are static, so all instances share them. They are reference-counted:
 * initilize() creates them on the first call and release() drops them when the count falls back to
 * zero, and both also call the parent's static initilize and release. Callers fill the shared
 * table through getNewDayCellTitles(), resetDaysInfos() clears it, and drawDayCells() paints every
 * row and then repaints the selected cell on top.
 */
package com.valdarex.view.misc.dday;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

/**
 * A memo calendar view for the D-Day feature, showing up to three title lines in each day cell.
 */
public final class AmznDDayCalendarView extends AmznMemoCalendarView 
{
	// text value position based on left-top of day cell
	private static final int CELLTXT_X = 2 * DisplayUtils.basePadding; // x-coordinate
	/**
	 * Set only in initilize(). It places the first title baseline one content text size plus one
	 * padding below the solar day baseline; for example, with sSolarDayTextY 20, sCtntTextSize 14
	 * and basePadding 4 it is 38.
	 */
	private static int CELLTXT_Y; // y-coordinate
								
	private static TextPaint cellTextPaint;
		
	/**
	 * One row per grid cell (42 = 6 weeks × 7 days) with three title slots each. A row whose slot
	 * 0 is null counts as having no titles, and the slots are drawn in order up to the first null.
	 */
	private static String[][] dayCellTitles;

	/**
	 * Number of initilize() calls not yet matched by release(); the shared paint and title table
	 * exist only while it is above zero.
	 */
	private static int ddayCalendarViewRefCount;
			
	// constructor
	public AmznDDayCalendarView(Context context)
	{		
		super(context);
	}
		
	public static void initilize()
	{		
		AmznMemoCalendarView.initilize();
		
		// Post-increment, so only the call that finds the count at zero builds the shared state;
		// later calls only add to the count.
		if (ddayCalendarViewRefCount++ == 0)
		{
			CELLTXT_Y = sSolarDayTextY + sCtntTextSize + DisplayUtils.basePadding;
			
			cellTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			cellTextPaint.setTextSize(sCtntTextSize);
			cellTextPaint.setColor(0xFF2BBCEF);
								
			// Allocated once with every slot null, so no cell shows titles until a caller fills
			// the table.
			dayCellTitles = new String[42][3];
		}
	}
	
	public static void release()
	{				
		// The guard keeps the count from going negative when release() outnumbers initilize(), but
		// the parent's release below still runs in that case.
		if (ddayCalendarViewRefCount > 0)
		{
			if (--ddayCalendarViewRefCount == 0)
			{
				cellTextPaint = null;
				dayCellTitles = null;	
			}			
		}
		
		AmznMemoCalendarView.release();
	}	
	
	public TextPaint getCellTextPaint() 
	{ 
		return cellTextPaint; 
	}
	
	/**
	 * Returns the shared table itself, which drawDayCells reads directly. It is null before the
	 * first initilize() and after the last release().
	 */
	public String[][] getNewDayCellTitles() 
	{ 
		return dayCellTitles; 
	}
	
	/**
	 * Reset the days infos.
	 */
	@Override
	public final void resetDaysInfos() 
	{
		// Only slot 0 is tested, so a row is cleared only when its titles start at slot 0, which
		// matches how drawing treats rows.
		if (dayCellTitles != null)
		{
			for (int i = 0; i < 42; ++i)
			{
				if (dayCellTitles[i][0] != null) 
				{
					dayCellTitles[i][0] = dayCellTitles[i][1] = dayCellTitles[i][2] = null;
				}
			}
		}
	}
	
	/**
	 * Draw the day cell text on the specified canvas.
	 */
	private void drawDayCellText(int day, int cellX, int cellY)
	{
		// y steps down by one content text size per title. With CELLTXT_Y 38 and text size 14, the
		// three lines land at cellY+38, +52 and +66. Callers must check that dayCellTitles is
		// non-null first, since it is indexed here without a check.
		int y = CELLTXT_Y + cellY;
		final int x = cellX + CELLTXT_X;
		String line;
		for (int i = 0; i < 3; ++i)
		{
			// A null slot ends the loop, so any title after a gap is not drawn.
			if ((line = dayCellTitles[day][i]) != null)
			{
				offScreenCanvas.drawText(line, x, y, cellTextPaint);
				y += sCtntTextSize; // next line
			}
			else
			{
				break;
			}
		}
	}
	
	/**
	 * Draw the tile grid image and all six line of day cells value, for current month.
	 */
	@Override
	protected void drawDayCells()
	{
		/*		
		 * | 0  1  2  3  4  5  6 
		 * | 7  8  9  10 11 12 13 
		 * | 14 15 16 17 18 19 20 
		 * | 21 22 23 24 25 26 27 
		 * | 28 29 30 31 32 33 34 
		 * | 35 36 37 38 39 40 41
		 */
		int cellIndex = 0;
		// textY is computed once per row in the Sunday block and reused for the other six cells,
		// because all cells in a row share a baseline.
		int cellX, cellY = 0, textY;
		final int[] days = this.days;			
		
		// Each row paints column 0 (Sunday), then columns 1–5, then column 6 (Saturday), so
		// cellIndex runs 0 to 41 in the order shown above.
		for (int i = 0; i < 6; ++i) 
		{	
			/* ****************************************
			 * Sunday cell in the line.
			 */
			{
				// draw line background
				offScreenCanvas.drawBitmap(lineBgBitmap, 0, cellY, null);				
				// The row background is painted before any cell so that marks and text overlay it,
				// and cellX restarts at the left edge for each row.
				cellX = 0; 
				textY = cellY + sSolarDayTextY;
				// Cells outside the current month get only a faded day number, with no today mark,
				// lunar text or titles.
				if (isCurrentDays[cellIndex]) 
				{					
					// draw today mark
					if (days[cellIndex] == todayDay && isDrawTodayMark)
					{
						drawTodayCell(cellX, cellY);
					}
					
					// draw day's text
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]), 
							sSolarDayTextX, textY, sunDayTextPaint);
					if (isLunarShowDays[cellIndex]) 
					{
						offScreenCanvas.drawText(lunarDaysText[cellIndex], 
								sLunarDayTextX, textY, lunarTextPaint);
					}
					
					// check if day cell has titles to show
					if (dayCellTitles != null && 
						dayCellTitles[cellIndex][0] != null)
					{
						// A titled cell always shows its lunar text: if the lunar flag already
						// drew it above, it is not drawn twice.
						if (!isLunarShowDays[cellIndex]) 
						{
							offScreenCanvas.drawText(lunarDaysText[cellIndex], 
									sLunarDayTextX, textY, lunarTextPaint);							
						}
						drawDayCellText(cellIndex, cellX, cellY);
					}
				} 
				else 
				{
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]), 
							sSolarDayTextX, textY, blurSunDayTextPaint);
				}
				++cellIndex;
			}
			// The Sunday block never moves cellX, so it is advanced here to column 1; the weekday
			// loop advances it after each of its own cells.
			cellX += sDayCellWidth;

			/* ****************************************
			 * Monday-Friday cell 5 cells in the line.
			 */
			for (int j = 1; j < 6; ++j) 
			{				
				if (isCurrentDays[cellIndex]) 
				{	     				
					// draw today mark
					if (days[cellIndex] == todayDay && isDrawTodayMark)
					{
						drawTodayCell(cellX, cellY);
					}
					
					// draw day's value
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]),
							cellX + sSolarDayTextX, textY, dayTextPaint);
					if (isLunarShowDays[cellIndex]) 
					{
						offScreenCanvas.drawText(lunarDaysText[cellIndex], 
								cellX + sLunarDayTextX, textY, lunarTextPaint);
					}
					
					// check if day cell has titles to show
					if (dayCellTitles != null && 
						dayCellTitles[cellIndex][0] != null)
					{
						if (!isLunarShowDays[cellIndex]) 
						{
							offScreenCanvas.drawText(lunarDaysText[cellIndex], 
									cellX + sLunarDayTextX, textY, lunarTextPaint);							
						}
						drawDayCellText(cellIndex, cellX, cellY);
					}
				} 
				else 
				{
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]),
							cellX + sSolarDayTextX, textY, blurDayTextPaint);
				}
				++cellIndex;
				// move to next cell
				cellX += sDayCellWidth;
			} // end inner for()
			
			/* ****************************************
			 * Saturday cell in the line.
			 */
			{
				if (isCurrentDays[cellIndex]) 
				{	     		
					// draw today mark
					if (days[cellIndex] == todayDay && isDrawTodayMark)
					{
						drawTodayCell(cellX, cellY);
					}
					
					// draw day's value
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]),
							cellX + sSolarDayTextX, textY, saturDayTextPaint);
					if (isLunarShowDays[cellIndex]) 
					{
						offScreenCanvas.drawText(lunarDaysText[cellIndex], 
								cellX + sLunarDayTextX, textY, lunarTextPaint);
					}
					
					// check if day cell has titles to show
					if (dayCellTitles != null && 
						dayCellTitles[cellIndex][0] != null)
					{
						if (!isLunarShowDays[cellIndex]) 
						{
							offScreenCanvas.drawText(lunarDaysText[cellIndex], 
									cellX + sLunarDayTextX, textY, lunarTextPaint);							
						}
						drawDayCellText(cellIndex, cellX, cellY);
					}
				} 
				else 
				{
					offScreenCanvas.drawText(String.valueOf(days[cellIndex]), 
							cellX + sSolarDayTextX, textY, blurSaturDayTextPaint);
				}
				++cellIndex;
			}
			// After all six rows, the selected cell is repainted through the overload with
			// bSelected true, so the selection highlight sits on top of the grid.
			cellY += mRowHeight; // move to next row	
			
		} // end outer for()
		
		// draw the current selected day cell
		drawDayCells(currentDayOffset, true);
	}
	
	@Override
	protected void drawDayCells(final int offset, boolean bSelected) 
	{
		// Integer division already gives row 0 for offset 0. For example, offset 17 gives row 2,
		// column 3 and cellX = 3 × sDayCellWidth.
		final int row = (offset == 0) ? 0 : offset / 7;
		final int column = offset % 7;				
		final int cellX = column * sDayCellWidth;
		final int cellY = row * mRowHeight;
		TextPaint textPaint;
				
		// A selected cell gets the selection background. Otherwise the cell gets the today mark
		// only when day, month and year all match today, or else its slice of the row background
		// is retiled from lineBgBitmap at source x cellX, which covers any earlier highlight.
		if (bSelected)
		{
			drawSelectDayCell(cellX, cellY);
		}
		else
		{
			if (this.isCurrentDays[offset] && 
				this.days[offset] == todayDay && 
				this.currentMonth == todayMonth &&
				this.currentYear == todayYear)
			{
				drawTodayCell(cellX, cellY);
			}
			else
			{
				BitmapCanvasFactory.drawTiledBitmap(
						offScreenCanvas, cellX, cellY, sDayCellWidth, mRowHeight, lineBgBitmap, cellX, 0, null);
			}
		}
		
		if (this.isCurrentDays[offset]) 
		{
			// Picks the same Sunday, Saturday or weekday paint that the full-grid loop uses for
			// this column.
			switch(column) 
			{
			case 0:	textPaint = sunDayTextPaint;
			 		break;
			case 6: textPaint = saturDayTextPaint;
			 		break;
			default: textPaint = dayTextPaint;
			 		 break;
			}			
			
			final int textY = cellY + sSolarDayTextY;
			offScreenCanvas.drawText(String.valueOf(days[offset]), cellX + sSolarDayTextX, textY, textPaint);			
			
			if (isLunarShowDays[offset]) 
			{	
				offScreenCanvas.drawText(lunarDaysText[offset], cellX + sLunarDayTextX, textY, lunarTextPaint);
			}
			
			// check if day cell has titles to show
			if (dayCellTitles != null && dayCellTitles[offset][0] != null)
			{
				drawDayCellText(offset, cellX, cellY);
			}
		} 
		else 
		{
			// Cells outside the month get only the faded number in their column's paint, as in the
			// full grid.
			switch(column) 
			{
			case 0:	textPaint = blurSunDayTextPaint;
			 		break;
			case 6: textPaint = blurSaturDayTextPaint;
			 		break;
			default: textPaint = blurDayTextPaint;
			 		 break;
			}
						
			offScreenCanvas.drawText(String.valueOf(days[offset]), 
					cellX + sSolarDayTextX, cellY + sSolarDayTextY, textPaint);
		}
	}
}
