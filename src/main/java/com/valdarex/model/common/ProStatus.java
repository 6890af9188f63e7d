/*
 * Holds process-wide values in static fields. refresh recomputes today's date, under many aliased
 * names, together with the date-order setting. The edition, the app name and the display settings
 * are computed on each call from a context: the one init stored when the main screen registered,
 * otherwise ResourceHelper's. Preferences must exist before refresh for the stored date order to
 * apply; until then style stays 1. The permission arrays are constants, and each alias shares one
 * array object.
 */
package com.valdarex.model.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

/**
 * Process-wide state: today's date in the forms callers use, the edition (pro for the
 * com.valdarex.amznpro package), the date/time display settings and the permission sets the
 * screens ask for. Also stands for ConfigInfo, AppConfig and Globals.
 * Today's values are set when the class loads and again on each load()/refresh().
 */
public final class ProStatus {

	/**
	 * isPro compares the running package name with this exactly; any other package, or no context
	 * at all, counts as the regular edition.
	 */
	public static final String PRO_PACKAGE = "com.valdarex.amznpro";

	/** Version of the "cancel without saving" notice; the editor shows it once per version. */
	public static final int NOTICE_VERSION = 1;

	/** 16-byte AES key that PassCode and WomanUser encrypt their codes with. */
	public static final byte[] encodedBytes = {
		0x3c, 0x71, 0x0e, 0x5a, (byte) 0x92, 0x27, 0x4d, (byte) 0xe8,
		0x16, (byte) 0xb3, 0x68, 0x05, (byte) 0xd1, 0x7f, 0x2a, (byte) 0xc4 };

	/** Mimetype endings that mark an attached file as a document. */
	public static final String[] docExtensions = { "pdf", "msword", "rtf", "vnd.ms-excel",
		"vnd.ms-powerpoint", "document", "sheet", "presentation", "hwp", "haansofthwp",
		"vnd.oasis.opendocument.text" };

