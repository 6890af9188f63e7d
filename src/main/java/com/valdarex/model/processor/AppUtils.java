/*
 * Four static forwarders to DateUtils that return its results unchanged. This class adds no checks
 * or state, so parsing rules, null handling and date arithmetic are those of DateUtils, and
 * canRunBackup rests only on the network check.
 */
package com.valdarex.model.processor;

import android.content.Context;

/**
 * The names the intro uses for a few helpers of {@link DateUtils}.
 */
public final class AppUtils {

	private AppUtils() {
	}

	/** {versionName, versionCode} of this package. */
	public static String[] getVersionInfo(Context context) {
		return DateUtils.getAppVersion(context);
	}

	public static int toInt(String text, int defaultValue) {
		return DateUtils.parseIntOrDefault(text, defaultValue);
	}

	/** Days from the packed date b (yyyymmdd) to the packed date a. */
	public static int daysBetween(int datePackedA, int datePackedB) {
		return DateUtils.daysBetweenPacked(datePackedA, datePackedB);
	}

	/** The daily notice fetch runs only with a network connection. */
	public static boolean canRunBackup(Context context) {
		return DateUtils.isNetworkAvailable(context);
	}
}
