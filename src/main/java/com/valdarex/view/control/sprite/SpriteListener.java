/*
 * Lets a SelectableSprite draw without a bitmap and report selection changes.
 */
package com.valdarex.view.control.sprite;

import android.graphics.Canvas;

public interface SpriteListener {
	void draw(Canvas canvas, SelectableSprite sprite);
	void onSelected(SelectableSprite sprite);
	void onDeselected(SelectableSprite sprite);
}
