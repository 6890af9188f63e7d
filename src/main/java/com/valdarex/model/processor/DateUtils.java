/*
 * Static helpers used across the app's screens and services: null-tolerant string, int-array and
 * number parsing, packed yyyymmdd date arithmetic, locale-aware date formatting, pixel-width text
 * wrapping with a Paint, soft-keyboard control, clipboard, home-screen shortcuts, and the ongoing
 * alarm and config notifications. The class keeps no fields, so no call order is needed and no
 * state is shared beyond what Android services, the default SharedPreferences, ResourceHelper and
 * ProStatus supply. Many public methods near the end only forward to a primary method under
 * another name, so a change of behavior belongs in the primary method. Parsing helpers such as
 * parseIntOrDefault feed parseVersionCode and parseIntArray, and both notification builders go
 * through getAlarmChannel and getNotificationIcon.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.common.ProStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

/**
 * Final and made only of static methods with no state, so every method can be called from any
 * caller without setup.
 */
public final class DateUtils {

	/**
	 * A zero arraySize gives an empty array; a negative one makes the array creation throw
	 * NegativeArraySizeException.
	 */
	public static int[] filledIntArray(int arraySize, int initialValue) {
		int[] array = new int[arraySize];
		for (int i = 0; i < arraySize; i++) {
			array[i] = initialValue;
		}
		return array;
	}

