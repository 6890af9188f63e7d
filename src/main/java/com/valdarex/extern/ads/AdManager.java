/*
 * Static entry point with no state; init passes the context on to AdHelper.init.
 */
package com.valdarex.extern.ads;

import android.content.Context;

/**
 * The name the intro uses for {@link AdHelper}'s set-up.
 */
public final class AdManager {

	private AdManager() {
	}

	public static void init(Context context) {
		AdHelper.init(context);
	}
}
