/*
 * Turns layout passes of a view's window into keyboard shown and hidden events, and calls a
 * callback only when that state changes.
 */
package com.valdarex.model.processor;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's layout for the soft keyboard (DateUtils.onLayoutReady): when the root view is
 * taller than the view by more than the space above the content, the keyboard takes that space.
 * Runs onShown when the keyboard appears and onHidden when it goes away.
 */
final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View view;
	private final Runnable onShown;
	private final Runnable onHidden;
	private boolean shown;

	KeyboardVisibilityListener(View view, Runnable onShown, Runnable onHidden) {
		this.view = view;
		this.onShown = onShown;
		this.onHidden = onHidden;
	}

	@Override
	public void onGlobalLayout() {
		View root = view.getRootView();
		View content = root.findViewById(android.R.id.content);
		int threshold = content != null ? content.getTop() : 0;
		// E.g. root 1920, view 1200 and content top 75 give 720 > 75, so the keyboard counts as
		// shown. shown starts false, so nothing runs until the first change.
		boolean now = root.getHeight() - view.getHeight() > threshold;
		if (now != shown) {
			shown = now;
			Runnable r = now ? onShown : onHidden;
			if (r != null) {
				r.run();
			}
		}
	}
}
