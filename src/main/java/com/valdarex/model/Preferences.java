/*
 * Static facade whose only state is the context saved by init. Every accessor gets
 * SharedPreferences through getPreferences, which falls back to ResourceHelper's context. Readers
 * return the caller's default when no context is known, while writers go through edit, which
 * throws instead, and then save, which picks commit or apply. The many same-shaped names are
 * aliases that end in putInt, putBoolean, putString and so on, and slot versions first map the
 * number through slotKey. So getInt(3, d) and getInt("setting_3", d) read the same entry.
 */
package com.valdarex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.valdarex.model.processor.ResourceHelper;

/**
 * The app's settings in the default SharedPreferences (the widget and the alarm receivers read
 * the same file through PreferenceManager). Values are kept under string keys, or in numbered
 * setting slots (slot n is the key "setting_n").
 * A write is seen by the next read at once; with commitNow it is also written to disk before the
 * call returns, otherwise in the background.
 */
public final class Preferences {

	/**
	 * Changing this prefix would leave every value already stored in a slot unreachable.
	 */
	private static final String SLOT_PREFIX = "setting_";

	/**
	 * init keeps the application context when there is one, rather than the context passed in, so
	 * an activity handed to init is not held here.
	 */
	private static Context context;

	private Preferences() {
	}

	public static void init(Context ctx) {
		// A null argument leaves any earlier context in place.
		if (ctx != null) {
			Context app = ctx.getApplicationContext();
			context = app != null ? app : ctx;
		}
	}

	/** The default SharedPreferences, or null before any context is known. */
	public static SharedPreferences getPreferences() {
		// A context from init wins; otherwise ResourceHelper's context is tried again on every
		// call.
		Context ctx = context != null ? context : ResourceHelper.getContext();
		return ctx != null ? PreferenceManager.getDefaultSharedPreferences(ctx) : null;
	}

	/** Writes every pending change to disk now. */
	public static void commit() {
		SharedPreferences prefs = getPreferences();
		if (prefs != null) {
			prefs.edit().commit();
		}
	}

	/**
	 * Example: slotKey(18) gives "setting_18".
	 */
	static String slotKey(int slot) {
		return SLOT_PREFIX + slot;
	}

	private static void save(SharedPreferences.Editor editor, boolean commitNow) {
		// commit's boolean result is discarded, so callers are not told whether the disk write
		// succeeded.
		if (commitNow) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	private static SharedPreferences.Editor edit() {
		SharedPreferences prefs = getPreferences();
		// Unlike the readers, which quietly return defaults, a write before any context exists is
		// an error.
		if (prefs == null) {
			throw new IllegalStateException("Preferences used before init(Context)");
		}
		return prefs.edit();
	}

	// ---- string keys: readers ----

	public static int getInt(String key, int defValue) {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return defValue;
		}
		// A key stored with another type makes SharedPreferences throw ClassCastException rather
		// than return defValue.
		return prefs.getInt(key, defValue);
	}

	public static int getIntByKey(String key, int defValue) {
		return getInt(key, defValue);
	}

