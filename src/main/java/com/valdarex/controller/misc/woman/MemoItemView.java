/*
 * Draws one memo row, 48 pixels high and screen wide, with the memo text shortened to fit at the
 * left and its date in smaller grey text at the lower right. The paints, the background and the
 * Context used by the constructor are all static. initResources must therefore run before any row
 * is built, and releaseResources drops them when the list is done.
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
import com.valdarex.model.woman.WomanMemo;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;

final class MemoItemView extends View {
	protected String dateText, title;
	protected int[] dateParts;
	public WomanMemo memo;
	
	public MemoItemView (WomanMemo memo) {
		// super receives the static activity, which stays null until initResources runs.
		super(activity);
		this.memo = memo;
		setBackgroundDrawable(background);
		
		dateParts = DateUtils.toDateParts(memo.date);
		// Formats the date as year.month.day, with month and day zero-padded to two digits.
		dateText = String.format("%d.%02d.%02d", dateParts[0], dateParts[1], dateParts[2]);
		
		refreshText();
	}
	
	/**
	 * Call this again after memo.text changes; the text is cut to textWidth pixels with a ..
	 * ending.
	 */
	public void refreshText () {
		title = DateUtils.ellipsize(memo.text, textPaint, textWidth, "..");
	}
	
	public static void initResources (AmznWomanMemoListActivity activity) {
		MemoItemView.activity = activity;
		
		Resources resources = activity.getResources();
		background = BitmapCanvasFactory.loadDrawable(resources, Drawables.bg_tile_pattern01);
		
		{
			datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			datePaint.setTextSize(14);
			datePaint.setColor(Color.LTGRAY);
			datePaint.setFakeBoldText(true);
			datePaint.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
		}
		
		{
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(20);
			textPaint.setColor(Color.WHITE);
			textPaint.setFakeBoldText(true);
			textPaint.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
		}
	}
	
	public static void releaseResources () {
		MemoItemView.activity = null;
		background = null;
		textPaint = datePaint = null;
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(DisplayUtils.screenWidth, 48);
	}
	
	@Override
	protected void onDraw (Canvas c) {
		c.drawText(dateText, dateX, dateBaseline, datePaint);
		c.drawText(title, leftPadding, textBaseline, textPaint);
	}
	
	protected final int leftPadding = 10;
	protected final int textBaseline = 28;
	/**
	 * Field initializers run right after super, so this value is ready when the constructor calls
	 * refreshText; with a screen width of 480 it is 440 pixels.
	 */
	protected final int textWidth = DisplayUtils.screenWidth - 10 - (leftPadding * 3);
	/**
	 * With a screen width of 480, the date starts at x 400, which is 80 pixels from the right
	 * edge.
	 */
	protected final int dateX = DisplayUtils.screenWidth - leftPadding - 70;
	protected final int dateBaseline = 45;
	protected static TextPaint textPaint, datePaint;
	protected static BitmapDrawable background;
	protected static AmznWomanMemoListActivity activity;
}
