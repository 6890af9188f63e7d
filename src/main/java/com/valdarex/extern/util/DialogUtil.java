/*
 * Static helpers that add an indeterminate ProgressBar to a given parent view and find it again
 * later. The two-argument attach tags the bar so show can find it anywhere under the activity's
 * decor view, and release detaches it from whatever parent holds it. Only bars made by the short
 * attach carry the tag, so show never finds bars made by the long form.
 */
package com.valdarex.extern.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator laid into a screen's layout (instead of a dialog window).
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * Adds an indeterminate progress indicator to the parent.
	 *
	 * @param message not shown by this indicator
	 * @param width the width in pixels, 0 for its own size
	 * @param height the height in pixels, 0 for its own size
	 * @param visible whether it shows at once
	 * @return the indicator, to hand to release
	 */
	public static View attach(Activity activity, ViewGroup parent, CharSequence message, int width, int height, boolean visible) {
		ProgressBar progress = new ProgressBar(activity);
		progress.setIndeterminate(true);
		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		// A size of 0 or less falls back to WRAP_CONTENT, so attach(a, p, null, 0, 0, false) gives
		// a hidden bar at its own size.
		parent.addView(progress, new LinearLayout.LayoutParams(
				width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
		return progress;
	}

	/** Screens lay the indicator into their layout (the Dropbox account screen asks first). */
	public static boolean isEnabled() {
		return true;
	}

	/** The indicator at its own size, hidden until show. */
	public static View attach(Activity activity, ViewGroup parent) {
		View view = attach(activity, parent, null, 0, 0, false);
		view.setTag(TAG);
		return view;
	}

	/** Shows the indicator laid into the activity's screen, if it has one. */
	public static void show(Activity activity) {
		// Only the first tagged view found is shown, even if several were attached.
		View view = activity.getWindow().getDecorView().findViewWithTag(TAG);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private static final String TAG = "DialogUtil.indicator";

	/** Takes the indicator out of its layout; returns null for the caller's field. */
	public static View release(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return null;
	}
}