	// Permission sets.
	public static final String[] calendarPermissions = { Manifest.permission.READ_CALENDAR,
		Manifest.permission.WRITE_CALENDAR };
	/**
	 * Write first, then read. The aliases below are this same array object, so a caller writing
	 * into one changes them all.
	 */
	public static final String[] STORAGE_PERMISSIONS = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	public static final String[] storagePermissions = STORAGE_PERMISSIONS;
	public static final String[] savePermissions = STORAGE_PERMISSIONS;
	public static final String[] PERMISSION_STORAGE = STORAGE_PERMISSIONS;
	public static final String[] PERMISSIONS_STORAGE = STORAGE_PERMISSIONS;
	public static final String[] readStoragePermissions = {
		Manifest.permission.READ_EXTERNAL_STORAGE };
	public static final String[] photoReadPermissions = readStoragePermissions;
	public static final String[] READ_PHOTO_PERMISSION = readStoragePermissions;
	public static final String[] PermissionTypeStorageRead = readStoragePermissions;
	/**
	 * Recording asks for both storage permissions as well, in its own array rather than sharing
	 * STORAGE_PERMISSIONS.
	 */
	public static final String[] recordPermissions = { Manifest.permission.RECORD_AUDIO,
		Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	public static final String[] PERMISSION_RECORD = recordPermissions;
	public static final String[] cameraPermissions = { Manifest.permission.CAMERA };
	public static final String[] PERMISSION_CAMERA = cameraPermissions;
	public static final String[] CAMERA_PERMISSION = cameraPermissions;
	public static final String[] PERMISSIONS_CAMERA = cameraPermissions;
	public static final String[] locationPermissions = {
		Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	public static final String[] PERMISSION_LOCATION = locationPermissions;
	public static final String[] PERMISSION_CONTACTS = { Manifest.permission.READ_CONTACTS };

	// Today. Months are 1-based; day of week is Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday).
	public static int year, todayYear, currentYear;
	/**
	 * Each alias group is assigned together in refresh; month runs 1 to 12 because of the +1
	 * there.
	 */
	public static int month, todayMonth, currentMonth;
	public static int day, dayOfMonth, todayDay, currentDay;
	public static int dayOfWeek, todayDayOfWeek, dayIndex;
	/** yyyymmdd, e.g. 20240315 (DateUtils.packDate). */
	public static int dayNumber, today, todayDate;
	/** Calendar.DAY_OF_YEAR. */
	public static int dayOfYear, todayDayNumber;
	/** yyyymm, e.g. 202403. */
	public static int dateValue;
	/** Date order setting (see getReadingSetting), read on each refresh. */
	public static int style = 1;

	// Set by the main screen (init) and by each screen's ResourceHelper.initResources.
	public static Activity activity;
	public static Class<?> mainActivityClass;
	public static Context appContext;

	// Preference keys of the display settings.
	static final String KEY_DATE_ORDER = "date_format_order";
	static final String KEY_TIME_FORMAT = "time_format_type";
	static final String KEY_DIARY_MODE = "diary_option";
	static final String KEY_NOTEBOOK = "evernote_notebook_name";

	static {
		// Runs refresh at class load, so the date fields are set before first use.
		refresh();
	}

	private ProStatus() {
	}

	/** Recomputes today's values from the clock. */
	public static synchronized void refresh() {
		// A new Calendar in the default time zone, read once: the values stay as of this call and
		// do not roll over at midnight until refresh runs again.
		Calendar cal = Calendar.getInstance();
		year = todayYear = currentYear = cal.get(Calendar.YEAR);
		month = todayMonth = currentMonth = cal.get(Calendar.MONTH) + 1;
		day = dayOfMonth = todayDay = currentDay = cal.get(Calendar.DAY_OF_MONTH);
		dayOfWeek = todayDayOfWeek = dayIndex = cal.get(Calendar.DAY_OF_WEEK);
		// On 15 March 2024: 2024*10000 + 3*100 + 15 = 20240315, and dateValue below becomes
		// 202403.
		dayNumber = today = todayDate = year * 10000 + month * 100 + day;
		dayOfYear = todayDayNumber = cal.get(Calendar.DAY_OF_YEAR);
		dateValue = year * 100 + month;
		style = Preferences.getPreferences() != null ? getReadingSetting() : 1;
	}

	public static void load() {
		refresh();
	}

	/** The main screen registers itself and its class (the pro main screen calls this). */
	public static void init(Activity main, Class<?> mainClass) {
		// A null main clears activity and mainActivityClass but leaves appContext as it was.
		activity = main;
		mainActivityClass = mainClass;
		if (main != null) {
			appContext = main.getApplicationContext();
		}
	}

	/** True for the pro edition, the package com.valdarex.amznpro. */
	public static boolean isPro() {
		Context ctx = context();
		// With no context from either source the result is false, never an exception.
		return ctx != null && PRO_PACKAGE.equals(ctx.getPackageName());
	}

	public static boolean isAmazonPro() {
		return isPro();
	}

	/** The app's label as the system shows it. */
	public static String getAppName() {
		Context ctx = context();
		if (ctx == null) {
			// Empty rather than null when no context is known, so callers can use the result
			// directly.
			return "";
		}
		ApplicationInfo info = ctx.getApplicationInfo();
		return String.valueOf(info.loadLabel(ctx.getPackageManager()));
	}

	/** Date order: 1 year-month-day (default), 2 day-month-year, 3 month-day-year. */
	public static int getReadingSetting() {
		int order = Preferences.getInt(KEY_DATE_ORDER, 1);
		// Stored values outside 1 to 3 fall back to 1: a stored 0 or 4 reads as year-month-day.
		return order >= 1 && order <= 3 ? order : 1;
	}

	public static int getDateFormat() {
		return getReadingSetting();
	}

	/** Clock: 1 the 12-hour clock, 2 the 24-hour clock (default: the system's choice). */
	public static int getTimeFormat() {
		Context ctx = context();
		// With no context the default is 2, the 24-hour clock; with one, the system setting picks
		// the default. A stored value is returned unchecked.
		boolean is24 = ctx == null || android.text.format.DateFormat.is24HourFormat(ctx);
		return Preferences.getInt(KEY_TIME_FORMAT, is24 ? 2 : 1);
	}

	public static int getType() {
		return getTimeFormat();
	}

	/** Diary weather/emotion display: 1 both (default), 2 weather only, 3 neither. */
	public static int getDiaryMode() {
		return Preferences.getInt(KEY_DIARY_MODE, 1);
	}

	public static int getLayoutSetting() {
		return getDiaryMode();
	}

	/** Name of the Evernote notebook that exports go to (default: the app's name). */
	public static String getNotebookName() {
		String name = Preferences.getString(KEY_NOTEBOOK, null);
		// An empty stored name counts as unset and falls back to the app label, which is itself
		// empty when no context is known.
		return name != null && name.length() > 0 ? name : getAppName();
	}

	private static Context context() {
		// The application context captured by init comes first, then ResourceHelper's; every
		// caller here null-checks the result.
		if (appContext != null) {
			return appContext;
		}
		return ResourceHelper.getContext();
	}
}