	/**
	 * A null array is skipped without error; otherwise every slot is overwritten in place, so
	 * callers holding the same array see the change.
	 */
	public static void fillIntArray(int[] array, int value) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i] = value;
			}
		}
	}

	/**
	 * Either argument null gives false, even when both are null, unlike intArraysEqualNullSafe,
	 * which treats two nulls as equal. Elements are compared index by index up to array1.length,
	 * and the first difference stops the loop.
	 */
	public static boolean intArrayContentEquals(int[] array1, int[] array2) {
		boolean same = false;
		if (array1 != null && array2 != null) {
			same = true;
			for (int i = 0; i < array1.length; i++) {
				if (array1[i] != array2[i]) {
					same = false;
					break;
				}
			}
		}
		return same;
	}

	/**
	 * Builds a new String object with the same characters, so an == test against the argument is
	 * false even though equals is true; null stays null.
	 */
	public static String copyString(String str) {
		return str != null ? new String(str) : null;
	}

	/**
	 * A one-level copy of the values: changing the result never touches the argument. Null in
	 * gives null out.
	 */
	public static int[] copyIntArray(int[] array) {
		int[] copied = null;
		if (array != null) {
			copied = new int[array.length];
			System.arraycopy(array, 0, copied, 0, array.length);
		}
		return copied;
	}

	/**
	 * Only null and the zero-length string count as empty; "  " is not empty here but is blank for
	 * isStringBlank.
	 */
	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * trim drops every leading and trailing char up to and including the space char, so tabs and
	 * other control chars count as blank too. That is wider than nullIfBlank, which only skips
	 * space, \n and \r.
	 */
	public static boolean isStringBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Same result as getTextOrNull: the trimmed text, or null for a null view or text that trims
	 * to nothing.
	 */
	public static String getTrimmedText(TextView view) {
		return view != null ? trimToNull(view.getText().toString()) : null;
	}

	/**
	 * The returned string is the trimmed one, e.g. "  ab " gives "ab", while "   " and "" give
	 * null.
	 */
	public static String trimToNull(String str) {
		if (str != null) {
			str = str.trim();
			if (str.length() > 0) {
				return str;
			}
		}
		return null;
	}

	/**
	 * noRefValue decides only the case where both strings are null; exactly one null always gives
	 * false. The == test returns true for the same reference before equals runs. Example: (null,
	 * null, true) gives true, (null, "a", true) gives false.
	 */
	public static boolean equalsOrDefault(String str1, String str2, boolean noRefValue) {
		boolean result = false;
		if (str1 != null) {
			result = str2 != null && (str1 == str2 || str1.equals(str2));
		} else {
			result = str2 != null ? false : noRefValue;
		}
		return result;
	}

	/**
	 * Same null rules as equalsOrDefault, with a case-insensitive comparison, so ("Abc", "aBC",
	 * false) gives true.
	 */
	public static boolean equalsIgnoreCaseOrDefault(String str1, String str2, boolean noRefValue) {
		boolean result = false;
		if (str1 != null) {
			result = str2 != null && (str1 == str2 || str1.equalsIgnoreCase(str2));
		} else {
			result = str2 != null ? false : noRefValue;
		}
		return result;
	}

	/**
	 * The same reference, including two nulls, is equal at once. Otherwise both must be non-null
	 * with equal lengths, and the loop stops at the first differing element; {1,2} against {1,2,3}
	 * is false from the length check.
	 */
	public static boolean intArraysEqualNullSafe(int[] array1, int[] array2) {
		boolean result = (array1 == array2);
		if (!result) {
			if (array1 != null) {
				result = (array2 != null && array1.length == array2.length);
				if (result) {
					for (int i = 0, iend = array1.length; i < iend; i++) {
						if (array1[i] != array2[i]) {
							result = false;
							break;
						}
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * toString on the view's text is checked for null, then trimmed; text that trims to nothing
	 * becomes null, so callers never get "".
	 */
	public static String getTextOrNull(TextView view) {
		String text = null;
		if (view != null) {
			text = view.getText().toString();
			if (text != null) {
				text = text.trim();
				if (text.length() == 0) {
					text = null;
				}
			}
		}
		return text;
	}

	/**
	 * Unlike getTextOrNull, the text is returned untrimmed when it has any content.
	 */
	public static String getNonBlankText(TextView view) {
		return view != null ? nullIfBlank(view.getText().toString()) : null;
	}

	/**
	 * Returns the original string, untrimmed, as soon as one char is not a space, \n or \r; so
	 * "\t" is kept as content while " \n " and "" become null.
	 */
	public static String nullIfBlank(String str) {
		if (str != null) {
			int len = str.length();
			for (int i = 0; i < len; i++) {
				char c = str.charAt(i);
				if (c != ' ' && c != '\n' && c != '\r') {
					return str;
				}
			}
			str = null;
		}
		return str;
	}

	/**
	 * One '*' per char keeps the length, so "abc" gives "***" and "" gives ""; null stays null.
	 */
	public static String maskString(String str) {
		String sz = null;
		if (str != null) {
			int len = str.length();
			StringBuilder buf = new StringBuilder(len);
			for (int i = 0; i < len; i++) {
				buf.append('*');
			}
			sz = buf.toString();
		}
		return sz;
	}

	/**
	 * Each byte becomes exactly two lowercase hex digits: & 0xff maps a negative byte to 0..255,
	 * so -1 gives "ff", and values below 16 get a leading '0', so 10 gives "0a". Null gives "".
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder buf = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				int value = b & 0xff;
				if (value < 16) {
					buf.append('0');
				}
				buf.append(Integer.toHexString(value));
			}
		}
		return buf.toString();
	}

	/**
	 * A negative pos means insert at the current cursor (selection start). A pos at or past the
	 * text length appends instead of inserting. A null str changes nothing; text itself must not
	 * be null.
	 */
	public static void insertText(EditText text, int pos, String str) {
		if (str != null) {
			Editable editable = text.getEditableText();
			if (pos < 0) {
				pos = text.getSelectionStart();
			}
			int len = editable.length();
			if (pos < len) {
				editable.insert(pos, str);
			} else {
				editable.append(str);
			}
		}
	}

	/**
	 * Falls back to "0.0.0" when ctx is null or the package lookup throws; the installed
	 * versionName itself may still be null.
	 */
	public static String getAppVersionName(Context ctx) {
		String versionName = "0.0.0";
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
				versionName = info.versionName;
			} catch (Exception e) {
			}
		}
		return versionName;
	}

	/**
	 * Falls back to 0 when ctx is null or the lookup throws.
	 */
	public static int getAppVersionCode(Context ctx) {
		int versionCode = 0;
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (Exception e) {
			}
		}
		return versionCode;
	}

	/**
	 * Gives {versionName, versionCode as text}, defaulting to {"0.0.0", "0"} on a null ctx or a
	 * failed lookup, like the two single getters.
	 */
	public static String[] getAppVersion(Context ctx) {
		String[] appVersion = new String[2];
		appVersion[0] = "0.0.0";
		appVersion[1] = "0";

		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
				appVersion[0] = info.versionName;
				appVersion[1] = String.valueOf(info.versionCode);
			} catch (Exception e) {
			}
		}
		return appVersion;
	}

	/**
	 * Folds dotted parts base 100: "1.2.3" gives 1, then 1*100+2 = 102, then 102*100+3 = 10203.
	 * Non-numeric parts count as 0, null gives -1 and "" gives 0. A part of 100 or more carries
	 * into the part before it ("1.100" equals "2.0" as 200), and five or more parts can overflow
	 * int.
	 */
	public static int parseVersionCode(String version) {
		int versionCode = -1;
		if (version != null) {
			versionCode = 0;
			StringTokenizer stok = new StringTokenizer(version, ".");
			int i = 0;
			while (stok.hasMoreTokens()) {
				if (i == 0) {
					versionCode += parseIntOrDefault(stok.nextToken(), 0);
				} else {
					versionCode = (versionCode * 100)
							+ parseIntOrDefault(stok.nextToken(), 0);
				}
				i++;
			}
			stok = null;
		}
		return versionCode;
	}

	/**
	 * Fetches the page with a 2.5 second connect timeout and no cache, and returns the text found
	 * between two markers on one line, or null. Any exception, network or parse, is logged through
	 * ErrorLogger and yields null.
	 */
	public static String fetchTextBetween(String url_string, String begin_marker,
			String end_marker) {
		String fetched_text = null;
		try {
			URL url = new URL(url_string);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(2500);
				conn.setUseCaches(false);
				// Any status other than 200 skips reading, so the result stays null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
							"UTF-8"));
					String line;
					int j;
					int begin_pos;
					int end_pos;
					int i = 0;
					// At most 5000 lines are read; the search also ends at end of stream.
					while (i++ < 5000) {
						line = reader.readLine();
						if (line != null) {
							// The first line that contains begin_marker ends the search, whether
							// or not end_marker is found on it.
							j = line.indexOf(begin_marker);
							if (j >= 0) {
								// The extracted text starts a fixed 10 characters after the index
								// where begin_marker was found, and end_marker is searched from
								// there on the same line.
								begin_pos = j + 10;
								end_pos = line.indexOf(end_marker, begin_pos);
								if (end_pos >= 0) {
									fetched_text = line.substring(begin_pos, end_pos);
								}
								break;
							}
						} else {
							break;
						}
					}
					reader.close();
					reader = null;
				}
				conn.disconnect();
				conn = null;
			}
			url = null;
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
		return fetched_text;
	}

	/**
	 * From Lollipop on, the single notification-bar drawable is used; older versions get the pro
	 * or free app icon, chosen by ProStatus.isAmazonPro.
	 */
	private static int getNotificationIcon() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notibar
				: ProStatus.isAmazonPro() ? R.drawable.icon_pro : R.drawable.icon_free;
	}

	/**
	 * The notification channel of the alarms: from Android 8 on, a notification without a channel
	 * is not shown. Made once; the system keeps it.
	 */
	public static String getAlarmChannel(Context app) {
		final String channelId = "alarm";
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created only when missing, so its name is taken from app_name_common
			// once and later calls leave the existing channel unchanged.
			if (manager != null && manager.getNotificationChannel(channelId) == null) {
				manager.createNotificationChannel(new android.app.NotificationChannel(channelId,
						ResourceHelper.getString(R.string.app_name_common), NotificationManager.IMPORTANCE_HIGH));
			}
		}
		return channelId;
	}

	/**
	 * Posts an ongoing alarm notification whose tap opens intent, and returns true only when the
	 * PendingIntent was obtained and notify was called. flags and defaults are Notification FLAG_*
	 * and DEFAULT_* bits merged into the built notification; preferences may add vibration, a
	 * custom sound or FLAG_INSISTENT. A null ctx or intent shows nothing, and an empty message
	 * falls back to the app label.
	 */
	public static boolean showAlarmNotification(Context ctx, Intent intent, int reqcode,
			int notifyid, String message, long when, int flags, int defaults) {
		boolean shown = false;
		if (ctx != null && intent != null) {
			Context app = ctx.getApplicationContext();
			if (android.text.TextUtils.isEmpty(message)) {
				message = RateHelper.getAppLabel(ctx);
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

			// The settings store these switches as booleans, off by default.
			boolean always_vibrate = prefs.getBoolean("vibalways_alrm", false);
			if (prefs.getBoolean("vibmute_alrm", false)) { // not related to value
														// of always_vibrate
				int volume_mode = prefs.getInt("volmode_alrm", 0);
				// volmode_alrm 0 skips the check. Values 1 to 4 pick the stream whose volume is
				// tested; other values keep the notification stream. Example: mode 2 with the
				// alarm volume at 0 clears DEFAULT_SOUND and adds DEFAULT_VIBRATE.
				if (volume_mode > 0) {
					int audio_stream = AudioManager.STREAM_NOTIFICATION;
					switch (volume_mode) {
					case 1: // notification
						audio_stream = AudioManager.STREAM_NOTIFICATION;
						break;
					case 2: // alarm
						audio_stream = AudioManager.STREAM_ALARM;
						break;
					case 3: // ring
						audio_stream = AudioManager.STREAM_RING;
						break;
					case 4: // music
						audio_stream = AudioManager.STREAM_MUSIC;
						break;
					}
					AudioManager audio = (AudioManager) app
							.getSystemService(Context.AUDIO_SERVICE);
					if (audio.getStreamVolume(audio_stream) == 0) {
						defaults &= ~Notification.DEFAULT_SOUND;
						defaults |= Notification.DEFAULT_VIBRATE;
					}
				}
			}

			int intent_flags = 0;
			// The notification id travels with the intent under this key, so the activity the tap
			// opens can read it.
			intent.putExtra("6739363936", notifyid);
			// With no PendingIntent flags, an existing PendingIntent for the same reqcode and
			// intent is reused with its old extras rather than updated.
			PendingIntent pending_intent = PendingIntent.getActivity(app, reqcode, intent,
					intent_flags);
			if (pending_intent != null) {
				Notification notification;
				NotificationCompat.Builder noti_builder = new NotificationCompat.Builder(app, getAlarmChannel(app));
				noti_builder.setSmallIcon(getNotificationIcon());
				noti_builder.setTicker(ResourceHelper.getString(R.string.app_name_common));
				noti_builder.setContentTitle(RateHelper.getAppLabel(ctx));
				noti_builder.setContentText(message);
				// A when of 0 or less stamps the notification with the current time.
				noti_builder.setWhen(when <= 0L ? System.currentTimeMillis() : when);
				noti_builder.setContentIntent(pending_intent);
				// Ongoing and not auto-cancelled: neither a swipe nor a tap removes it, so it
				// stays until it is cancelled by notifyid.
				noti_builder.setAutoCancel(false);
				noti_builder.setOngoing(true);

				// In always-vibrate mode a requested default vibration is replaced by this
				// explicit pattern of alternating wait and vibrate lengths in milliseconds,
				// starting with a 1000 ms wait; the DEFAULT_VIBRATE bit is then removed so it does
				// not override the pattern.
				if (always_vibrate) {
					if ((defaults & Notification.DEFAULT_VIBRATE) != 0) {
						long[] ar_vibtime = new long[] { 1000, 1000, 500, 500, 200, 200, 200,
								200, 200, 200 };
						noti_builder.setVibrate(ar_vibtime);
						defaults &= ~Notification.DEFAULT_VIBRATE;
					}
				} else {
					// Runs only when DEFAULT_SOUND is not in defaults, including after the
					// muted-stream step cleared it, and sets the sound chosen by getAlarmSoundUri.
					if ((defaults & Notification.DEFAULT_SOUND) == 0) {
						Uri uri = getAlarmSoundUri(ctx, prefs);
						if (uri != null) {
							noti_builder.setSound(uri);
							defaults &= ~Notification.DEFAULT_SOUND;
						}
					}
				}

				// The repeat_alrm preference adds FLAG_INSISTENT, which repeats the sound until
				// the notification is cancelled or the notification window is opened.
				if ((flags & Notification.FLAG_INSISTENT) == 0
						&& prefs.getBoolean("repeat_alrm", false)) {
					flags |= Notification.FLAG_INSISTENT;
				}

				notification = noti_builder.build();
				// ORed in after build, so these bits add to what the builder set instead of
				// replacing it.
				notification.flags |= flags;
				notification.defaults |= defaults;
				NotificationManager manager = (NotificationManager) app
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(notifyid, notification);
				notification = null;
				manager = null;
				shown = true;
			}
			intent_flags = 0;
			intent = null;
			pending_intent = null;
		}
		return shown;
	}

	/**
	 * A stored media_alrm URI is used only when FileUtils.isLocalFileUri accepts it. Otherwise
	 * sndmode_alrm picks a system default: 2 alarm, 3 ringtone, and any other value, including the
	 * default 1, the notification sound.
	 */
	private static Uri getAlarmSoundUri(Context ctx, SharedPreferences prefs) {
		Uri uri = null;
		String uri_string = prefs.getString("media_alrm", null);
		if (uri_string != null) {
			uri = Uri.parse(uri_string);
			if (FileUtils.isLocalFileUri(ctx, uri)) {
				return uri;
			} else {
				uri = null;
			}
		}
		int sound_mode = prefs.getInt("sndmode_alrm", 1);
		int sound_type = RingtoneManager.TYPE_NOTIFICATION;
		switch (sound_mode) {
		case 2: // alarm
			sound_type = RingtoneManager.TYPE_ALARM;
			break;
		case 3: // ringtone
			sound_type = RingtoneManager.TYPE_RINGTONE;
			break;
		}
		uri = RingtoneManager.getDefaultUri(sound_type);
		return uri;
	}

	/**
	 * Shows the fixed ongoing config notification whose tap brings the launcher activity forward
	 * with launch_action set. FLAG_UPDATE_CURRENT lets a repeated call replace the action extra of
	 * the existing PendingIntent.
	 */
	public static void showConfigNotification(Context ctx, int action) {
		Context app = ctx.getApplicationContext();
		Intent intent = ActivityLauncher.createLauncherIntent(app, Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("launch_action", action);
		PendingIntent pending_intent = PendingIntent.getActivity(app, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pending_intent != null) {
			Notification notification;
			String app_name = ResourceHelper.getString(R.string.app_name_common);
			NotificationCompat.Builder noti_builder = new NotificationCompat.Builder(app, getAlarmChannel(app));
			noti_builder.setSmallIcon(getNotificationIcon());
			noti_builder.setTicker(app_name);
			Bitmap icon = ResourceHelper.loadBitmap(ProStatus.isAmazonPro() ? R.drawable.icon_pro
					: R.drawable.icon_free);
			noti_builder.setLargeIcon(icon);
			icon = null;
			noti_builder.setContentTitle(ProStatus.getAppName());
			noti_builder.setContentText(ResourceHelper
					.getString(R.string.config_notification_icon_remove));
			noti_builder.setContentIntent(pending_intent);
			noti_builder.setAutoCancel(false);
			noti_builder.setOngoing(true);
			notification = noti_builder.build();
			// FLAG_NO_CLEAR keeps the notification through a "clear all"; only
			// cancelConfigNotification removes it.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			NotificationManager manager = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id must match the one in cancelConfigNotification, or the cancel misses this
			// notification.
			manager.notify(1979216, notification);
			notification = null;
			manager = null;
			app = null;
		}
		intent = null;
		pending_intent = null;
	}

	public static void cancelConfigNotification(Context ctx) {
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(1979216);
		manager = null;
	}

	public static void vibrate2(Context ctx, long milliseconds) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500L);
		vibrator = null;
	}

	/**
	 * A resource id of 0 or less means no toast after copying.
	 */
	public static void copyToClipboardRes(Context ctx, String str, int message_res_id) {
		String message = null;
		if (message_res_id > 0) {
			message = ResourceHelper.getString(message_res_id);
		}
		copyToClipboard(ctx, str, message);
	}

	/**
	 * Copies through the text ClipboardManager and shows a centered toast only when message is
	 * non-null.
	 */
	public static void copyToClipboard(Context ctx, String str, String message) {
		android.text.ClipboardManager cb_manager = (android.text.ClipboardManager) ctx
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cb_manager.setText(str);
		cb_manager = null;
		if (message != null) {
			ToastUtil.makeToastWithGravity(ctx, message, Gravity.CENTER);
		}
	}

	/**
	 * SINGLE_TOP with CLEAR_TOP brings an existing launcher activity to the front and drops the
	 * activities above it instead of stacking a new one.
	 */
	private static Intent createLaunchIntent(Context ctx) {
		return ActivityLauncher.createLauncherIntent(ctx, Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * No callback IntentSender is given to requestPinShortcut, so whether the launcher accepted
	 * the shortcut is never reported back.
	 */
	private static void installShortcut(Context ctx, Intent intent, String title, int icon_res) {
		// The launcher pins it (Android 8+) or gets the install broadcast; the launch intent is the id.
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(ctx, intent.toUri(0)).setShortLabel(title)
				.setIcon(IconCompat.createWithResource(ctx, icon_res)).setIntent(intent).build();
		ShortcutManagerCompat.requestPinShortcut(ctx, info, null);
	}

	/**
	 * An id of 0 or less gives a plain launch shortcut with no action extras; otherwise action 2
	 * with the memo id opens that memo. A null title falls back to the app name.
	 */
	public static void addMemoShortcut(Context ctx, String title, int memodb_id) {
		Intent intent = createLaunchIntent(ctx);
		if (memodb_id > 0) {
			intent.putExtra("launch_action", 2);
			intent.putExtra("launch_load_memodbid", memodb_id);
		}
		if (title == null)
			title = ResourceHelper.getString(R.string.app_name_common);
		installShortcut(ctx, intent, title, ProStatus.isAmazonPro() ? R.drawable.icon_pro
				: R.drawable.icon_free);
	}

	public static void addGroupShortcut(Context ctx, String title, int groupdb_id, int icon_res) {
		Intent intent = createLaunchIntent(ctx);
		if (groupdb_id > 0) {
			intent.putExtra("launch_action", 6);
			intent.putExtra("launch_load_groupdbid", groupdb_id);
		}
		if (title == null)
			title = ResourceHelper.getString(R.string.app_name_common);
		installShortcut(ctx, intent, "\u24d6" + title, icon_res);
	}

	public static void addTagShortcut(Context ctx, String title, int tagdb_id, int icon_res) {
		Intent intent = createLaunchIntent(ctx);
		if (tagdb_id > 0) {
			intent.putExtra("launch_action", 7);
			intent.putExtra("launch_load_tagdbid", tagdb_id);
		}
		if (title == null)
			title = ResourceHelper.getString(R.string.app_name_common);
		installShortcut(ctx, intent, "\u24e3" + title, icon_res);
	}

	/**
	 * True when at least one of the four network kinds checked by getNetworkTypes is connected.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		return getNetworkTypes(ctx) != 0;
	}

	/**
	 * Returns a bit mask: 1 Wi-Fi, 2 mobile, 4 WiMAX, 8 Bluetooth, each set only when that network
	 * is available and CONNECTED. Example: Wi-Fi and mobile both up give 3; no connection gives 0.
	 */
	public static int getNetworkTypes(Context ctx) {
		int network_types = 0;

		ConnectivityManager manager =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isAvailable()
				&& info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			network_types |= 1;
		}

		info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isAvailable()
				&& info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			network_types |= 2;
		}

		info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (info != null && info.isAvailable()
				&& info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			network_types |= 4;
		}

		info = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		if (info != null && info.isAvailable()
				&& info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			network_types |= 8;
		}

		info = null;
		manager = null;

		return network_types;
	}

	/**
	 * StringTokenizer skips empty tokens, and each token that fails to parse becomes def_value:
	 * "1,,x,3" with "," gives {1, def_value, 3}. A null string or one made only of delimiters
	 * gives null.
	 */
	public static int[] parseIntArray(String string, String delimiter, int def_value) {
		int[] values = null;
		if (string != null) {
			StringTokenizer stok = new StringTokenizer(string, delimiter);
			int len = stok.countTokens();
			if (len > 0) {
				int i = 0;
				values = new int[len];
				while (stok.hasMoreElements()) {
					values[i++] = parseIntOrDefault(stok.nextToken(), def_value);
				}
			}
			stok = null;
		}
		return values;
	}

	/**
	 * str must not be null, since the tokenizer reads it. No tokens gives null, not an empty list;
	 * empty fields between delimiters are skipped.
	 */
	public static ArrayList splitToList(String str, String delimiter) {
		ArrayList values = null;
		StringTokenizer stok = new StringTokenizer(str, delimiter);
		int len = stok.countTokens();
		if (len > 0) {
			values = new ArrayList(len);
			while (stok.hasMoreElements()) {
				values.add(stok.nextToken());
			}
		}
		stok = null;
		return values;
	}

	/**
	 * Null when str has no tokens, so callers must check for null instead of a zero length.
	 */
	public static String[] splitToArray(String str, String delimiter) {
		String[] values = null;
		ArrayList values_list = splitToList(str, delimiter);
		if (values_list != null) {
			int len = values_list.size();
			if (len > 0) {
				values = (String[]) values_list.toArray(new String[len]);
			}
		}
		values_list = null;
		return values;
	}

	/**
	 * System.gc only asks the VM to collect; it may return before or without any collection.
	 */
	public static void runGc() {
		System.gc();
	}

	/**
	 * Each step divides by 1024 and truncates. The tests are strictly greater than 1024, so 1024
	 * stays "1024 Byte" and 1025 gives "1 KB". Example: 3000000 gives 2929, which is over 1024, so
	 * 2 and "2 MB". GB is the largest unit, so larger sizes show as thousands of GB.
	 */
	public static String formatFileSize(long filesize) {
		String format = null;
		do {
			if (filesize > 1024L) {
				filesize = (long) (filesize / 1024.0f);
				if (filesize > 1024L) {
					filesize = (long) (filesize / 1024.0f);
					if (filesize > 1024L) {
						filesize = (long) (filesize / 1024.0f);
						format = " GB";
					} else {
						format = " MB";
					}
				} else {
					format = " KB";
				}
			} else {
				format = " Byte";
			}
			break;
		} while (false);
		return filesize + format;
	}

	/**
	 * Multiplies by one million and truncates toward zero, e.g. 37.5 gives 37500000.
	 */
	public static int toMicroDegrees(double degrees) {
		return ((int) (degrees * 1000000f));
	}

	/**
	 * The inverse of toMicroDegrees: 37500000 gives 37.5.
	 */
	public static double fromMicroDegrees(int microDegrees) {
		return (double) ((double) microDegrees / 1000000.0f);
	}

	/**
	 * The fractional degree times 60 gives the minutes, whose fraction times 60 gives the seconds,
	 * each truncated. Example: 37.5 gives fraction 0.5, so 30 minutes and 0 seconds, "37°30'0\"".
	 * Exactly 0 is shown as the placeholder instead of 0°0'0".
	 */
	public static String formatDegrees(double degrees) {
		if (degrees != 0f) {
			double __degrees = degrees % 1f;
			double __minutes = __degrees * 60f;
			double __seconds = __minutes % 1f;
			int deg = (int) degrees;
			int min = (int) __minutes;
			int sec = (int) (__seconds * 60f);
			return String.format("%d°%d'%d\"", deg, min, sec);
		} else {
			return "??°??'??\"";
		}
	}

	/**
	 * Keeps only the last two year digits: (2024, 3, 15) gives 240315, which unpackDate reads back
	 * as year 24.
	 */
	public static int packDateShortYear(int year, int month, int day) {
		return ((year % 100) * 10000 + (month * 100) + day);
	}

	/**
	 * Packs as year*10000 + month*100 + day with the month as given, e.g. (2024, 3, 15) gives
	 * 20240315. Values are not checked, so a day over 99 spills into the month digits.
	 */
	public static int packDate(int year, int month, int day) {
		return (year * 10000 + (month * 100) + day);
	}

	/**
	 * Same arithmetic as packDate.
	 */
	public static int packDateCompact(int year, int month, int day) {
		return (year * 10000 + (month * 100) + day);
	}

	/**
	 * 20240315 gives {2024, 3, 15}; 0 or a negative value gives {0, 0, 0}.
	 */
	public static int[] unpackDate(int date_packed) {
		return date_packed > 0 ? new int[] { date_packed / 10000,
				(date_packed % 10000) / 100, date_packed % 100 } : new int[] { 0, 0, 0 };
	}

	/**
	 * Same as unpackDate.
	 */
	public static int[] unpackDateCompact(int date_packed) {
		return date_packed > 0 ? new int[] { date_packed / 10000,
				(date_packed % 10000) / 100, date_packed % 100 } : new int[] { 0, 0, 0 };
	}

	/**
	 * Result is a minus b in days, through daysBetweenDates.
	 */
	public static int daysBetweenPacked(int date_packed_a, int date_packed_b) {
		return daysBetweenDates(unpackDate(date_packed_a), unpackDate(date_packed_b));
	}

	/**
	 * Both dates are set to midnight in the default time zone with the 1-based month turned into
	 * Calendar's 0-based one, and the millisecond gap is divided by one day. Example: {2024,3,15}
	 * minus {2024,3,1} gives 14; swapped it gives -14. The calendars are lenient, so {2024,2,30}
	 * counts as March 1.
	 */
	public static int daysBetweenDates(int[] date_info_a, int[] date_info_b) {
		int interval_days = -1;
		GregorianCalendar calendar_a = new GregorianCalendar(date_info_a[0], date_info_a[1] - 1,
				date_info_a[2], 0, 0, 0);
		GregorianCalendar calendar_b = new GregorianCalendar(date_info_b[0], date_info_b[1] - 1,
				date_info_b[2], 0, 0, 0);
		// rounded so that a daylight saving shift does not lose a day
		interval_days = (int) Math.round((calendar_a.getTime().getTime() - calendar_b.getTime().getTime()) / 86400000.0);
		calendar_a = null;
		calendar_b = null;
		return interval_days;
	}

	/**
	 * Only year, month and day of each calendar are used, rebuilt at midnight in the default time
	 * zone, so the time of day and the calendars' own zones do not affect the count.
	 */
	public static int daysBetweenCalendars(Calendar calendar_a, Calendar calendar_b) {
		int interval_days = -1;
		GregorianCalendar __calendar_a = new GregorianCalendar(calendar_a.get(Calendar.YEAR),
				calendar_a.get(Calendar.MONTH), calendar_a.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		GregorianCalendar __calendar_b = new GregorianCalendar(calendar_b.get(Calendar.YEAR),
				calendar_b.get(Calendar.MONTH), calendar_b.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// rounded so that a daylight saving shift does not lose a day
		interval_days = (int) Math.round((__calendar_a.getTime().getTime() - __calendar_b.getTime().getTime()) / 86400000.0);
		__calendar_a = null;
		__calendar_b = null;
		return interval_days;
	}

	/**
	 * Month is 1-based and printed as given. Example: (2024, 3, 5, "/") gives "05/03/2024" under
	 * setting 2 and "03/05/2024" under setting 3; any other setting gives year first,
	 * "2024/03/05".
	 */
	public static String formatDate(int year, int month, int day, String separator) {
		String formatted_date = null;
		switch (ProStatus.getReadingSetting()) {
		case 1: // year, month, day
			formatted_date = String.format("%04d%s%02d%s%02d", year, separator, month, separator,
					day);
			break;
		case 2: // day, month, year
			formatted_date = String.format("%02d%s%02d%s%04d", day, separator, month, separator,
					year);
			break;
		case 3: // month, day, year
			formatted_date = String.format("%02d%s%02d%s%04d", month, separator, day, separator,
					year);
			break;
		default:
			formatted_date = String.format("%04d%s%02d%s%02d", year, separator, month, separator,
					day);
			break;
		}
		return formatted_date;
	}

	/**
	 * Formats month and year, not month and day: "2024. 03" in CJK locales, otherwise the month
	 * name then the year. month indexes the ResourceHelper name arrays directly, the same 1-based
	 * month that formatDateTime gets by adding 1 to Calendar.MONTH.
	 */
	public static String formatMonthDay(boolean shortMonth, int year, int month) {
		String formatted_date = "";
		if (ResourceHelper.isCjk()) {
			formatted_date = String.format("%04d. %02d", year, month);
		} else {
			formatted_date = (shortMonth ? ResourceHelper.shortMonthNames[month]
					: ResourceHelper.monthNames[month])
					+ " " + year;
		}
		return formatted_date;
	}

	/**
	 * 24-hour time: "2024.03.15 09:05" in CJK locales, otherwise "<short month name> 15, 2024
	 * 09:05".
	 */
	public static String formatDateTime(Calendar cal) {
		return ResourceHelper.isCjk() ? String.format("%04d.%02d.%02d %02d:%02d",
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) : String.format(
				"%s %02d, %04d %02d:%02d", ResourceHelper.shortMonthNames[cal.get(Calendar.MONTH) + 1],
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE));
	}

	/**
	 * As formatDateTime with a two-digit year, e.g. "24.03.15 09:05".
	 */
	public static String formatDateTimeShort(Calendar cal) {
		return ResourceHelper.isCjk() ? String.format("%02d.%02d.%02d %02d:%02d",
				cal.get(Calendar.YEAR) % 100, cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE)) : String.format("%s %02d, %02d %02d:%02d",
				ResourceHelper.shortMonthNames[cal.get(Calendar.MONTH) + 1],
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR) % 100,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	/**
	 * Calendar's DAY_OF_WEEK (1 is Sunday, 7 is Saturday) is used as the index into the weekday
	 * name arrays. The instance keeps the current time of day, which does not affect the weekday.
	 */
	public static String formatDateWithWeekday(int year, int month, int day, int options) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		return formatDateWithFlags(year, month, day, day_of_week, options);
	}

	/**
	 * Option bits: 1 short month name (non-CJK only), 2 short weekday name, 4 dot separators, 8
	 * dash separators (4 wins over 8), 16 spaces around the CJK separators; with neither 4 nor 8,
	 * Korean or CJ unit characters follow year, month and day. Example: CJK with options 4|16
	 * gives "2024. 03. 15 " plus the weekday. Non-CJK ignores 4, 8 and 16.
	 */
	public static String formatDateWithFlags(int year, int month, int day, int day_of_week,
			int options) {
		String formatted_date = "";
		if (ResourceHelper.isCjk()) {
			String format = "";
			if ((options & 4) != 0) {
				if ((options & 16) != 0) {
					format = "%04d. %02d. %02d %s";
				} else {
					format = "%04d.%02d.%02d %s";
				}
			} else if ((options & 8) != 0) {
				if ((options & 16) != 0) {
					format = "%04d - %02d - %02d %s";
				} else {
					format = "%04d-%02d-%02d %s";
				}
			} else {
				if (ResourceHelper.isKorean()) {
					if ((options & 16) != 0) {
						format = "%04d년 %02d월 %02d일 %s";
					} else {
						format = "%04d년%02d월%02d일 %s";
					}
				} else if ((options & 16) != 0) {
					format = "%04d年 %02d月 %02d日 %s";
				} else {
					format = "%04d年%02d月%02d日 %s";
				}
			}
			formatted_date = String.format(format, year, month, day, ((options & 2) != 0 ? ResourceHelper.shortDayOfWeekNames[day_of_week] : ResourceHelper.dayOfWeekNames[day_of_week]));
		} else {
			formatted_date = String.format("%s %s %02d, %04d", ((options & 2) != 0 ? ResourceHelper.shortDayOfWeekNames[day_of_week] : ResourceHelper.dayOfWeekNames[day_of_week]), ((options & 1) != 0 ? ResourceHelper.shortMonthNames[month] : ResourceHelper.monthNames[month]), day, year);
		}
		return formatted_date;
	}

	/**
	 * Same option bits as formatDateWithFlags without a weekday, e.g. CJK with options 8 gives
	 * "2024-03-15".
	 */
	public static String formatDateNoName(int year, int month, int day, int option_flags) {
		String formatted_date = "";
		if (ResourceHelper.isCjk()) {
			String format = "";
			if ((option_flags & 4) != 0) {
				if ((option_flags & 16) != 0) {
					format = "%04d. %02d. %02d";
				} else {
					format = "%04d.%02d.%02d";
				}
			} else if ((option_flags & 8) != 0) {
				if ((option_flags & 16) != 0) {
					format = "%04d - %02d - %02d";
				} else {
					format = "%04d-%02d-%02d";
				}
			} else if (ResourceHelper.isKorean()) {
				if ((option_flags & 16) != 0) {
					format = "%04d년 %02d월 %02d일";
				} else {
					format = "%04d년%02d월%02d일";
				}
			} else if ((option_flags & 16) != 0) {
				format = "%04d年 %02d月 %02d日";
			} else {
				format = "%04d年%02d月%02d日";
			}
			formatted_date = String.format(format, year, month, day);
		} else {
			formatted_date = String.format("%s %02d, %04d", ((option_flags & 1) != 0 ? ResourceHelper.shortMonthNames[month]
					: ResourceHelper.monthNames[month]), day, year);
		}
		return formatted_date;
	}

	/**
	 * Same option bits for year and month only, e.g. CJK with options 4 gives "2024.03"; non-CJK
	 * gives the month name then the year.
	 */
	public static String formatYearMonth(int year, int month, int option_flags) {
		String formatted_date = "";
		if (ResourceHelper.isCjk()) {
			String format = "";
			if ((option_flags & 4) != 0) {
				if ((option_flags & 16) != 0) {
					format = "%04d. %02d";
				} else {
					format = "%04d.%02d";
				}
			} else if ((option_flags & 8) != 0) {
				if ((option_flags & 16) != 0) {
					format = "%04d - %02d";
				} else {
					format = "%04d-%02d";
				}
			} else if (ResourceHelper.isKorean()) {
				if ((option_flags & 16) != 0) {
					format = "%04d년 %02d월";
				} else {
					format = "%04d년%02d월";
				}
			} else if ((option_flags & 16) != 0) {
				format = "%04d年 %02d月";
			} else {
				format = "%04d年%02d月";
			}
			formatted_date = String.format(format, year, month);
		} else {
			formatted_date = String.format("%s %04d", ((option_flags & 1) != 0 ? ResourceHelper.shortMonthNames[month]
					: ResourceHelper.monthNames[month]), year);
		}
		return formatted_date;
	}

	/**
	 * truncate returns the same reference when nothing is cut, so the postfix is added only after
	 * a cut: ("abcdef", 3, "...") gives "abc...", while ("abc", 3, "...") gives "abc". The result
	 * can be longer than len by the postfix length.
	 */
	public static String truncateAppend(String str, int len, String postfix) {
		String truncated = truncate(str, len);
		if (truncated != str) {
			str = truncated + postfix;
		}
		return str;
	}

	/**
	 * A null str, a len of 0 or less, or a string no longer than len comes back unchanged.
	 */
	public static String truncate(String str, int len) {
		if (str != null && len > 0 && str.length() > len) {
			str = str.substring(0, len);
		}
		return str;
	}

	/**
	 * Measures growing prefixes with breakText; once one more char no longer increases what fits,
	 * the text is cut at the last fitting length and ellipsized is appended. Example: if 5 chars
	 * fit in width, "abcdefgh" gives "abcde" plus ellipsized. The ellipsis's own width is not
	 * reserved. If the first char alone does not fit, the text is returned unchanged; null text
	 * gives the "none" title string.
	 */
	public static String ellipsizeText(String text, Paint paint, int width, String ellipsized) {
		if (text != null) {
			char[] chars = text.toCharArray();
			int pos = 0;
			for (int i = 1, iend = chars.length; i < iend; i++) {
				int measured_len = paint.breakText(chars, 0, i, width, null);
				if (measured_len == pos) {
					if (pos > 0) {
						text = new String(chars, 0, pos) + ellipsized;
					}
					break;
				} else {
					pos = i;
				}
			}
			chars = null;
		} else {
			text = ResourceHelper.getString(R.string.word_title_none);
		}
		return text;
	}

	/**
	 * Clears lines, then grows each line one char at a time; when adding a char no longer
	 * increases what fits, the previous length becomes a line. Example: "abcdefg" where 3 chars
	 * fit gives "abc", "def", "g" and returns 3. A char too wide for width_limit stops the wrap
	 * with the lines found so far. str must not be null; "" gives 0.
	 */
	public static int wrapTextToVector(String str, Paint paint, int width_limit, Vector lines) {
		int lines_count = 1;

		char[] chars = str.toCharArray();
		if (!lines.isEmpty()) {
			lines.clear();
		}
		int prev_len = 0;
		int line_start = 0;
		// The next step measures one char more than the last fitting length; after a line is
		// emitted prev_len is 0, so measuring restarts with one char at the new line_start.
		for (int line_len = 1; line_start + line_len <= chars.length; line_len = prev_len + 1) {
			int measured_len = paint.breakText(chars, line_start, line_len, width_limit, null);
			if (measured_len == prev_len) {
				if (prev_len <= 0) {
					break;
				}
				lines.add(new String(chars, line_start, prev_len));
				line_start += prev_len;
				if (line_start >= chars.length) {
					break;
				}
				prev_len = 0;
			} else {
				prev_len = line_len;
			}
		}
		// The loop measures the full remainder, so the last line takes prev_len characters to
		// reach the final one.
		if (prev_len > 0) {
			// When the whole text fits on one line, the vector stays empty and 1 is returned, so
			// an empty vector with a result of 1 means str itself is the only line.
			if (line_start == 0 && prev_len == chars.length) {
				return lines_count;
			}
			// the remaining characters form the last line
			lines.add(new String(chars, line_start, prev_len));
		}
		lines_count = lines.size();
		chars = null;

		return lines_count;
	}

	/**
	 * Same measuring as wrapTextToVector, writing into the caller's fixed array. Lines beyond its
	 * capacity are dropped while measuring continues to the end of the text. Returns the number of
	 * slots filled; when all the text fits on one line, slot 0 is set to null and 1 is returned,
	 * so callers draw str itself.
	 */
	public static int wrapTextToArray(String str, Paint paint, int width_limit, String[] lines) {
		int lines_count = 1;

		char[] chars = str.toCharArray();
		int prev_len = 0;
		int current_line = 0;
		int line_start = 0;
		for (int line_len = 1; line_start + line_len <= chars.length; line_len = prev_len + 1) {
			int measured_len = paint.breakText(chars, line_start, line_len, width_limit, null);
			if (measured_len == prev_len) {
				if (prev_len <= 0) {
					break;
				}
				if (current_line < lines.length) {
					lines[current_line++] = new String(chars, line_start, prev_len);
				}
				line_start += prev_len;
				if (line_start >= chars.length) {
					break;
				}
				prev_len = 0;
			} else {
				prev_len = line_len;
			}
		}
		// The last line takes the measured remainder; it is dropped when the array is already full.
		if (prev_len > 0) {
			if (line_start == 0 && prev_len == chars.length) {
				lines[0] = null;
				return lines_count;
			}
			// When the array is already full the last line is dropped, and the count below becomes
			// lines.length.
			if (current_line < lines.length) {
				// the remaining characters form the last line
				lines_count = current_line + 1;
				lines[current_line] = new String(chars, line_start, prev_len);
				return lines_count;
			}
		}

		lines_count = current_line;
		chars = null;

		return lines_count;
	}

	/**
	 * Returns the value of the char at char_pos when it is a digit, e.g. ("a7", 1, -1) gives 7. A
	 * null str, a non-digit char or an out-of-range index, whose exception is caught, gives
	 * if_null. The do-while only serves the break.
	 */
	public static int getDigitAt(String str, int char_pos, int if_null) {
		int digit = if_null;
		do {
			try {
				if (str != null) {
					char c = str.charAt(char_pos);
					if (Character.isDigit(c)) {
						digit = c - 48; // '0'
						break;
					}
				}
			} catch (Exception ex) {
			}
			break;
		} while (true);
		return digit;
	}

	/**
	 * Integer.parseInt does not trim, so " 5" gives default_value; "+5" and "-5" parse, and a
	 * value beyond int range or a decimal such as "1.5" gives default_value.
	 */
	public static int parseIntOrDefault(String sz, int default_value) {
		int parsed_value;
		if (sz != null) {
			try {
				parsed_value = Integer.parseInt(sz);
			} catch (Exception ex) {
				parsed_value = default_value;
			}
		} else {
			parsed_value = default_value;
		}
		return parsed_value;
	}

	/**
	 * Same rules as parseIntOrDefault over the long range.
	 */
	public static long parseLongOrDefault(String sz, long default_value) {
		long parsed_value;
		if (sz != null) {
			try {
				parsed_value = Long.parseLong(sz);
			} catch (Exception ex) {
				parsed_value = default_value;
			}
		} else {
			parsed_value = default_value;
		}
		return parsed_value;
	}

	/**
	 * Double.parseDouble trims surrounding white space and accepts forms such as "1e3" and "NaN";
	 * anything else, or null, gives default_value.
	 */
	public static double parseDoubleOrDefault(String sz, double default_value) {
		double parsed_value;
		if (sz != null) {
			try {
				parsed_value = Double.parseDouble(sz);
			} catch (Exception ex) {
				parsed_value = default_value;
			}
		} else {
			parsed_value = default_value;
		}
		return parsed_value;
	}

	/**
	 * An already closed cursor is left alone, and an SQLException from close is swallowed; other
	 * exceptions still propagate.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			if (!cursor.isClosed()) {
				try {
					cursor.close();
				} catch (SQLException sqlex) {
				}
			}
		}
	}

	/**
	 * Null is skipped; a failing close prints its stack trace instead of throwing.
	 */
	public static void closeChannel(FileChannel channel) {
		if (channel != null) {
			try {
				channel.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Null is skipped; a failing close prints its stack trace instead of throwing.
	 */
	public static void closeReader(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Null is skipped; a failing close prints its stack trace instead of throwing.
	 */
	public static void closeStream(InputStream io_stream) {
		if (io_stream != null) {
			try {
				io_stream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Null is skipped; a failing close prints its stack trace instead of throwing.
	 */
	public static void closeOutputStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * An interruption ends the sleep early and is swallowed, and InterruptedException has already
	 * cleared the thread's interrupt status; a negative millis throws inside and is swallowed too,
	 * so the call returns at once.
	 */
	public static void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	/**
	 * Registers a KeyboardVisibilityListener on the view's tree, so each global layout pass
	 * reaches it for as long as it stays registered.
	 */
	public static void onLayoutReady(View view, Runnable onReady, Runnable onLostFocus) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
		new KeyboardVisibilityListener(view, onReady, onLostFocus));
	}

	/**
	 * toggleSoftInput flips the current state, so if the keyboard is already up this call hides
	 * it.
	 */
	public static InputMethodManager showKeyboard(Context ctx) {
		InputMethodManager im = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		return im;
	}

	/**
	 * Delay 0 takes the immediate SHOW_FORCED path in showSoftKeyboardAfter.
	 */
	public static InputMethodManager showSoftKeyboard(Activity activity, EditText command_edit) {
		return showSoftKeyboardAfter(activity, command_edit, 0L);
	}

	/**
	 * Shows the keyboard now and schedules ShowKeyboardTask 200 ms later on a new Timer's
	 * background thread.
	 */
	public static InputMethodManager showSoftKeyboardWithTimer(Activity activity, EditText edit) {
		InputMethodManager imm = showSoftKeyboard(activity, edit);

		ShowKeyboardTask task = new ShowKeyboardTask(activity, edit);
		Timer timer = new Timer();
		timer.schedule(task, 200L);

		task = null;
		timer = null;

		return imm;
	}

	/**
	 * With a delay, the Handler is bound to the calling thread's Looper, so this path must run on
	 * a thread that has one, such as the main thread; the runnable gets edit even when it is null.
	 * Without a delay a null edit shows nothing.
	 */
	public static InputMethodManager showSoftKeyboardAfter(Context ctx, EditText edit,
			long delay_millis) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (delay_millis > 0L) {
			Handler handler = new Handler();
			handler.postDelayed(new ShowKeyboardRunnable(edit, imm), delay_millis);
			handler = null;
		} else if (edit != null) {
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		}
		return imm;
	}

	/**
	 * With an edit, the keyboard is hidden for that field's window; without one, the toggle uses
	 * HIDE_IMPLICIT_ONLY. A null ctx does nothing.
	 */
	public static void hideSoftKeyboard(Context ctx, EditText edit) {
		if (ctx != null) {
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (edit != null) {
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			} else {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}
	}

	/**
	 * Only the first enabled field that has focus is handled, since only one field holds focus at
	 * a time.
	 */
	public static void hideFocusedKeyboard(Activity activity, EditText[] edits) {
		if (edits != null) {
			for (int i = 0; i < edits.length; i++) {
				if (edits[i] != null && edits[i].isEnabled() && edits[i].isFocused()) {
					DateUtils.hideSoftKeyboard(activity, edits[i]);
					break;
				}
			}
		}
	}

	/**
	 * Locale(lang) carries only a language, so any country part is dropped. The JVM default locale
	 * and the app Resources both change; the fresh Configuration leaves its other fields at their
	 * defaults. Failure is logged and gives false, and a null lang gives false.
	 */
	public static boolean setLocale(String lang) {
		if (lang != null) {
			try {
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				Resources resources = ResourceHelper.getResources();
				resources.updateConfiguration(config, resources.getDisplayMetrics());
				resources = null;
				config = null;
				locale = null;
				return true;
			} catch (Exception ex) {
				ErrorLogger.logException(ex);
			}
		}
		return false;
	}

	// Names the callers use for the methods above.

	public static int parseInt(String sz, int default_value) {
		return parseIntOrDefault(sz, default_value);
	}

	public static int toInt(String sz, int default_value) {
		return parseIntOrDefault(sz, default_value);
	}

	public static long parseLong(String sz, long default_value) {
		return parseLongOrDefault(sz, default_value);
	}

	public static double parseDouble(String sz, double default_value) {
		return parseDoubleOrDefault(sz, default_value);
	}

	public static boolean isEmpty(String str) {
		return isStringEmpty(str);
	}

	public static boolean isBlank(String str) {
		return isStringBlank(str);
	}

	public static String getText(TextView view) {
		return getTextOrNull(view);
	}

	public static String textOf(TextView view) {
		return getTextOrNull(view);
	}

	public static String readText(TextView view) {
		return getTextOrNull(view);
	}

	public static boolean isEqual(String str1, String str2, boolean noRefValue) {
		return equalsOrDefault(str1, str2, noRefValue);
	}

	public static boolean isSame(String str1, String str2, boolean noRefValue) {
		return equalsOrDefault(str1, str2, noRefValue);
	}

	public static boolean stringEquals(String str1, String str2, boolean noRefValue) {
		return equalsOrDefault(str1, str2, noRefValue);
	}

	public static ArrayList split(String str, String delimiter) {
		return splitToList(str, delimiter);
	}

	public static void close(Cursor cursor) {
		closeCursor(cursor);
	}

	public static void recycle(Cursor cursor) {
		closeCursor(cursor);
	}

	/** Closes a stream, reader, channel or cursor; a null or a failing close is ignored. */
	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ex) {
			}
		}
	}

	public static void hideKeyboard(Context ctx, EditText edit) {
		hideSoftKeyboard(ctx, edit);
	}

	public static void hideKeyboard(Context ctx) {
		hideSoftKeyboard(ctx, null);
	}

	public static void closeKeyboard(Context ctx) {
		hideSoftKeyboard(ctx, null);
	}

	public static void hideKeyboard(Activity activity, EditText[] edits) {
		hideFocusedKeyboard(activity, edits);
	}

	public static InputMethodManager showKeyboard(Activity activity, EditText edit) {
		return showSoftKeyboard(activity, edit);
	}

	public static InputMethodManager showKeyboardDelayed(Context ctx, EditText edit, long delay_millis) {
		return showSoftKeyboardAfter(ctx, edit, delay_millis);
	}

	public static String ellipsize(String text, Paint paint, int width, String ellipsized) {
		return ellipsizeText(text, paint, width, ellipsized);
	}

	public static String ellipsize(String str, int len, String postfix) {
		return truncateAppend(str, len, postfix);
	}

	public static int wrapText(String str, Paint paint, int width_limit, String[] lines) {
		return wrapTextToArray(str, paint, width_limit, lines);
	}

	public static int wrapText(String str, Paint paint, int width_limit, Vector lines) {
		return wrapTextToVector(str, paint, width_limit, lines);
	}

	public static String formatCoordinate(double degrees) {
		return formatDegrees(degrees);
	}

	public static double toDegrees(int microDegrees) {
		return fromMicroDegrees(microDegrees);
	}

	public static String formatSize(long filesize) {
		return formatFileSize(filesize);
	}

	public static int daysBetween(int date_packed_a, int date_packed_b) {
		return daysBetweenPacked(date_packed_a, date_packed_b);
	}

	public static int toKey(int year, int month, int day) {
		return packDate(year, month, day);
	}

	public static int pack(int year, int month, int day) {
		return packDate(year, month, day);
	}

	public static int toDateValue(int year, int month, int day) {
		return packDate(year, month, day);
	}

	public static int toDayNumber(int year, int month, int day) {
		return packDate(year, month, day);
	}

	public static int toDateNumber(int year, int month, int day) {
		return packDate(year, month, day);
	}

	/**
	 * Same arithmetic as packDate: (9, 5, 30) gives 90530.
	 */
	public static int toTimeValue(int hour, int minute, int second) {
		return packDate(hour, minute, second);
	}

	public static int[] unpack(int date_packed) {
		return unpackDate(date_packed);
	}

	public static int[] splitKey(int date_packed) {
		return unpackDate(date_packed);
	}

	public static int[] splitDate(int date_packed) {
		return unpackDate(date_packed);
	}

	public static int[] splitDateKey(int date_packed) {
		return unpackDate(date_packed);
	}

	/**
	 * 90530 gives {9, 5, 30}; midnight packs to 0, which also unpacks as {0, 0, 0}.
	 */
	public static int[] splitTime(int time_packed) {
		return unpackDate(time_packed);
	}

	public static int[] toDateParts(int date_packed) {
		return unpackDate(date_packed);
	}

	public static int[] toDateArray(int date_packed) {
		return unpackDate(date_packed);
	}

	public static boolean arrayEquals(int[] array1, int[] array2) {
		return intArrayContentEquals(array1, array2);
	}

	public static void fillArray(int[] array, int value) {
		fillIntArray(array, value);
	}

	public static int[] newFilledArray(int arraySize, int initialValue) {
		return filledIntArray(arraySize, initialValue);
	}

	public static String toHex(byte[] bytes) {
		return toHexString(bytes);
	}

	public static String mask(String str) {
		return maskString(str);
	}

	public static int digitAt(String str, int char_pos, int if_null) {
		return getDigitAt(str, char_pos, if_null);
	}

	public static int getDigit(String str, int char_pos, int if_null) {
		return getDigitAt(str, char_pos, if_null);
	}

	public static int parseDigit(String str, int char_pos, int if_null) {
		return getDigitAt(str, char_pos, if_null);
	}

	public static void sleep(long millis) {
		sleepQuietly(millis);
	}

	public static void vibrate(Context ctx, long milliseconds) {
		vibrate2(ctx, milliseconds);
	}

	public static void copyText(Context ctx, String str, int message_res_id) {
		copyToClipboardRes(ctx, str, message_res_id);
	}

	public static void createShortcut(Context ctx, String title, int memodb_id) {
		addMemoShortcut(ctx, title, memodb_id);
	}

	/** Other name of intArraysEqualNullSafe (date pickers compare their int[] dates). */
	public static boolean isSame(int[] array1, int[] array2) {
		return intArraysEqualNullSafe(array1, array2);
	}

	/** Moves input focus to the field and shows the soft keyboard for it. */
	public static void focusEditText(Context ctx, EditText edit) {
		if (edit != null) {
			edit.requestFocus();
			// A delay of 0 takes the immediate SHOW_FORCED path.
			showSoftKeyboardAfter(ctx, edit, 0);
		}
	}

	// Names the TextUtil callers use (TextUtil was this class under another name).

	public static int getNetworkType(Context ctx) {
		return getNetworkTypes(ctx);
	}

	public static String getVersionName(Context ctx) {
		return getAppVersionName(ctx);
	}

	public static int splitLines(String str, Paint paint, int width_limit, String[] lines) {
		return wrapTextToArray(str, paint, width_limit, lines);
	}

	public static void hideSoftInput(Context ctx) {
		hideSoftKeyboard(ctx, null);
	}

	public static Intent createIntent(Context ctx, String className) {
		return ActivityLauncher.createIntentForClassName(ctx, className);
	}

	/**
	 * Solar date for a header line. width 0 gives the long form with the weekday
	 * (formatDateWithWeekday); 10 gives digits with a four-digit year and 8 with a two-digit year,
	 * in the order of style (1 year-month-day, 2 day-month-year, 3 month-day-year), e.g. 10 and
	 * style 1 give "2024.03.15", 8 and style 2 give "15.03.24".
	 */
	public static String formatSolarDate(int year, int month, int day, int style, int width) {
		if (width <= 0) {
			// Option 16 asks for spaces between the parts in the CJK forms; bits 1 and 2 are
			// clear, so month and weekday names are full-length.
			return formatDateWithWeekday(year, month, day, 16);
		}
		return formatDigits(year, month, day, style, width);
	}

	/**
	 * Lunar date (year, month and day of the lunar calendar, as CalendarUtils.toLunarDate gives
	 * them) in the date order setting. A lunar date has no weekday of its own, so width 0 gives the
	 * long form without one (formatDateNoName); 10 and 8 give digits as in formatSolarDate.
	 */
	public static String formatLunarDate(int year, int month, int day, int width) {
		if (width <= 0) {
			return formatDateNoName(year, month, day, 16);
		}
		// The order comes from the reading setting, not from a passed style.
		return formatDigits(year, month, day, ProStatus.getReadingSetting(), width);
	}

	/**
	 * A width below 10 gives a two-digit year, and any style other than 2 or 3 puts the year
	 * first. Example: (2024, 3, 15, 3, 8) gives "03.15.24".
	 */
	private static String formatDigits(int year, int month, int day, int style, int width) {
		String yearText = width < 10 ? String.format("%02d", year % 100) : String.format("%04d", year);
		switch (style) {
		case 2: // day, month, year
			return String.format("%02d.%02d.%s", day, month, yearText);
		case 3: // month, day, year
			return String.format("%02d.%02d.%s", month, day, yearText);
		default: // year, month, day
			return String.format("%s.%02d.%02d", yearText, month, day);
		}
	}

	// Other names of the methods above that screens call.

	/** Asks for the memory of a large picture just loaded or drawn to be given back. */
	public static void clear() {
		runGc();
	}

	public static void onCalendarEventAdded() {
		runGc();
	}

	/** Days of the period from start to end, both counted (end and start are {year, month, day}). */
	public static int countDays(int[] end_date, int[] start_date) {
		// Adds 1 so both ends count: the same day gives 1, and {2024,3,15} against {2024,3,1}
		// gives 15.
		return daysBetweenDates(end_date, start_date) + 1;
	}

	public static void createShortcut(Context ctx, String title, int tagdb_id, int icon_res) {
		addTagShortcut(ctx, title, tagdb_id, icon_res);
	}

	public static String formatDate(int year, int month, int day, int day_of_week, int options) {
		return formatDateWithFlags(year, month, day, day_of_week, options);
	}

	public static String formatDate(int year, int month, int day, int options) {
		return formatDateWithWeekday(year, month, day, options);
	}

	public static String formatShortDateTime(Calendar cal) {
		return formatDateTimeShort(cal);
	}

	public static void showNotificationIcon(Context ctx, int action) {
		showConfigNotification(ctx, action);
	}

	public static void hideNotificationIcon(Context ctx) {
		cancelConfigNotification(ctx);
	}

	/** True for a string with something other than white space. */
	public static boolean isValid(String str) {
		return !isStringBlank(str);
	}

	public static boolean isValidText(String str) {
		return isValid(str);
	}

	public static String normalizeText(String str) {
		return trimToNull(str);
	}

	/** A packed date (yyyymmdd) as {year, month, day}; null when no date is set (0 or less). */
	public static int[] parseDate(int date_packed) {
		return date_packed > 0 ? unpackDate(date_packed) : null;
	}

	public static int toDateString(int year, int month, int day) {
		return packDate(year, month, day);
	}

	public static double parseTemperature(String sz, double default_value) {
		return parseDoubleOrDefault(sz, default_value);
	}

	public static int parseHumidity(String sz, int default_value) {
		return parseIntOrDefault(sz, default_value);
	}

	/**
	 * Frees what this class holds for a screen that is being released. DateUtils keeps no
	 * per-screen resources, so there is nothing to free.
	 */
	public static void release(Context ctx, Object view, Object extra) {
	}

	public static InputMethodManager showSoftKeyboard(Context ctx, EditText edit, long delay_millis) {
		return showSoftKeyboardAfter(ctx, edit, delay_millis);
	}

	/** The text with markup tags (<...>) taken out; null stays null. */
	public static String stripTags(String str) {
		// Each <...> run is removed, so "a<b>c</b>" gives "ac"; a "<" with no closing ">" stays,
		// and entities such as &amp; are left as they are.
		return str != null ? str.replaceAll("<[^>]*>", "") : null;
	}

	public static int daysBetween(int[] date_info_a, int[] date_info_b) {
		return daysBetweenDates(date_info_a, date_info_b);
	}

	public static String formatYearMonth(boolean shortMonth, int year, int month) {
		// Forwards to formatMonthDay, which gives month and year, e.g. the month name then "2024".
		return formatMonthDay(shortMonth, year, month);
	}
}
