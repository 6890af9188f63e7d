/*
 * Static forwards used by the memo editor; each passes its arguments on unchanged and returns the
 * callee's answer. Sharing and image picking go to ActivityLauncher, parseImageResult reads a pick
 * result for the caller's request id, and handleResult asks the base screen whether the returned
 * intent ends the app. pickImage always passes false as the third argument, so callers cannot
 * choose it here.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;

/**
 * The intent helpers under the names the memo editor calls them by: each hands on to
 * {@link ActivityLauncher}, or to {@link AmznBaseActivity#handleExitIntent(Intent)} for a result
 * that asks the app to exit.
 */
public final class IntentHelper {

	private IntentHelper() {
	}

	/** Same as ActivityLauncher.shareText. */
	public static boolean shareText(Activity activity, String mimeType, String subject, ArrayList<String> textList) {
		return ActivityLauncher.shareText(activity, mimeType, subject, textList);
	}

	/** Same as ActivityLauncher.shareFiles. */
	public static boolean shareFiles(Activity activity, String mimeType, String subject, ArrayList<String> fileList) {
		return ActivityLauncher.shareFiles(activity, mimeType, subject, fileList);
	}

	/** Same as ActivityLauncher.pickImage, one picture at a time. */
	public static boolean pickImage(Activity activity, int reqId) {
		return ActivityLauncher.pickImage(activity, reqId, false);
	}

	/** Same as ActivityLauncher.getPathFromUri: (picked uri, file path) or null. */
	public static Pair parseImageResult(Activity activity, Intent data, int reqId) {
		return ActivityLauncher.getPathFromUri(activity, data, reqId);
	}

	/** Same as AmznBaseActivity.handleExitIntent: true when the result asked the app to exit. */
	public static boolean handleResult(AmznBaseActivity activity, Intent data) {
		return activity.handleExitIntent(data);
	}
}
