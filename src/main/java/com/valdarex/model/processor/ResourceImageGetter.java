package com.valdarex.model.processor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;

/**
 * Each img source string is read as a decimal resource id. Non-numeric values and ids <= 0 give
 * null.
 */
public final class ResourceImageGetter implements Html.ImageGetter {

	private boolean cacheEnabled;
	private boolean antiAliasDisabled;
	private int defaultSize;
	private HashMap drawableCache;

	/**
	 * store sizes for specified image. 
	 * fixed size is one value for both width and height.
	 */
	private SparseIntArray fixedSizes;

	/**
	 * store sizes for specified image.
	 * first element is width and second is height.
	 */
	private SparseArray sizeOverrides;

	/**
	 * 이미지 크기를 지정한다.
	 * 
	 * @param resId	Resource id
	 * @param width	이미지 폭
	 * @param height	이미지 높이
	 */
	public void setSize(int resId, int width, int height) {
		if(sizeOverrides == null) {
			sizeOverrides = new SparseArray();
		}
		sizeOverrides.put(resId, new int[] {width, height});
	}

	private Drawable loadDrawable(int resId) {

		// get size
		int width = defaultSize;
		int height = defaultSize;
		int[] sizePair;
		// A fixed size takes precedence over a width/height override. Otherwise defaultSize
		// applies to both dimensions.
		if(fixedSizes != null && fixedSizes.indexOfKey(resId) >= 0) {
			width = height = fixedSizes.get(resId); 
		} else if(sizeOverrides != null && sizeOverrides.indexOfKey(resId) >= 0) {
			sizePair = (int[])sizeOverrides.get(resId);
			width = sizePair[0];
			height = sizePair[1];
		}

		// load drawable
		Drawable drawable = ResourceHelper.getDrawable(resId);
		if(drawable != null && drawable != null) {
			drawable.setDither(true);
			if(!antiAliasDisabled && drawable instanceof BitmapDrawable) ((BitmapDrawable)drawable).setAntiAlias(true);
			// A width or height of 0 or less leaves the drawable's bounds unchanged.
			if(width > 0 && height > 0) drawable.setBounds(0, 0, width, height);
		}
		return drawable;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		final int resId = DateUtils.parseIntOrDefault(source, 0);
		if(resId > 0) {
			// When caching is enabled, drawableCache must already exist. A cached drawable is one
			// shared instance for every request of that id.
			if(cacheEnabled) {
				final Integer key = new Integer(resId);
				drawable = (Drawable)drawableCache.get(key);
				if(drawable == null) {
					drawable = loadDrawable(resId);
					// Only loaded drawables are cached, so a failed load is retried on the next
					// request.
					if(drawable != null) {
						drawableCache.put(key, drawable);
					}
				}
			} else {
				drawable = loadDrawable(resId);
			}
		}
		return drawable;
	}
}
