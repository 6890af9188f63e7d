/*
 * Holds the app's Context and Resources in static fields so any code can read strings, arrays,
 * dimensions, colours and images without a context. setResources does the start-up work: it stores
 * the resources, switches them to the saved language, fills DisplayUtils and loads the day and
 * month names. The many no-argument init-like methods only reload those names. Drawables are
 * shared and counted per id, bitmaps are decoded fresh on each call, and the locale and screen
 * predicates read the current configuration every time.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static holder of the app's Context and Resources: strings, arrays, images and dimensions by
 * id, locale and screen predicates, the localised day and month names, date patterns, and small
 * caches (drawables by id, objects by key). Also stands for FeatureFlags (model.Utils, util,
 * utils).
 * init / setResources / initResources must run before screens load: they also fill DisplayUtils,
 * whose fields the screens' static initialisers read.
 */
public final class ResourceHelper {

	/** Day names indexed by Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday); index 0 is "". */
	public static String[] dayOfWeekNames, weekdayNames, WEEKDAY_NAMES, localWeekdayNames;
	/**
	 * Short day names, loaded together with the full names on each reloadLocale.
	 */
	public static String[] shortDayOfWeekNames;
	/** English day names, same indexing, whatever the locale. */
	public static String[] englishWeekdayNames;
	/** Month names indexed by month number 1..12; index 0 is "". */
	public static String[] monthNames, shortMonthNames;
	/** Names the gallery rows label dates with (the short month names). */
	public static String[] resourceNames;

	/**
	 * Set only by initResources, and null until the first screen has called it.
	 */
	private static Context context;
	private static Resources resources;

	/**
	 * drawables and drawableRefs share keys: an id is in both while at least one loadDrawable has
	 * not yet been matched by a releaseDrawable.
	 */
	private static final HashMap<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();
	private static final HashMap<Integer, Integer> drawableRefs = new HashMap<Integer, Integer>();
	/**
	 * Keyed objects shared between screens, kept until they are removed or resetCache runs.
	 */
	private static final HashMap<String, Object> objects = new HashMap<String, Object>();
	/** Shared decode buffer while a batch of images is decoded (allocateBuffer/releaseBuffer). */
	private static byte[] decodeBuffer;

	private ResourceHelper() {
	}

	// ---- lifecycle ----

	/** Each screen's onCreate: keeps its context, applies the chosen language, fills the caches. */
	public static void initResources(Context ctx) {
		// A null context changes nothing, so the earlier state stays.
		if (ctx == null) {
			return;
		}
		Context app = ctx.getApplicationContext();
		// The application context is kept when there is one, so that the static field does not
		// hold on to a closing activity.
		context = app != null ? app : ctx;
		ProStatus.appContext = context;
		if (ctx instanceof Activity) {
			ProStatus.activity = (Activity) ctx;
		}
		// Preferences must be ready before setResources, because its language step reads the saved
		// language from them.
		Preferences.init(context);
		setResources(ctx.getResources());
	}

	public static void init(Resources res) {
		setResources(res);
	}

	/** Takes the resources, applies the language chosen in the settings, reloads names. */
	public static synchronized void setResources(Resources res) {
		if (res == null) {
			return;
		}
		// Order matters here. The field is set first because applySavedLanguage updates it, and
		// the language is applied before DisplayUtils and the names are loaded, so both see the
		// chosen locale.
		resources = res;
		applySavedLanguage();
		DisplayUtils.init(res);
		reloadLocale();
	}

	/** Reloads everything that depends on the language (after a language change). */
	public static synchronized void reloadLocale() {
		Resources res = getResources();
		// All four names point to one shared array, so writing an element through any of them
		// changes what the others see.
		dayOfWeekNames = weekdayNames = WEEKDAY_NAMES = localWeekdayNames =
				res.getStringArray(ResourceIds.dw_num2text);
		shortDayOfWeekNames = res.getStringArray(ResourceIds.simple_dw_num2text);
		monthNames = res.getStringArray(ResourceIds.month_num2text1);
		shortMonthNames = resourceNames = res.getStringArray(ResourceIds.month_num2text2);
		// getWeekdays gives eight entries: an empty one at index 0, then Sunday to Saturday at
		// their Calendar.DAY_OF_WEEK numbers.
		englishWeekdayNames = DateFormatSymbols.getInstance(Locale.ENGLISH).getWeekdays();
	}

