/*
 * Holds a bitmap together with a separate width and height given by the caller; all three fields
 * are public and mutable.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.graphics.Bitmap;

final class SizedBitmap {
	public Bitmap bitmap;
	public int width;
	public int height;
	
	public SizedBitmap(Bitmap bitmap, int displayWidth, int displayHeight) {
		this.bitmap = bitmap;
		this.width = displayWidth;
		this.height = displayHeight;
	}
}