	/**
	 * getLong, getFloat and getBoolean follow the same rule: with no context they give defValue.
	 */
	public static long getLong(String key, long defValue) {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return defValue;
		}
		return prefs.getLong(key, defValue);
	}

	public static float getFloat(String key, float defValue) {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return defValue;
		}
		return prefs.getFloat(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return defValue;
		}
		return prefs.getBoolean(key, defValue);
	}

	public static boolean getBooleanByKey(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	/**
	 * A null defValue is passed through, which is how getBytes spots a slot that was never
	 * written.
	 */
	public static String getString(String key, String defValue) {
		SharedPreferences prefs = getPreferences();
		if (prefs == null) {
			return defValue;
		}
		return prefs.getString(key, defValue);
	}

	// ---- string keys: writers ----

	public static void putInt(String key, int value, boolean commitNow) {
		// edit throws before anything is saved when no context is known.
		save(edit().putInt(key, value), commitNow);
	}

	/**
	 * The two-argument writers never block on disk; they apply in the background.
	 */
	public static void putInt(String key, int value) {
		putInt(key, value, false);
	}

	public static void setInt(String key, int value, boolean commitNow) {
		putInt(key, value, commitNow);
	}

	public static void setInt(String key, int value) {
		putInt(key, value, false);
	}

	public static void saveInt(String key, int value) {
		putInt(key, value, false);
	}

	public static void put(String key, int value, boolean commitNow) {
		putInt(key, value, commitNow);
	}

	public static void putValue(String key, int value, boolean commitNow) {
		putInt(key, value, commitNow);
	}

	public static void putLong(String key, long value, boolean commitNow) {
		save(edit().putLong(key, value), commitNow);
	}

	public static void putLong(String key, long value) {
		putLong(key, value, false);
	}

	public static void setLong(String key, long value) {
		putLong(key, value, false);
	}

	public static void putFloat(String key, float value, boolean commitNow) {
		save(edit().putFloat(key, value), commitNow);
	}

	public static void putBoolean(String key, boolean value, boolean commitNow) {
		save(edit().putBoolean(key, value), commitNow);
	}

	public static void putBoolean(String key, boolean value) {
		putBoolean(key, value, false);
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value, false);
	}

	/** A null value removes the key. */
	public static void putString(String key, String value, boolean commitNow) {
		// Removing the key, rather than storing null, makes a later read give the caller's
		// default: after putString(k, null), getString(k, "x") gives "x".
		SharedPreferences.Editor editor = edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		save(editor, commitNow);
	}

	public static void putString(String key, String value) {
		putString(key, value, false);
	}

	public static void setString(String key, String value, boolean commitNow) {
		putString(key, value, commitNow);
	}

	public static void setString(String key, String value) {
		putString(key, value, false);
	}

	public static void saveString(String key, String value, boolean commitNow) {
		putString(key, value, commitNow);
	}

	// ---- numbered setting slots ----
	// 0 start screen, 1 lock flags, 2 passcode bytes, 3 default group, 4 group order, 5 tag order,
	// 6-8 editor options, 9 lunar display, 10 family-event seed state, 13 edit-mode confirm,
	// 14 cell text background, 15 calendar, 18 visible calendar ids, 19 D-Day seed state,
	// 20-23 calendar filters, 24 transparent widget.

	public static int getInt(int slot, int defValue) {
		// Slot readers keep the string-key readers' fallbacks: no context or no entry gives
		// defValue.
		return getInt(slotKey(slot), defValue);
	}

	/**
	 * getIndexedInt, getSetting, getOption and getIntOption are the same read under other names.
	 */
	public static int getIndexedInt(int slot, int defValue) {
		return getInt(slotKey(slot), defValue);
	}

	public static int getSetting(int slot, int defValue) {
		return getInt(slotKey(slot), defValue);
	}

	public static int getOption(int slot, int defValue) {
		return getInt(slotKey(slot), defValue);
	}

	public static int getIntOption(int slot, int defValue) {
		return getInt(slotKey(slot), defValue);
	}

	/**
	 * Slot writers never commit synchronously; setBytes is the only slot writer that does.
	 */
	public static void putInt(int slot, int value) {
		putInt(slotKey(slot), value, false);
	}

	public static void setInt(int slot, int value) {
		putInt(slotKey(slot), value, false);
	}

	public static void putIndexedInt(int slot, int value) {
		putInt(slotKey(slot), value, false);
	}

	/**
	 * Slot booleans use the same setting_ key form as ints, so reading a slot written as an int
	 * with this method throws ClassCastException.
	 */
	public static boolean getBoolean(int slot, boolean defValue) {
		return getBoolean(slotKey(slot), defValue);
	}

	public static boolean getBooleanOption(int slot, boolean defValue) {
		return getBoolean(slotKey(slot), defValue);
	}

	public static void putBoolean(int slot, boolean value) {
		putBoolean(slotKey(slot), value, false);
	}

	public static void setBoolean(int slot, boolean value) {
		putBoolean(slotKey(slot), value, false);
	}

	public static void putIndexedBoolean(int slot, boolean value) {
		putBoolean(slotKey(slot), value, false);
	}

	public static String getString(int slot, String defValue) {
		return getString(slotKey(slot), defValue);
	}

	public static String getIndexedString(int slot, String defValue) {
		return getString(slotKey(slot), defValue);
	}

	public static void putString(int slot, String value) {
		putString(slotKey(slot), value, false);
	}

	public static void setString(int slot, String value) {
		putString(slotKey(slot), value, false);
	}

	public static void putIndexedString(int slot, String value) {
		putString(slotKey(slot), value, false);
	}

	/** Bytes are kept as Base64 text; a slot never written gives defValue. */
	public static byte[] getBytes(int slot, byte[] defValue) {
		// A null default lets an absent slot be told apart from any stored text.
		String text = getString(slotKey(slot), null);
		if (text == null) {
			return defValue;
		}
		try {
			// NO_WRAP matches setBytes, so the stored text has no line breaks; text that is not
			// valid Base64 gives defValue instead of throwing.
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return defValue;
		}
	}

	public static byte[] getIndexedBytes(int slot, byte[] defValue) {
		return getBytes(slot, defValue);
	}

	/** Null removes the slot. The bytes are written to disk before the call returns. */
	public static void setBytes(int slot, byte[] value) {
		// Example: the bytes 1, 2, 3 are stored as the text AQID.
		putString(slotKey(slot), value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP), true);
	}
}
