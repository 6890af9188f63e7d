/*
 * Draws one icon turned about a point, placed at the top-left or bottom-left corner of the view
 * with a MARGIN gap. onDraw rotates the canvas by 360 minus angle around the pivot, sets the icon
 * bounds at the chosen corner and draws it. Nothing is drawn while icon is null.
 */
package com.valdarex.controller.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;

/**
 * 回転させたアイコンを描画する。
 *
 */
final class RotatingIconView extends View {


	// 各種大きさ定数

	/** アイコンの表示サイズの基準。 */
	public static final int DEFAULT_SIZE = DisplayUtils.dpToPx(98f);

	/** 領域の隙間。 */
	public static final int MARGIN = DisplayUtils.dpToPx(10f);

	/** 上部からのオフセット。 */
	public final static int CONTENT_OFFSET = DisplayUtils.dpToPx(46f) + MARGIN;


	/** アイコンの大きさ。 */
	private int iconWidth;
	private int iconHeight;

	/** 回転の中心位置。 */
	private int centerX;
	private int centerY;

	/** アイコンの画像情報。 */
	private Drawable icon;

	/** アイコンの描画する角度を保持する。 */
	private float angle;

	/** アイコンを上に配置するか。 */
	private boolean atTop;


	RotatingIconView(final Context context) {
		super(context);
	}


	/**
	 * アイコン画像を更新する。
	 */
	public void applyTint() {
		this.icon = BitmapRecycler.recycle(this.icon);
	}


	@Override
	protected void onDraw(final Canvas canvas) {
		if (this.icon != null) {

			canvas.save();

			if (this.atTop) {
				// A positive canvas rotation turns clockwise, so rotating by 360 minus angle turns
				// the icon counter-clockwise by angle.
				canvas.rotate(360 - this.angle, MARGIN + this.centerX, MARGIN + this.centerY);
				this.icon.setBounds(MARGIN, MARGIN, MARGIN + this.iconWidth, MARGIN + this.iconHeight);
			} else {
				// At the bottom, the icon's lower edge sits MARGIN above the view's bottom, and
				// the pivot is measured up from that edge; for example, with height 300, MARGIN 20
				// and centerY 40, the pivot is at y = 280 - 40 = 240.
				final int bottom = this.getHeight() - MARGIN;
				canvas.rotate(360 - this.angle, MARGIN + this.centerX, bottom - this.centerY);
				this.icon.setBounds(MARGIN, bottom - this.iconHeight, MARGIN + this.iconWidth, bottom);
			}

			this.icon.draw(canvas);
			// restore undoes the rotation, so drawing after this call is not turned.
			canvas.restore();

			super.onDraw(canvas);
		}
	}
}