	/**
	 * This method and the no-argument methods below only reload the names. None of them reapplies
	 * the saved language or touches DisplayUtils or the caches.
	 */
	public static void init() {
		reloadLocale();
	}

	public static void initialize() {
		reloadLocale();
	}

	public static void prepare() {
		reloadLocale();
	}

	public static void refresh() {
		reloadLocale();
	}

	public static void prepareStrings() {
		reloadLocale();
	}

	public static void loadIcons() {
		reloadLocale();
	}

	public static void loadColors() {
		reloadLocale();
	}

	public static void prepareColors() {
		reloadLocale();
	}

	/** Drops the cached drawables and objects. */
	public static synchronized void resetCache() {
		// Holders of a drawable keep their reference. After the clear, a release for that id finds
		// no count and has nothing to remove.
		drawables.clear();
		drawableRefs.clear();
		objects.clear();
	}

	public static void release() {
		resetCache();
		// Also drops the shared decode buffer, so later decodes run without it until
		// allocateBuffer is called again.
		decodeBuffer = null;
	}

	public static synchronized void allocateBuffer() {
		if (decodeBuffer == null) {
			// Created once and kept until it is released, so a second call keeps the existing
			// buffer.
			decodeBuffer = new byte[16 * 1024];
		}
	}

	public static synchronized void releaseBuffer() {
		decodeBuffer = null;
	}

	public static Context getContext() {
		return context;
	}

	/** The app's resources; the system's until init has run. */
	public static Resources getResources() {
		// Resources.getSystem holds only the framework's resources, so an app id looked up before
		// init throws NotFoundException.
		return resources != null ? resources : Resources.getSystem();
	}

	public static Locale getLocale() {
		Configuration config = getResources().getConfiguration();
		Locale locale = config != null ? config.locale : null;
		// Falls back to the JVM default locale when the configuration has none.
		return locale != null ? locale : Locale.getDefault();
	}

