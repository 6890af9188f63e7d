/*
 * A no-op initialiser: init ignores its context and changes no state, so calling it any number of
 * times, or never, has no effect.
 */
package com.valdarex.model.config;

import android.content.Context;

/**
 * Called by the intro at start-up with nothing to take from it. The first commit has no other
 * trace of what it prepares, so it prepares nothing.
 */
public final class AmznPackageCoverSet {

	private AmznPackageCoverSet() {
	}

	public static void init(Context context) {
	}
}
