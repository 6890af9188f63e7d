/*
 * Passes the target size and the two bitmaps to ImageCompositor.combineImages and returns the
 * bitmap it produces.
 */
package com.samsung.spen.lib.image;

import android.graphics.Bitmap;

import com.samsung.samm.lib.engine.image.ImageCompositor;

public class SPenImageProcess
{
	public static Bitmap getCombinedImage(int width, int height, Bitmap foregroundImage, Bitmap backgroundImage)
	{
		Bitmap combinedImage;
		combinedImage = ImageCompositor.combineImages(width, height, foregroundImage, backgroundImage);

		return combinedImage;
	}
}
