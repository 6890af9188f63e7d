/*
 * Draws one period row, 48 pixels high and screen wide, with the start-to-end date range at the
 * left and the day count in parentheses, right-aligned, at the right. The static paints,
 * backgrounds and Context are set by initResources, which must run before any row is constructed.
 * releaseResources clears the paints and drawables.
 */
package com.valdarex.controller.misc.woman;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.woman.WomanItem;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;

final class MenseItemView extends View {
	protected String rangeText, dayCountText;
	protected int[] endDate;
	protected int dayCount;
	
	public MenseItemView (int position, WomanItem mense) {
		super(activity);
		
		// Only the row at position 1 gets selectedBackground; initResources loads both backgrounds
		// from the same drawable resource.
		setBackgroundDrawable(position == 1 ? selectedBackground : background);
		
		int[] startDate = mense.mensePeriodDates;
		endDate = DateUtils.toDateParts(mense.endMense);
		// DateUtils.daysBetween is called with the end date first and the start date second, and
		// the result is shown in parentheses with the day suffix.
		this.dayCount = DateUtils.daysBetween(endDate, startDate);
		this.rangeText = String.format("%d.%02d.%02d ~ %d.%02d.%02d", startDate[0], startDate[1], startDate[2], endDate[0], endDate[1], endDate[2]);
		this.dayCountText = "(" + this.dayCount + "일)";
		
		// rightX is static, so each constructor rewrites the one value that every row shares.
		rightX = DisplayUtils.screenWidth - 5;
	}
	
	public int getDayCount () {
		return dayCount;
	}
	
	public static void initResources (AmznWomanMenseListActivity activity) {
		MenseItemView.activity = activity;
		
		Resources resources = activity.getResources();
		selectedBackground = BitmapCanvasFactory.loadDrawable(resources, Drawables.bg_tile_pattern01);
		background = BitmapCanvasFactory.loadDrawable(resources, Drawables.bg_tile_pattern01);
		
		{
			titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			titlePaint.setTextSize(20);
			titlePaint.setColor(Color.WHITE);
			titlePaint.setFakeBoldText(true);
			titlePaint.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
		}
		
		{
			subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			subtitlePaint.setTextSize(20);
			subtitlePaint.setColor(Color.LTGRAY);
			subtitlePaint.setFakeBoldText(true);
			subtitlePaint.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
			// Right alignment makes rightX the end of the day-count text, leaving 5 pixels to the
			// screen edge.
			subtitlePaint.setTextAlign(Paint.Align.RIGHT);
		}
	}
	
	public static void releaseResources () {
		background = selectedBackground = null;
		titlePaint = subtitlePaint = null;
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(DisplayUtils.screenWidth, 48);
	}
	
	@Override
	protected void onDraw (Canvas c) {
		c.drawText(rangeText, 10, textBaseline, titlePaint);
		c.drawText(dayCountText, rightX, textBaseline, subtitlePaint);
	}
	
	protected final int textBaseline = 32;
	protected static int rightX;
	protected static TextPaint titlePaint, subtitlePaint;
	protected static BitmapDrawable background, selectedBackground;
	protected static AmznWomanMenseListActivity activity;
}