	/** The language the user picked in the settings ("locale_langcode"), if any, is applied. */
	private static void applySavedLanguage() {
		// Before Preferences holds a store, no saved language is looked at.
		String lang = Preferences.getPreferences() != null ? Preferences.getString("locale_langcode", null) : null;
		// An empty or missing choice, or one already in effect, leaves the configuration
		// untouched.
		if (lang == null || lang.length() == 0 || lang.equals(getLocale().getLanguage())) {
			return;
		}
		Locale locale = new Locale(lang);
		// The default locale is switched too, so String.format and DateFormatSymbols calls made
		// without a locale follow the choice.
		Locale.setDefault(locale);
		// A copy is edited and handed to updateConfiguration, which applies it to these resources
		// with the current display metrics.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	// ---- object cache ----

	public static synchronized Object getObject(String key) {
		return objects.get(key);
	}

	public static synchronized void putObject(String key, Object value) {
		objects.put(key, value);
	}

	public static synchronized Object removeObject(String key) {
		return objects.remove(key);
	}

	public static void releaseResource(String key) {
		removeObject(key);
	}

	// ---- strings and arrays ----

	public static String getString(int id) {
		return getResources().getString(id);
	}

	/** The string, or defValue for id 0 or an id with no string. */
	public static String getStringOrDefault(int id, String defValue) {
		if (id == 0) {
			return defValue;
		}
		try {
			return getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			return defValue;
		}
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	/** Item index of a string array, or null when the array has no such item. */
	public static String getArrayItem(int arrayId, int index) {
		String[] items = getStringArray(arrayId);
		// Negative or too-large indices give null. E.g. for a three-item array, index 3 and index
		// -1 both return null.
		return index >= 0 && index < items.length ? items[index] : null;
	}

	public static String getStringArrayItem(int arrayId, int index) {
		return getArrayItem(arrayId, index);
	}

	/** Integers of an array: the resource id of each referencing item, else its integer. */
	public static int[] getIntArray(int arrayId) {
		TypedArray array = getResources().obtainTypedArray(arrayId);
		try {
			int[] values = new int[array.length()];
			TypedValue value = new TypedValue();
			for (int i = 0; i < values.length; i++) {
				// Example: an item @drawable/x yields that drawable's id and an item 12 yields 12.
				// The integer range also covers hex, boolean and colour values, and an item of any
				// other type goes to getInt with 0 as its default.
				int ref = array.getResourceId(i, 0);
				if (ref != 0) {
					values[i] = ref;
				} else if (array.getValue(i, value) && value.type >= TypedValue.TYPE_FIRST_INT
						&& value.type <= TypedValue.TYPE_LAST_INT) {
					values[i] = value.data;
				} else {
					values[i] = array.getInt(i, 0);
				}
			}
			return values;
		} finally {
			// Recycled in finally, so the TypedArray is given back even when reading an item
			// throws.
			array.recycle();
		}
	}

	/** Resource ids of an array's items; an item that references nothing gives defId. */
	public static int[] getResourceIdArray(int arrayId, int defId) {
		TypedArray array = getResources().obtainTypedArray(arrayId);
		try {
			int[] ids = new int[array.length()];
			for (int i = 0; i < ids.length; i++) {
				// Items that are not references, such as plain numbers or strings, become defId.
				ids[i] = array.getResourceId(i, defId);
			}
			return ids;
		} finally {
			array.recycle();
		}
	}

	public static int[] getIdArray(int arrayId, int defId) {
		return getResourceIdArray(arrayId, defId);
	}

	/** A raw resource as UTF-8 text. */
	public static String readRawText(int rawId) {
		InputStream in = getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.w("ResourceHelper", "raw resource " + rawId, e);
			// A read failure is logged and gives null. A rawId with no resource throws from
			// openRawResource, before this try is reached.
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---- images ----

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	/** A drawable shared by every holder of id, until each has called releaseDrawable(id). */
	public static synchronized Drawable loadDrawable(int id) {
		// Loaded only on the first request. Later requests for the same id return the same
		// Drawable instance, so its state, such as bounds or alpha, is shared by all holders.
		Drawable d = drawables.get(id);
		if (d == null) {
			d = getDrawable(id);
			drawables.put(id, d);
		}
		Integer refs = drawableRefs.get(id);
		// Each call adds one holder, whether or not the drawable was newly loaded.
		drawableRefs.put(id, refs == null ? 1 : refs + 1);
		return d;
	}

	public static synchronized void releaseDrawable(int id) {
		Integer refs = drawableRefs.get(id);
		// E.g. two loads make the count 2. The first release lowers it to 1 and the second removes
		// both the count and the drawable; a release for an id never loaded has nothing to remove.
		if (refs == null || refs <= 1) {
			drawableRefs.remove(id);
			drawables.remove(id);
		} else {
			drawableRefs.put(id, refs - 1);
		}
	}

	/** Decodes a drawable resource into a new bitmap, owned by the caller. */
	public static Bitmap loadBitmap(int id) {
		return decode(id, 1);
	}

	public static Bitmap getBitmap(int id) {
		return decode(id, 1);
	}

	/**
	 * Bitmaps are decoded per call and belong to their caller, so nothing is held per id: a
	 * release only tells that the caller is done with it.
	 */
	public static void releaseBitmap(int id) {
	}

	/**
	 * Callers pass either a sample divisor (a small number: 2 decodes at half size) or the edge
	 * in pixels of the square the image is scaled into.
	 */
	public static Bitmap loadBitmap(int id, int size) {
		// E.g. 2 decodes at half size, 0 or a negative value decodes at full size, and 48 gives a
		// 48 x 48 bitmap. 16 is the largest value taken as a divisor.
		if (size <= 16) {
			return decode(id, Math.max(1, size));
		}
		return loadScaledBitmap(id, size, size);
	}

	/** Decodes and scales to width x height. */
	public static Bitmap loadScaledBitmap(int id, int width, int height) {
		Bitmap src = decode(id, 1);
		// A bitmap that already has the asked size is returned as decoded, with no copy.
		if (src == null || (src.getWidth() == width && src.getHeight() == height)) {
			return src;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
		// createScaledBitmap can return the source itself, so the source is recycled only when a
		// new bitmap was made. The bitmap returned is never recycled.
		if (scaled != src) {
			src.recycle();
		}
		return scaled;
	}

	public static Bitmap getBitmap(int id, int width, int height) {
		return loadScaledBitmap(id, width, height);
	}

	public static Bitmap loadScaled(int id, int width, int height) {
		return loadScaledBitmap(id, width, height);
	}

	private static Bitmap decode(int id, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// The field is read once, so a releaseBuffer from another thread during the decode leaves
		// this call with its own reference. Locking the array keeps two decodes from using the
		// same temporary storage at once.
		byte[] buffer = decodeBuffer;
		if (buffer != null) {
			synchronized (buffer) {
				options.inTempStorage = buffer;
				return BitmapFactory.decodeResource(getResources(), id, options);
			}
		}
		return BitmapFactory.decodeResource(getResources(), id, options);
	}

	/** Drawable ids of the given names (0 for a name with no drawable), n at most. */
	public static int[] buildIconSet(Context ctx, int n, String[] names) {
		Context c = ctx != null ? ctx : context;
		int count = Math.min(n, names == null ? 0 : names.length);
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			// getIdentifier returns 0 for a name that has no drawable in the context's package.
			ids[i] = c.getResources().getIdentifier(names[i], "drawable", c.getPackageName());
		}
		return ids;
	}

	/** A thin line paint for row dividers. */
	public static Paint createDividerPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFDDDDDD);
		// DisplayUtils.strokeScale is read when the paint is made, so setResources must have
		// filled it first.
		paint.setStrokeWidth(DisplayUtils.strokeScale);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	public static Paint createEdgePaint() {
		return createDividerPaint();
	}

	// ---- dimensions, colours, integers ----

	/** A dimension in pixels, truncated. */
	public static int getDimension(int id) {
		// E.g. 10.6 px gives 10 here, while getDimensionPixelSize gives 11.
		return (int) getResources().getDimension(id);
	}

	/** A dimension in pixels, rounded as Android sizes views. */
	public static int getDimensionPixelSize(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	public static int getPixelSize(int id) {
		return getDimensionPixelSize(id);
	}

	public static int dimenPx(int id) {
		return getDimensionPixelSize(id);
	}

	public static int getDimen(int id) {
		return getDimensionPixelSize(id);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static int resolveColor(int id) {
		return getColor(id);
	}

	/** An integer resource, or defValue when there is none. */
	public static int resolveValue(int id, int defValue) {
		try {
			return getResources().getInteger(id);
		} catch (Resources.NotFoundException e) {
			return defValue;
		}
	}

	// ---- locale predicates ----

	public static boolean isLanguage(String language) {
		// Only the language code is compared, so "zh" matches Chinese of any region. A null
		// argument gives false.
		return language != null && language.equals(getLocale().getLanguage());
	}

	public static boolean isKorean() {
		return isLanguage("ko");
	}

	public static boolean isKoreanLocale() {
		return isKorean();
	}

	public static boolean isJapanese() {
		return isLanguage("ja");
	}

	public static boolean isChineseOrJapanese() {
		return isLanguage("zh") || isLanguage("ja");
	}

	/** Korean, Japanese or Chinese: numeric year-first dates, no spaces between words needed. */
	public static boolean isCjk() {
		return isKorean() || isChineseOrJapanese();
	}

	public static boolean isNoSpaceLocale() {
		return isCjk();
	}

	public static boolean isNumericDateFormat() {
		return isCjk();
	}

	/** Korean tags are matched jamo-normalised. */
	public static boolean isNormalizeEnabled() {
		return isKorean();
	}

	/** The Korean notice text is shown. */
	public static boolean isEnabled() {
		return isKorean();
	}

	/** Lunar dates are shown and offered where the lunar calendar is in use: Korean, Chinese. */
	public static boolean isLunarCalendar() {
		return isKorean() || isLanguage("zh");
	}

	public static boolean isLunarEnabled() {
		return isLunarCalendar();
	}

	public static boolean isLunarMode() {
		return isLunarCalendar();
	}

	public static boolean useLunarCalendar() {
		return isLunarCalendar();
	}

	/** Labels fit the default text size in CJK and English; longer languages get smaller text. */
	public static boolean hasShortLabels() {
		return isCjk() || isLanguage("en");
	}

	public static boolean hasShortMoneyLabel() {
		return hasShortLabels();
	}

	public static boolean fitsDefaultLabelSize() {
		return hasShortLabels();
	}

	public static boolean fitsDefaultPriceLabelSize() {
		return hasShortLabels();
	}

	// ---- screen predicates ----

	/** A tablet-sized screen: smallest width 600 dp or more. */
	public static boolean isLargeScreen() {
		Configuration config = getResources().getConfiguration();
		int sw = config.smallestScreenWidthDp;
		// With no smallest width known, the size bucket decides, and LARGE and XLARGE both count.
		if (sw == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
			return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
		return sw >= 600;
	}

	public static boolean isTablet() {
		return isLargeScreen();
	}

	public static boolean isWideLayout() {
		return isLargeScreen();
	}

	/** A narrow screen: smallest width under 360 dp. */
	public static boolean isCompactLayout() {
		Configuration config = getResources().getConfiguration();
		int sw = config.smallestScreenWidthDp;
		if (sw == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
			// Without a smallest width, SMALL counts. So does an undefined size bucket, which is 0
			// and therefore lower than SMALL.
			return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL;
		}
		return sw < 360;
	}

	public static boolean isCompact() {
		return isCompactLayout();
	}

	public static boolean isIcsOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	// ---- date patterns (String.format patterns) ----

	/**
	 * Year, month, day (in that argument order; callers append more conversions after it).
	 * e.g. 2024.03.15 in Korean, 2024/03/15 in Chinese and Japanese, 2024-03-15 elsewhere.
	 */
	public static String getDateFormat() {
		if (isKorean()) {
			return "%04d.%02d.%02d";
		}
		return isChineseOrJapanese() ? "%04d/%02d/%02d" : "%04d-%02d-%02d";
	}

	/** Year, month, day and weekday name, with the words for year, month, day where used. */
	public static String getDateFormatWithLabel() {
		if (isKorean()) {
			return "%04d년 %d월 %d일 (%s)";
		}
		// Month and day are zero-padded only in the non-CJK pattern. E.g. 2024, 3, 5, "Tue" gives
		// 2024-03-05 (Tue).
		return isChineseOrJapanese() ? "%04d年%d月%d日 (%s)" : "%04d-%02d-%02d (%s)";
	}

	/**
	 * Year, month, day and weekday name, for a title; outside CJK in the date order of the
	 * settings, e.g. "Fri, 03/15/2024" for month-day-year.
	 */
	public static String getDatePattern() {
		if (isKorean()) {
			return "%04d년 %d월 %d일 %s";
		}
		if (isChineseOrJapanese()) {
			return "%04d年%d月%d日 %s";
		}
		// Reading setting 2 puts the day first and setting 3 puts the month first, using explicit
		// argument indices; any other value gives year-month-day. E.g. 2024, 3, 15, "Fri" with
		// setting 2 gives Fri, 15/03/2024.
		switch (ProStatus.getReadingSetting()) {
		case 2:
			return "%4$s, %3$02d/%2$02d/%1$04d";
		case 3:
			return "%4$s, %2$02d/%3$02d/%1$04d";
		default:
			return "%4$s, %1$04d-%2$02d-%3$02d";
		}
	}

	/** Month and day, in the order of the settings outside CJK. */
	public static String getMonthDayFormat() {
		if (isKorean()) {
			return "%d월 %d일";
		}
		if (isChineseOrJapanese()) {
			return "%d月%d日";
		}
		// Arguments are month, then day. Setting 2 swaps them with indices, so 3, 15 gives 15/03,
		// while every other setting, 3 included, gives 03/15.
		return ProStatus.getReadingSetting() == 2 ? "%2$02d/%1$02d" : "%02d/%02d";
	}
}
