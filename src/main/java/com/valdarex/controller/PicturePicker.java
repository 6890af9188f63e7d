/*
 * start and getResult both forward to ActivityLauncher with the caller's request id; start returns
 * the chooser call's answer and getResult a Pair or null.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

/**
 * Picks a picture with the system's image chooser and reads its result; the work is done by
 * ActivityLauncher (startImageChooser, getPathFromUri), under the names the D-Day screen calls.
 */
public final class PicturePicker {

	public static boolean start(Activity activity, int reqId) {
		return ActivityLauncher.startImageChooser(activity, reqId);
	}

	/** A Pair of (picked uri, file path), or null. */
	public static Pair getResult(Activity activity, Intent data, int reqId) {
		return ActivityLauncher.getPathFromUri(activity, data, reqId);
	}
}
