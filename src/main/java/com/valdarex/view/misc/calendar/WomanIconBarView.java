package com.valdarex.view.misc.calendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import com.valdarex.controller.misc.woman.AmznWomanCalendarActivity;
import com.valdarex.model.common.DisplayUtils;

/**
 * <p>가임여성 메모타입 타일바뷰</p>
 */
public final class WomanIconBarView extends View {
	
	/** 아이콘 아이템 갯수 : 5 */
	protected final int itemCount = 5;
	/** 아이콘 섹션 사이 간격 : 16 */
	protected final int sectionGap = 16;
	/** 상단아이콘 좌표 Y : 6 */
	protected final int upperIconY = 6;
	/** 중앙아이콘 좌표 Y : 9 */
	protected final int middleIconY = 9;
	/** 하단아이콘 좌표 Y : 9 */
	protected final int lowerIconY = 9;
	/** 아이콘과 텍스트 사이 간격 : 2 */
	protected final int iconGap = 2;
	/** 아이템 사이 간격 : 34 */
	protected final int itemSpacing = 34;
	/** 내부 가로 크기 : 52 */
	protected final int barWidth = 52;
	/** 가로 사이즈 : 45 */
	protected final int iconWidth = 45;
	/** X축 증가간격 : (화면 가로 - 156 - 90)/6 */
	protected final int columnStep = (DisplayUtils.screenWidth - 156 - 90) / 6;
	/** 시작 X축 : columnStep */ 
	protected final int startX = columnStep;
	/** Y축 : 20 */
	protected final int labelY = 20;
	/** 텍스트 크기 : 15 */
	protected final int labelSize = 15;
	
	/** 액티비티 */
	protected AmznWomanCalendarActivity activity;
	/** 아이콘 이미지 목록 */
	protected Bitmap[] icons;
	/** 텍스트 페인트객체 */
	protected TextPaint labelPaint;
	
	/** 해제 여부 */
	protected boolean released;
	
	/**
	 * @param activity : 액티비티
	 */
	public WomanIconBarView(AmznWomanCalendarActivity activity) {
		super(activity);
		this.activity = activity;
		// The first five tiles are read in onDraw, so the array must hold at least itemCount
		// bitmaps.
		this.icons = activity.getTiles();
		this.labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		this.labelPaint.setTextScaleX(1f - 0.2f);
		this.labelPaint.setTextSize(labelSize);
		this.labelPaint.setFakeBoldText(true);
		this.labelPaint.setColor(Color.BLACK);
		this.labelPaint.setShadowLayer(0.5f, 1f, 1f, Color.WHITE);
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/**
	 * <p>자원을 해제한다.</p>
	 */
	public void release() {
		if (!released) {
			released = true;
			this.icons = null;
			this.labelPaint = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width constraint the bar takes the screen width; the height is always a fixed
		// 28.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			this.setMeasuredDimension(DisplayUtils.screenWidth, 
					28);
		} else {
			this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 
					28);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final String[] labels = new String[]{"생리","가임기","배란일","관계","피임"};
		final int lineY = labelY;
		int x = startX;
		for (int i = 0; i < itemCount; i++) {
			// The first three icons are drawn higher and with a wider text offset, 18, than the
			// last two, which use 11.
			if (i < 3) {
				canvas.drawBitmap(icons[i], x, upperIconY, null);
				// 아이콘 오른쪽 텍스트 X축
				x += 18;
				canvas.drawText(labels[i], x, lineY, labelPaint);
				// Each item advances by columnStep plus 34 after its text offset, so the x
				// positions depend on the screen width through columnStep.
				x += columnStep + itemSpacing;
			} else {
				canvas.drawBitmap(icons[i], x, middleIconY, null);
				// 아이콘 오른쪽 텍스트 X축
				x += 11;
				canvas.drawText(labels[i], x, lineY, labelPaint);
				x += columnStep + itemSpacing;
			}
		}
	}
	
}
