package com.valdarex.view.calendar;

import android.graphics.Canvas;

/** Canvas 描画インターフェーステンプレート */
public interface CanvasDrawer {
	/** 描画処理 */
	void draw(Canvas canvas);
}
