package com.valdarex.view.calendar;

import android.graphics.Canvas;

/** Canvas 描画インターフェーステンプレート */
public interface CanvasOverlay {
	/** 重ね描画処理 */
	void drawOverlay(Canvas canvas);
}
