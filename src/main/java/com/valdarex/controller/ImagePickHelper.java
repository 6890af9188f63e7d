/*
 * Thin forwards for the picture drawing screen. launchCamera passes the temp folder and the
 * apen_camera_ prefix to CameraResultHandler and returns its uri, and getPickedImage reads a pick
 * result back through ActivityLauncher for the caller's request id.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.CameraResultHandler;

/**
 * Camera and picked-image helpers of the picture drawing screen, under the names it calls:
 * the camera goes through CameraResultHandler, a picked image is read by ActivityLauncher.
 */
public final class ImagePickHelper {

	/** Starts the camera; the returned uri is where the capture is written (null without a camera). */
	public static Uri launchCamera(Activity activity, int reqId) {
		return CameraResultHandler.startCamera(activity, reqId, StoragePaths.getTempDir(), "apen_camera_");
	}

	/** A Pair of (picked uri, file path), or null. */
	public static Pair getPickedImage(Activity activity, Intent data, int reqId) {
		return ActivityLauncher.getPathFromUri(activity, data, reqId);
	}
}
