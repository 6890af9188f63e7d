/*
 * Keeps a process-wide cache of memo styles, backed by the themas table and by Preferences.
 * getInstance lazily creates the single instance. getCurrentTheme resolves the default style from
 * the thema_default_dbid preference and saves a plain one when none loads. loadThemes reads all
 * rows once, reuses the current style object, reorders the list by the comma-separated
 * theme_orderids preference and seeds default styles when the table is empty. The list stays null
 * until loadThemes runs; before then getThemeCount returns 0, getThemeAt returns null, and
 * updateTheme and addTheme return false.
 */
package com.valdarex.model.calendar2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * 메모 스타일 관리자
 */
public final class MemoSettingsFactory {	
	private final DatabaseHelper database;
	private final String queryAll = "SELECT * FROM themas";
	private final String queryOrdered = queryAll + " ORDER BY _id";
	private final String queryById = queryAll + " WHERE _id = ";

	/**
	 * Created once and never reset, so the Context of the first getInstance call is the one passed
	 * to DatabaseHelper.getInstance.
	 */
	private static MemoSettingsFactory instance;
	/**
	 * When loadThemes runs, this same object is placed in the themes list, so edits through either
	 * reference reach one object.
	 */
	private MemoSettings currentTheme;
	/**
	 * 0 means not yet read. getDefaultThemeId reloads it from preferences only while it is 0.
	 */
	private int currentThemeId;
	private ArrayList themes;
	private boolean loaded;
	
	private MemoSettingsFactory(Context context) {
		database = DatabaseHelper.getInstance(context);
	}
	
	public static MemoSettingsFactory getInstance(Context context) {
		if (instance == null) {
			instance = new MemoSettingsFactory(context);
		}
		return instance;
	}

	public int getDefaultThemeId() {
		if (currentThemeId == 0) {
            currentThemeId = Preferences.getInt("thema_default_dbid", 0);
		}
		return currentThemeId;
	}

	public MemoSettings getCurrentTheme() {
		if (currentTheme == null) {
			getDefaultThemeId();
			if (currentThemeId > 0) {
				Cursor cursor = database.query(queryById + currentThemeId);
				if (cursor != null) {
					currentTheme = new MemoSettings(cursor);
					// If the list was already built, the style just read is appended to it.
					if (themes != null) {
						themes.add(currentTheme);
					}
					DateUtils.closeCursor(cursor);
				}
			}
			// Falls back to an 18 sp black style, saves it and stores the id returned by saveThema
			// as the default, so later lookups can find the row.
			if (currentTheme == null) {
				currentTheme = new MemoSettings();
				currentTheme.styleFlags = 0;
				currentTheme.textSize = 18;
				currentTheme.textColor = Color.BLACK;
				currentTheme.shadowColor = Color.TRANSPARENT;
				currentThemeId = database.saveThema(currentTheme);
				Preferences.setInt("thema_default_dbid", currentThemeId);
			}
		}
		return currentTheme;
	}
	
	/**
	 * Reads one row without touching the cache. Returns null when the query gives no cursor.
	 */
	public MemoSettings loadTheme(int id) {
		MemoSettings theme = null;
		Cursor cursor = database.query(queryById + id);
		if (cursor != null) {
			theme = new MemoSettings(cursor);
			DateUtils.closeCursor(cursor);
		}
		return theme;
	}
	
	public ArrayList getThemes() {
		return themes;
	}
	
	public void loadThemes() {
		// Runs once per instance because loaded is never cleared, so later calls keep the cached
		// list.
		if (!loaded) {
			if (themes == null) {
				themes = new ArrayList();
			} else {
				themes.clear();
			}
			
			String ids = Preferences.getString("theme_orderids", null);
			StringBuilder orderIds = null;
			
			Cursor cursor = database.query(queryOrdered);
			int size = 0;
			if (cursor != null) {
				getDefaultThemeId();
				
				HashMap map = new HashMap();
				MemoSettings theme = null;
				
				// The do-while reads the current row before moving, so the cursor is expected to
				// arrive on its first row.
				do {
					int id = cursor.getInt(0);
					
					// The default row reuses currentTheme when it already exists, keeping one
					// shared object. That object's fields are then not refreshed from the row.
					if (id == currentThemeId) {
						if (currentTheme == null) {
							currentTheme = new MemoSettings(id, cursor);
							themes.add(currentTheme);							
						} else {
							themes.add(currentTheme);
						}
						theme = currentTheme;
					} else {
						theme = new MemoSettings(id, cursor);
						themes.add(theme);
					}
					
					// Keys are ids as strings, matching the tokens of the order preference.
					map.put(String.valueOf(id), theme); 
				} while (cursor.moveToNext());
				DateUtils.closeCursor(cursor);
				
				size = themes.size();
				if (ids != null) {
					if (size > 1) {
						ArrayList orderedThemas = new ArrayList();
						// With rows 1, 2, 3 and preference "3,1,9", the list becomes 3, 1, then 2.
						// The unknown 9 is skipped, and removing from the map stops a repeated id
						// from being added twice.
						StringTokenizer tokenizer = new StringTokenizer(ids, ",");
						while (tokenizer.hasMoreTokens()) {
							String id = tokenizer.nextToken();
							theme = (MemoSettings) map.remove(id);
							if (theme != null) {
								orderedThemas.add(theme);
								
								if (orderIds == null) {
									orderIds = new StringBuilder();
								} else {
									orderIds.append(',');
								}
								orderIds.append(id);
							}
						}
						
						// Styles missing from the preference follow in HashMap iteration order,
						// which is unspecified.
						if (!map.isEmpty()) {
							Collection col = map.values();
							for (Iterator it = col.iterator(); it.hasNext(); ) {
								orderedThemas.add(it.next());
							}
						}
						themes.clear();
						themes = orderedThemas;
					}
				} else {
					// Without a stored order, collects the nonzero ids in query order.
					for (int loop=0; loop<size; loop++) {
						theme = (MemoSettings) themes.get(loop);
						if (theme.id != 0) {
							if (orderIds == null) {
								orderIds = new StringBuilder();
							} else {
								orderIds.append(',');
							}
							orderIds.append(theme.id);
						}
					}
					
					if (orderIds != null) {
						Preferences.getString("theme_orderids", orderIds.toString());
					}
				}
			}

			// no themes stored and the default themes were never created
			if (size == 0 && Preferences.getInt("thema_create_default_flag", 2) == 2) {
				// createDefaultThemes stores 1 in that flag, so seeding doesn't run again once it
				// holds 1. The seeded rows are not added to this list.
				createDefaultThemes();
			}
			loaded = true;
		}
	}

