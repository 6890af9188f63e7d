package com.valdarex.view.note.memo.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ErrorLogger;

/**
 * <PRE>
 * 그룹명 텍스트뷰
 * </PRE>
 */
public final class AmznGroupNameTextView extends TextView {

	/** 테두리선 페인트 */
	private static Paint strokePaint;
	/** 그룹 순위와 그룹명 사이의 수직선 페인트 */
	private static Paint dividerPaint;

	/** 그룹 순위와 그룹명 사이의 수직선의 x좌표 */
	private static int lineX;
	/** 그룹 순위와 그룹명 사이의 수직선의 세로길이 */
	private static int lineHeight;
	/** 그룹 순위와 그룹명 사이의 수직선의 상단 y좌표 */
	private static int lineTop;
	/** 그룹 순위와 그룹명 사이의 수직선의 하단 y좌표 */
	private static int lineBottom;

	/** 초기화 여부 */
	private static boolean initialized;

	/**
	 * [Constructor]
	 */
	public AmznGroupNameTextView(Context context) {
		super(context);
	}

	/**
	 * [Constructor]
	 */
	public AmznGroupNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * [Constructor]
	 */
	public AmznGroupNameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 리소스 해제
	 */
	public static void release() {
		// Only the paints are dropped; the line coordinates keep their values, so a later init
		// call replaces them, since init is skipped while initialized is still true.
		if (initialized == true) {
			initialized = false;

			dividerPaint = null;
			strokePaint = null;
			ErrorLogger.logDebug("초기화종료");
		}
	}

	/**
	 * 초기화
	 * @param lineX 수직선의 x좌표
	 * @param lineHeight 수직선의 세로길이
	 */
	public static void init(int lineX, int lineHeight) {
		// Shared by every instance: the first call fixes the coordinates and paints, and later
		// calls with other values are ignored until release.
		if (initialized == false) {
			initialized = true;

			AmznGroupNameTextView.lineX = lineX;
			AmznGroupNameTextView.lineHeight = lineHeight;
			int halfLineHeight = lineHeight / 2;
			// The divider spans the middle half of the row. Example: lineHeight 40 gives half 20,
			// top 10, bottom 30.
			lineTop = halfLineHeight / 2;
			lineBottom = lineTop + halfLineHeight;

			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(DisplayUtils.strokeScale);
			strokePaint.setColor(Color.DKGRAY);
			dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dividerPaint.setColor(Color.GRAY);
			dividerPaint.setStrokeWidth(DisplayUtils.strokeScale * 2);
			ErrorLogger.logDebug("초기화시작");
		}
	}

	/**
	 * 그래픽 처리
	 * 오버라이드
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Paints are static and null before init or after release, so drawing needs init to have
		// run first.
		canvas.drawLine(0, 0, 0, lineHeight, strokePaint);
		canvas.drawLine(lineX, lineTop, lineX, lineBottom, dividerPaint);
		// Borders go down before the text so the text is painted over them.
		super.onDraw(canvas);
	}

}
