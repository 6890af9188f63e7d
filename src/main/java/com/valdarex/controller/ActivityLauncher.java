/*
 * Static helpers that build Android intents to view files, pick images, files and ringtones, show
 * map locations, open URLs and share text or files, and that turn a picker's returned URI back
 * into a file path. Most launches go through startActivity or startActivityForResult of the
 * same-named class in the processor package and return its boolean. Sharing goes through
 * startShareChooser, which builds its own chooser and catches launch failures. Local files are
 * handed out as content URIs from the "<package>.fileprovider" authority with read permission
 * granted. Request codes 502 and 511 are fixed here, so the caller's onActivityResult must match
 * them.
 */
package com.valdarex.controller;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Pair;

import com.valdarex.controller.custom.AmznImagePickerActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ActivityLauncher {

	/**
	 * A null result intent, or one whose "exitapp" extra is true, counts as a request to quit. The
	 * flag is copied onto this activity's own starting intent and returned as a cancelled result,
	 * so the screen that launched this one receives it and can close in turn. Returns true when
	 * the activity was finished.
	 */
	public static boolean exitApp(Activity activity, Intent intent) {
		boolean exit = false;
		if (intent == null || intent.getBooleanExtra("exitapp", false)) {
			exit = true;
			Intent resultIntent = activity.getIntent();
			resultIntent.putExtra("exitapp", true);
			activity.setResult(Activity.RESULT_CANCELED, resultIntent);
			activity.finish();
		}
		
		return exit;
	}
	
	public static boolean viewImageFile(Activity activity, String path) {
		return viewFileWithType(activity, "image/*", path);
	}

	// Names the sub-memo views call the members of this class by.

	/** Same as viewImageFile. */
	public static boolean viewImage(Activity activity, String path) {
		return viewImageFile(activity, path);
	}

	/** Same as pickImage (the pair and photo sub-memos pick their picture through it). */
	public static boolean startWithDelay(Activity activity, int reqId, boolean allowsMultiSel) {
		return pickImage(activity, reqId, allowsMultiSel);
	}

	/** Opens the file at path when it is there; false when there is no such file. */
	public static boolean fileExists(Activity activity, String path) {
		// Uses the same checkPathType test that shareFilesAndText uses to keep a path. Returns
		// true even when viewFile finds no app to open the file.
		if (!com.valdarex.model.processor.FileUtils.checkPathType(path, false)) {
			return false;
		}
		viewFile(activity, path);
		return true;
	}
	
	public static boolean viewFile(Activity activity, String path) {
		// A null path gives a null type; viewFileWithType then returns false, because it also
		// checks the path.
		String mimeType = (path != null ? FileUtils.getMimeType(path) : null);
		return viewFileWithType(activity, mimeType, path);
	}
	
	/**
	 * Returns false without launching when path is null or no file exists there. The file goes out
	 * as a FileProvider content URI, and the read-grant flag lets the receiving app open it.
	 */
	public static boolean viewFileWithType(Activity activity, String mimeType, String path) {
		boolean success = false;
		
		File file = (path != null ? new File(path) : null);
		if (file != null && file.exists()) { 
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			if (mimeType != null) intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), mimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	
			success = com.valdarex.model.processor.ActivityLauncher.startActivity(activity, intent);
		}
		
		return success;
	}
	
	/**
	 * Any content type may be chosen; the result comes back under request code 502.
	 */
	public static boolean openFileChooser(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		
		return com.valdarex.model.processor.ActivityLauncher.startActivityForResult(activity, intent, 502);
	}

	/** Same as openFileChooser. */
	public static boolean launchExternalPicker(Activity activity) {
		return openFileChooser(activity);
	}

	/** A screen's result: an "exitapp" result closes the screen too (AmznBaseActivity.handleExitIntent). */
	public static boolean handleResult(com.valdarex.controller.AmznBaseActivity activity, Intent data) {
		return activity.handleExitIntent(data);
	}
	
	/** Same as pickImage (the drawing screens' name). */
	public static boolean launch(Activity activity, int reqId, boolean allowsMultiSel) {
		return pickImage(activity, reqId, allowsMultiSel);
	}

	/**
	 * The "custom_imgpicker_use" preference, true by default, selects the in-app
	 * AmznImagePickerActivity, which gets allowsMultiSel as an extra. Otherwise the system chooser
	 * is used and allowsMultiSel plays no part. The in-app branch calls startActivityForResult
	 * directly, so it reports true without a launch check.
	 */
	public static boolean pickImage(Activity activity, int reqId, boolean allowsMultiSel) {
		boolean success = true;
		
		if (Preferences.getBoolean("custom_imgpicker_use", true)) {
			Intent intent = new Intent(activity, AmznImagePickerActivity.class);
			intent.putExtra("3222941217441", allowsMultiSel);
			activity.startActivityForResult(intent, reqId);
		} else {
			success = startImageChooser(activity, reqId);
		}
		
		return success;
	}
	
	public static boolean startImageChooser(Activity activity, int reqId) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(intent, activity.getString(ResourceIds3.selectPicture));
		
		return com.valdarex.model.processor.ActivityLauncher.startActivityForResult(activity, chooserIntent, reqId);
	}
	
	/**
	 * Returns a Pair of the returned URI and a file path, or null when activity, intent or URI is
	 * null or when no branch below matches. Document URIs are resolved by provider authority,
	 * other content URIs by querying the "_data" column, and file URIs give their path directly.
	 * The path element can still be null when a query finds no row or fails.
	 */
	public static Pair getPathFromUri(Activity activity, Intent data, int reqId) {
		Pair pair = null;
		
		if (activity != null && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// DocumentsContract exists from API 19 on, so older systems skip the document
				// branch and fall through to the scheme checks.
				final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; 

				if (isKitKat && DocumentsContract.isDocumentUri(activity, uri)) {
					if (isLocalStorageDocument(uri)) {
						// The path is the id
						pair = new Pair(uri, DocumentsContract.getDocumentId(uri));
					} else if (isExternalStorageDocument(uri)) {
						final String docId = DocumentsContract.getDocumentId(uri);
						// An external-storage document id has the form "primary:DCIM/a.jpg": the
						// volume comes before the colon and the path on it after. Only the primary
						// volume is mapped, giving "<external storage dir>/DCIM/a.jpg"; any other
						// volume leaves pair null.
						final String[] split = docId.split(":");
						final String type = split[0];
						if ("primary".equalsIgnoreCase(type)) {
							pair = new Pair(uri, Environment.getExternalStorageDirectory() + "/" + split[1]);
						}
					} else if (isDownloadsDocument(uri)) {
						final String id = DocumentsContract.getDocumentId(uri);
						// The id is appended to the public downloads URI and that row's "_data"
						// queried; a non-numeric id throws NumberFormatException, which is caught
						// and gives null.
						try {
							final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
							pair = new Pair(uri, getDataColumn(activity, contentUri, null, null));
						} catch (NumberFormatException e) {
							pair = null;
						}
					} else if (isMediaDocument(uri)) {
						Uri contentUri = null;
						final String docId = DocumentsContract.getDocumentId(uri);
						// A media id such as "image:42" picks the image, video or audio table by
						// its prefix and matches 42 against "_id". Any other prefix leaves
						// contentUri null, so pair stays null.
						final String[] split = docId.split(":");
						final String type = split[0];
						if ("image".equals(type)) {
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						} else if ("video".equals(type)) {
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						} else if ("audio".equals(type)) {
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}
						final String selection = "_id=?";
						final String[] selectionArgs = new String[] { split[1] };
						if (contentUri != null) pair = new Pair(uri, getDataColumn(activity, contentUri, selection, selectionArgs));
					}
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					// For the authority matched by isGooglePhotosUri, the last path segment is
					// taken as the path and no query is made.
					if (isGooglePhotosUri(uri)) {
						pair = new Pair(uri, uri.getLastPathSegment());
					} else {
						pair = new Pair(uri, getDataColumn(activity, uri, null, null));
					}
				} else if ("file".equalsIgnoreCase(uri.getScheme())) {
					pair = new Pair(uri, uri.getPath());
				}
			}
		}
		
		return pair; 
	}
	
	private static boolean isLocalStorageDocument(Uri uri) { return "com.ianhanniballake.localstorage.documents".equals(uri.getAuthority()); }
	private static boolean isExternalStorageDocument(Uri uri) { return "com.android.externalstorage.documents".equals(uri.getAuthority()); }
	private static boolean isDownloadsDocument(Uri uri) { return "com.android.providers.downloads.documents".equals(uri.getAuthority()); }
	private static boolean isMediaDocument(Uri uri) { return "com.android.providers.media.documents".equals(uri.getAuthority()); }

	/**
	 * Queries uri for the single "_data" column and returns the first row's value. A null cursor,
	 * an empty result or any exception (which is logged) gives null. The finally block closes the
	 * cursor on every path, the early return included.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) return null;
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	private static boolean isGooglePhotosUri(Uri uri) { return "com.google.android.apps.photos.content".equals(uri.getAuthority()); }

	/**
	 * Values are millionths of a degree, e.g. 37566000 gives 37.566. Both must be nonzero. A zero
	 * value returns false without launching.
	 */
	public static boolean showLocation(Activity activity, int latitudeE6, int longitudeE6) {
		return (latitudeE6 != 0 && longitudeE6 != 0) ? showGeoLocation(activity, (double) latitudeE6 / 1000000, (double) longitudeE6 / 1000000) : false;
	}

	public static boolean showGeoLocation(Activity activity, double latitude, double longitude) {
		// For example, 37.566 and 126.978 give "geo:37.566,126.978?z=16", which opens at zoom
		// level 16.
		Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?z=16");
		return openUri(activity, uri);
	}

	public static boolean openUri(Activity activity, Uri uri) {
		return com.valdarex.model.processor.ActivityLauncher.startActivity(activity, new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Like showLocation, any nonzero values are accepted, including negative ones.
	 */
	public static boolean openGoogleMaps(Activity activity, int latitudeE6, int longitudeE6) {
		// For example, 37566000 and 126978000 append "37.566,126.978" after the q=loc: query.
		return (latitudeE6 != 0 && longitudeE6 != 0) ? openUrl(activity, "https://maps.google.com/maps?q=loc:" + ((double) latitudeE6 / 1000000) + "," + ((double) longitudeE6 / 1000000)) : false;
	}
	
	public static boolean openUrl(Activity activity, String url) {
		return url != null ? 
			com.valdarex.model.processor.ActivityLauncher.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url))) : false;
	}
	
	/**
	 * The picker lists a silent entry but no default entry, and it preselects existingUri when
	 * that is given. The choice comes back under request code 511.
	 */
	public static boolean pickRingtone(Activity activity, String title, int type, Uri existingUri) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		if (title != null) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		
		// Any type other than alarm, notification, ringtone or all falls back to TYPE_ALL, so the
		// picker always receives one of the four types.
		switch (type) {
			case RingtoneManager.TYPE_ALARM: break;
			case RingtoneManager.TYPE_NOTIFICATION: break;
			case RingtoneManager.TYPE_RINGTONE: break;
			case RingtoneManager.TYPE_ALL: break;
			default: type = RingtoneManager.TYPE_ALL;
		}
		if (existingUri != null) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
		
		return com.valdarex.model.processor.ActivityLauncher.startActivityForResult(activity, intent, 511);
	}
	
	/**
	 * Returns false without launching for a null or empty list. A single text becomes that text
	 * followed by " \n\n". Two or more texts are numbered, so ["a","b"] gives "1)\na \n\n2)\nb
	 * \n\n".
	 */
	public static boolean shareText(Activity activity, String mimeType, String email, ArrayList<String> textList) {
		boolean success = false;
		
		if (textList != null && !textList.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(mimeType);
			int index = (textList.size() > 1 ? 1 : 0);
			StringBuilder builder = new StringBuilder();
			for (String text : textList) {
				if (index > 0) {
					builder.append(index).append(")\n");
					index++;
				}
				builder.append(text).append(" \n\n");
			}
			intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

			success = startShareChooser(activity, intent);
		}
		
		return success;
	}
	
	public static boolean shareFiles(Activity activity, String mimeType, String subject, ArrayList<String> fileList) {
		return shareFilesAndText(activity, mimeType, subject, fileList, null);
	}
	
	/**
	 * Goes ahead when textList is non-null (even if empty) or when fileList has entries. Paths
	 * that fail checkPathType are dropped. If none remain, a plain ACTION_SEND goes out with no
	 * stream, carrying just the subject and any text.
	 */
	public static boolean shareFilesAndText(Activity activity, String mimeType, String subject, ArrayList<String> fileList, ArrayList<String> textList) {
		boolean success = false;
		
		if (textList != null || (fileList != null && !fileList.isEmpty())) {
			ArrayList<Uri> uriList = null;
			int size = 0;
			
			if (fileList != null) {
				uriList = new ArrayList<Uri>();
				for (String path : fileList) {
					if (FileUtils.checkPathType(path, false)) uriList.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
				}
				size = uriList.size();
			}
			
			// SEND_MULTIPLE is chosen whenever at least one URI survives, a single one included,
			// because the stream is attached as a list.
			Intent intent = new Intent(size > 0 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			intent.setType(mimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (subject != null) intent.putExtra(Intent.EXTRA_TITLE, subject);
			
			if (textList != null && !textList.isEmpty()) {
				int index = (textList.size() > 1 ? 1 : 0);
				StringBuilder builder = new StringBuilder();
				for (String text : textList) {
					if (index > 0) {
						builder.append(index).append(")\n");
						index++;
					}
					builder.append(text).append(" \n\n");
				}
				intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			}
			
			if (size > 0) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			
			success = startShareChooser(activity, intent);
		}
		
		return success;
	}
	
	/**
	 * Offers every resolving app except packages starting with "com.valdarex." or
	 * "com.appfree.valdarex.". Returns false when nothing resolves or when starting the chooser
	 * throws; a toast is shown and the error logged.
	 */
	private static boolean startShareChooser(Activity activity, Intent intent) {
		boolean success = false;
		
		PackageManager packageManager = activity.getPackageManager();
		// When no app resolves the intent, the method returns false with no toast.
		List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(intent, 0);
		if (!resolvedInfoList.isEmpty()) {
			List<Intent> targetedIntentList = new ArrayList<Intent>();
			for (ResolveInfo resolveInfo : resolvedInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				if (packageName.startsWith("com.valdarex.") || packageName.startsWith("com.appfree.valdarex.")) continue;
				
				Intent targetedIntent = new Intent(intent);
				targetedIntent.setPackage(packageName);
				targetedIntentList.add(targetedIntent);
			}
			
			Intent chooserIntent = null;
			// With two or more targets, the first becomes the chooser's base and the rest go into
			// EXTRA_INITIAL_INTENTS, so every target is offered. With one target or none, the
			// original untargeted intent is the base.
			if (targetedIntentList.size() > 1) {
				chooserIntent = targetedIntentList.remove(0);
			} else {
				chooserIntent = intent;
			}
			chooserIntent = Intent.createChooser(chooserIntent, ResourceHelper.getString(ResourceIds3.word_share_space2));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntentList.toArray(new Parcelable[0]));

			try {
				activity.startActivity(chooserIntent);
				success = true;
			} catch (Exception e) {
				ToastUtil.makeToastWithDuration(activity, ResourceIds3.msg_app_for_that_feature_not_install, 17);
				ErrorLogger.logException(e);
			}
		}
		
		return success;
	}
	
}
