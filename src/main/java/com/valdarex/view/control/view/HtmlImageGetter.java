/*
 * Turns image sources found in HTML text into drawables through one shared getter instance. The
 * source string is read as an integer resource id and looked up. The result is sized to its
 * natural dimensions so the text layout can place it.
 */
package com.valdarex.view.control.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;

public final class HtmlImageGetter implements Html.ImageGetter {

	private static HtmlImageGetter instance;

	public final static HtmlImageGetter getInstance() {
		// Created on the first call; after clearInstance, the next call builds a fresh instance.
		if (instance == null) {
			instance = new HtmlImageGetter();
		}
		return instance;
	}

	public final static void clearInstance() {
		instance = null;
	}

	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (!DateUtils.isStringEmpty(source)) {
			try {
				// The source is parsed with 0 passed as the fallback. Any exception from parsing
				// or lookup is logged, and null is returned.
				drawable = ResourceHelper.getDrawable(DateUtils.parseIntOrDefault(source, 0));
				if (drawable != null) {
					// Without bounds a drawable draws at zero size inside text, so the bounds are
					// set to its intrinsic width and height.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		return drawable;
	}

}
