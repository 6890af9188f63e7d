/*
 * Forwards the S Pen screen's image pick to ActivityLauncher: open passes false as pickImage's
 * third argument, as IntentHelper.pickImage does, and getResult reads the returned intent for the
 * caller's request id.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

/**
 * Picks an image for the drawing screens and reads the pick back; the work is done by
 * ActivityLauncher (pickImage, getPathFromUri), under the names the S Pen screen calls.
 */
public final class ImagePicker {

	/** Opens the app's image picker (or the system chooser) for one image. */
	public static boolean open(Activity activity, int reqId) {
		return ActivityLauncher.pickImage(activity, reqId, false);
	}

	/** A Pair of (picked uri, file path), or null. */
	public static Pair getResult(Activity activity, Intent data, int reqId) {
		return ActivityLauncher.getPathFromUri(activity, data, reqId);
	}
}