	/**
	 * Makes the theme the default one (preference thema_default_dbid).
	 */
	public void setDefaultTheme(MemoSettings theme) {
		// Ignores null styles and styles with id 0 or less. The themes list is not changed.
		if (theme != null && theme.id > 0) {
			currentTheme = theme;
			currentThemeId = theme.id;
			Preferences.setInt("thema_default_dbid", theme.id);
		}
	}

	/**
	 * Writes theme_orderids only when the value differs. A null argument with a stored value
	 * passes null to putString.
	 */
	public void saveThemeOrder(String orderIds) {
		String currentOrderIds = Preferences.getString("theme_orderids", null);
		if (currentOrderIds != null) {
			if (orderIds == null || !currentOrderIds.equals(orderIds)) {
				Preferences.putString("theme_orderids", orderIds, true);
			}
		} else if (orderIds != null) {
			Preferences.putString("theme_orderids", orderIds, true);
		}
	}

	public int getThemeCount() {
		return (themes != null) ? themes.size() : 0;
	}

	/**
	 * position must not be negative, because only the upper bound is checked.
	 */
	public MemoSettings getThemeAt(int position) {
		return (themes != null && position < themes.size()) ? (MemoSettings) themes.get(position) : null;
	}

	/**
	 * Copies thema2 into the cached object in place without saving it. A null thema2 leaves the
	 * object unchanged and still returns true.
	 */
	public boolean updateTheme(int xPosition, MemoSettings thema2) {
		if (themes != null && xPosition < themes.size()) {
			MemoSettings thema = (MemoSettings) themes.get(xPosition);
			if (thema != null) {
				thema.copyFrom(thema2);
				return true;
			}
		}
		return false;
	}

	public boolean addTheme(MemoSettings theme) {
		boolean success = false;
		if (themes != null && theme != null) {
			// The style joins the list only when saveThema returns a positive value.
			if (database.saveThema(theme) > 0) {
				themes.add(theme);
				success = true;
			}
		}
		return success;
	}

	/**
	 * List removal uses MemoSettings.equals, so another object with the same positive id also
	 * matches.
	 */
	public void removeTheme(MemoSettings theme) {
		if (theme != null) {
			themes.remove(theme);
			database.deleteThema(theme.id);
		}
	}

	/**
	 * 디폴트 테마를 생성한다
	 */
	public void createDefaultThemes() {
		// One object is changed and saved repeatedly, so fields that aren't reset carry over, e.g.
		// the third save keeps styleFlags 0 and shadow 0 from the second.
		MemoSettings theme = new MemoSettings();
		theme.styleFlags = 1;
		theme.textSize = 18;
		theme.textColor = Color.BLACK;
		database.saveThema(theme);

		theme.styleFlags = 0;
		theme.textColor = Color.DKGRAY;
		theme.shadowColor = 0;
		database.saveThema(theme);

		theme.textColor = Color.GRAY;
		theme.textSize = 22;
		database.saveThema(theme);

		theme.styleFlags = 0;
		theme.textSize = 18;
		theme.textColor = Color.BLACK;
		theme.shadowColor = Color.TRANSPARENT;
		database.saveThema(theme);
		// Records theme.id as it stands after the fourth save as the default id.
		Preferences.setInt("thema_default_dbid", theme.id);

		theme.styleFlags = 2;
		theme.textColor = Color.BLACK;
		theme.shadowColor = Color.WHITE;
		database.saveThema(theme);

		theme.styleFlags = 4;
		theme.textSize = 16;
		theme.textColor = Color.BLUE;
		theme.shadowColor = Color.GRAY;
		database.saveThema(theme);

		theme.styleFlags = 3;
		theme.textColor = Color.RED;
		theme.shadowColor = Color.TRANSPARENT;
		database.saveThema(theme);

		// The loop pairs flags and colors by index, e.g. 8 with GREEN, and keeps size 16 and no
		// shadow from the step before.
		int flags[] = { 1, 8, 3, 4 };
		int colors[] = { Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN };
		for (int loop=0; loop<colors.length; loop++) {
			theme.styleFlags = flags[loop];
			theme.textColor = colors[loop];
			database.saveThema(theme);
		}

		// Marks the defaults as created, so loadThemes skips seeding.
		Preferences.putInt("thema_create_default_flag", 1, true);
	}
}
