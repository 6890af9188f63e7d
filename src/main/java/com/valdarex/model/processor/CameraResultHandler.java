/*
 * Starts the system camera for a photo and later finds where the photo was saved. State lives in
 * static fields, so one capture runs at a time and getCapturedPath must follow startCameraCapture.
 * The capture mode is read from Preferences, or chosen once by device model and stored. In mode 2
 * the camera writes to a file of our own; in mode 1 the media store picks the location. When a
 * mode 2 capture leaves the file missing or empty, getCapturedPath switches later captures to mode
 * 1.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valdarex.model.Preferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CameraResultHandler
{
	/** 0 = not checked yet, 1 = camera present, -1 = no camera */
	private static byte cameraState;
	/** 0 = not chosen yet, 1 = media store content uri, 2 = own output file */
	private static int captureMode;
	private static Uri pendingUri;
	
	public static boolean hasCamera(Context context)
	{
		// The camera check runs once per process, and a null context caches "no camera" for the
		// rest of it.
		if (cameraState == 0)
		{
			cameraState = (context != null) && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
					? (byte)1 : (byte)-1;
		}
		return (cameraState == 1);
	}
	
	private static boolean isLgF240Device()
	{
		boolean result = false;
		final String[] checkLocalePrefixes = new String[]{"LG-F240"};
		for (String prefix : checkLocalePrefixes)
		{
			if (Build.MODEL.startsWith(prefix))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	public static Uri getOutputUri(String folderName, String timestampBase, String fileExt)
	{
		File outputFile = createOutputFile(folderName, timestampBase, fileExt);
		return (outputFile != null) ? Uri.fromFile(outputFile) : null;
	}
	
	/** Create a file in which to place captured image. */
	public static File createOutputFile(String folderName, String timestampBase, String fileExt)
	{
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
				folderName);
		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()))
		{
			String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			// The name is timestampBase, then the current local time as yyyyMMdd_HHmmss, then "."
			// and fileExt. Two captures in the same second with the same base get the same file.
			return new File(mediaStorageDir.getPath() + File.separator + timestampBase + timestamp + "." + fileExt);
		}
		return null;
	}
	
	public static Uri startCameraCapture(Activity activity, int requestCode, String folder, String fileName)
	{
    	if (!hasCamera(activity)) return null;
    	
		if (captureMode == 0)
		{
			captureMode = Preferences.getInt("camera_qry_ext_contenturi", 0);
		}

		if (captureMode == 0)
		{
			// Without a stored mode, devices whose model starts with the prefix in isLgF240Device
			// use mode 1 and all others use mode 2. The choice is saved, so later runs skip this
			// step.
			captureMode = isLgF240Device() ? 1 : 2;
			Preferences.putInt(
					"camera_qry_ext_contenturi", 
					captureMode);
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		if (captureMode == 2)
		{
			pendingUri = CameraResultHandler.getOutputUri(folder, fileName, "jpg");
			if (pendingUri == null) return null;
			// The camera gets a content URI for the file: a file:// URI may not leave the app.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(pendingUri.getPath())));
			// The grant flags let the camera app write into the provider URI. The authority is the
			// package name plus ".fileprovider", which must match a provider declared by the app.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		else
		{
			pendingUri = null;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, requestCode);
		
		// In mode 1 this returns null even when the camera started, so a null result does not by
		// itself mean failure.
		return pendingUri;
	}
	
	public static String getCapturedPath(Context context, Intent data)
	{
		
		String capturedImagePath = null;
		if (captureMode == 2)
		{
			if (pendingUri == null) return capturedImagePath;
			
			capturedImagePath = pendingUri.getPath();
			File capturedImageFile = new File(capturedImagePath);
			if (!capturedImageFile.exists() || (capturedImageFile.length() == 0))
			{
				// the output file was not written, fall back to the media store next time
				captureMode = 1;
				Preferences.putInt(
						"camera_qry_ext_contenturi", 
						1);

				capturedImagePath = null;
			}
		}
		else
		{
			// Retrieve details of the cursor.
			Uri mImageUri = (data != null) ? data.getData() : null;
			if (mImageUri != null)
			{
				Uri queryUri = Uri.parse("content://media" + mImageUri.getPath());
				ContentResolver resolver = context.getContentResolver();
				Cursor c = resolver.query(queryUri, null, null, null, null);
				if ((c != null) && c.moveToNext())
				{
					// Pull the file path of the image.
					int actualImageColumn =
					        c.getColumnIndex(MediaStore.Images.Media.DATA);
					capturedImagePath = c.getString(actualImageColumn);
				}
			}
		}
		pendingUri = null; // reset for next call
		return capturedImagePath;
	}

	// Names the callers use for the methods above.

	public static Uri startCamera(Activity activity, int requestCode, String folder, String fileName) {
		return startCameraCapture(activity, requestCode, folder, fileName);
	}

	public static Uri createImageUri(Activity activity, int requestCode, String folder, String fileName) {
		return startCameraCapture(activity, requestCode, folder, fileName);
	}

	public static String getPhotoPath(Context context, Intent data) {
		return getCapturedPath(context, data);
	}

	public static String getImagePath(Context context, Intent data) {
		return getCapturedPath(context, data);
	}
}
