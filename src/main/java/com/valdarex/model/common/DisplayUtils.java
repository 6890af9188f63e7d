/*
 * Derives every size field from one DisplayMetrics in apply, the single place all entry points
 * reach, under the class lock. The static block fills the fields from the system metrics at class
 * load, then clears ready, so ready reports only an explicit init. The conversions use the stored
 * scale and scaledDensity, not live metrics, so their results reflect whatever apply last saw.
 */
package com.valdarex.model.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * Screen metrics of the running device, kept in static fields that views read in their static
 * initialisers. The class fills itself from the system metrics when it loads, and
 * ResourceHelper.init / initResources / setResources (and the widget's init(Display, Resources))
 * fill it again from the app's resources before any screen class loads, so those initialisers
 * see the real values. Also stands for the screen-metric Dimens of model.Common/common/env/system.
 */
public final class DisplayUtils {

	/** True once init has run with the app's resources or a display. */
	public static boolean ready;

	/** Density in whole steps (at least 1), as callers multiply it into int sizes. */
	public static int density = 1;
	/**
	 * The raw density as reported; density is this value rounded. dpToPx, pxToDp and dp08 use this
	 * one, not the rounded value.
	 */
	private static float scale = 1.0f;
	private static float scaledDensity = 1.0f;
	public static int screenWidth, screenHeight, displayHeight;
	public static int smallerSide, largerSide;
	public static int halfWidth, halfScreenWidth, centerX, fullWidth;

	/** One dp in whole pixels (at least 1); the many names are the callers' names for it. */
	public static int unit, margin, marginUnit, dpUnit, basePadding, spacing, onePx, densityScale,
			strokeScale, shadowOffset, edgeInset;
	/** 0.8 dp, the shadow offsets of memo text. */
	public static float dp08, dp08Secondary;

	public static int toolbarHeight, headerHeight;
	/** Edge of a square picker thumbnail: three fit across the narrow side with gaps. */
	public static int thumbnailSize;
	/** Edge of a gallery thumbnail. */
	public static int thumbSize;
	/** Size of the placeholder art (114 x 112 px at xxhdpi) drawn in an empty thumbnail. */
	public static int placeholderWidth, placeholderHeight, thumbIconWidth, thumbIconHeight;
	public static int maxTextWidth;
	/** Fake bold is only worth it where pixels are coarse. */
	public static boolean useFakeBold;

	private static final int BACKGROUND_COLOR = 0xFFF2F2F2;
	private static final int LIST_BACKGROUND_COLOR = 0xFFFFFFFF;
	private static final int HEADER_COLOR = 0xFFE8E8E8;
	private static final int ROW_COLOR = 0xFFFFFFFF;

	static {
		apply(Resources.getSystem().getDisplayMetrics());
		// Clears the flag that apply has just set, so system metrics alone never count as ready.
		ready = false;
	}

	private DisplayUtils() {
	}

	public static void init(Resources resources) {
		// A null argument leaves every field as it was, including ready.
		if (resources != null) {
			apply(resources.getDisplayMetrics());
		}
	}

	/** The widget's entry: the display gives the real size, the resources the density. */
	public static void init(Display display, Resources resources) {
		DisplayMetrics dm = new DisplayMetrics();
		if (resources != null) {
			// With null resources only the display fills dm; with a null display the resources'
			// metrics are used as they are; with both null, apply gets empty metrics and falls
			// back to scale 1.
			dm.setTo(resources.getDisplayMetrics());
		}
		if (display != null) {
			display.getMetrics(dm);
		}
		apply(dm);
	}

	private static synchronized void apply(DisplayMetrics dm) {
		// A non-positive density falls back to 1, so pxToDp never divides by zero.
		scale = dm.density > 0 ? dm.density : 1.0f;
		scaledDensity = dm.scaledDensity > 0 ? dm.scaledDensity : scale;
		// Rounded and then floored at 1: scale 2.625 gives 3, and 0.75 gives 1.
		density = Math.max(1, Math.round(scale));
		screenWidth = fullWidth = dm.widthPixels;
		screenHeight = displayHeight = dm.heightPixels;
		smallerSide = Math.min(screenWidth, screenHeight);
		largerSide = Math.max(screenWidth, screenHeight);
		halfWidth = halfScreenWidth = centerX = screenWidth / 2;

		// All these names hold one whole-pixel value, so a size built from them is a multiple of
		// the rounded density, e.g. 3 px per step at scale 2.625.
		unit = margin = marginUnit = dpUnit = basePadding = spacing = onePx = densityScale
				= strokeScale = shadowOffset = edgeInset = density;
		dp08 = dp08Secondary = 0.8f * scale;

		toolbarHeight = dpToPx(56.0f);
		headerHeight = dpToPx(40.0f);
		// Five eighteenths of the narrow side: a 1080-pixel side gives 300, so three thumbnails
		// take 900 and leave 180 for gaps.
		thumbnailSize = smallerSide * 5 / 18;
		thumbSize = dpToPx(64.0f);
		// Art sized at a scale of 3, rescaled here: at scale 2 the width is round(76.0) = 76 and
		// the height round(74.67) = 75.
		placeholderWidth = thumbIconWidth = Math.round(114 * scale / 3.0f);
		placeholderHeight = thumbIconHeight = Math.round(112 * scale / 3.0f);
		maxTextWidth = screenWidth / 3;
		// True for scales under 1.5, such as 1.0 or 1.33.
		useFakeBold = scale < 1.5f;
		ready = true;
	}

	/** dp to whole pixels, rounded. */
	public static int dpToPx(float dp) {
		// Goes through metrics(), so the result changes only after apply runs; 56 dp at scale
		// 2.625 gives 147.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
	}

	public static int dp(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int toPixels(float dp) {
		return dpToPx(dp);
	}

	/** sp to whole pixels, rounded, for text sizes. */
	public static int spToPx(float sp) {
		// Follows scaledDensity, which includes the user's font size setting: 14 sp at 3.0 gives
		// 42.
		return Math.round(sp * scaledDensity);
	}

	/** Pixels to dp. */
	public static float pxToDp(float px) {
		// The inverse of dpToPx, without rounding.
		return px / scale;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** Background of the image picker and D-Day rows. */
	public static int getBackgroundColor() {
		return BACKGROUND_COLOR;
	}

	/** Background of the gallery rows. */
	public static int getListBackgroundColor() {
		return LIST_BACKGROUND_COLOR;
	}

	/** Background of a section header in the calendar filter list. */
	public static int getCachedColor() {
		return HEADER_COLOR;
	}

	/** Background of an item row in the calendar filter list. */
	public static int getCachedDefault() {
		return ROW_COLOR;
	}

	/**
	 * A fresh object carrying only the two densities, which is all a DIP conversion reads; its
	 * other fields stay zero.
	 */
	private static DisplayMetrics metrics() {
		DisplayMetrics dm = new DisplayMetrics();
		dm.density = scale;
		dm.scaledDensity = scaledDensity;
		return dm;
	}
}
