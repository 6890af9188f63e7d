/*
 * Returns the package name the given context reports, with no caching or change.
 */
package com.valdarex.model.processor;

import android.content.Context;

/** The application's package name (CkyCryptPreference names its preference file after it). */
public final class PackageNameHelper {

	private PackageNameHelper() {
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
}
