/*
 * Holds the main screen's grid menu and five-slot bottom menu as static arrays, built from a fixed
 * table of items keyed by item id. loadMenuItems reads a stored JSON object of grid and bottom id
 * lists from Preferences. If that is unusable it falls back to saveDefaultMenuItems, which builds
 * both arrays from the default id lists and writes that JSON back. getGridMenuItems loads on first
 * use, and getAllMenus lists every table row for picking a slot. Arrays and table are static, so
 * one load's changes are seen by every later call in the process.
 */
package com.valdarex.controller.main.menu;

import android.content.Context;
import android.text.TextUtils;

import com.valdarex.controller.AmznApplication;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public final class MenuRegistry {

    // 그리드 메뉴 아이템
    private static MenuEntry[] gridMenuItems;
    // 하단 아이템
    private static MenuEntry[] bottomMenuItems;

    /**
     * Loads only while the grid array is null; it can still be null afterwards if the stored grid
     * id list was empty, because no array is created then.
     */
    public static MenuEntry[] getGridMenuItems(Context context) {
        if (gridMenuItems == null) {
            loadMenuItems(context);
        }
        return gridMenuItems;
    }

    /**
     * 메인화면 사용자 메뉴 항목이 존재하지 않으면 기본 값을 불러옴
     *
     * @return 메뉴 항목 로드 성공 여부
     */
    public static boolean loadMenuItems(Context context) {
        // The application object is initialized first so that isSpenSupported can be asked below.
        final AmznApplication app = AmznApplication.initialize(context);

        // When isSpenSupported is false, the title resource of row 54 in the shared table is
        // replaced by apen; this lasts for the whole process, so defaults and later loads show
        // that title too.
        if (!app.isSpenSupported()) {
            ((Object[]) itemMap.get(54))[1] = ResourceIds3.apen;
        }

        // A missing or empty stored value falls back to the defaults, which are also written so
        // the next load finds them.
        String gridItemString = Preferences.getString("57852895656", null);
        if (TextUtils.isEmpty(gridItemString)) {
            return saveDefaultMenuItems();

        } else {
            try {
                JSONObject jObject = new JSONObject(gridItemString);
                // If either key is missing, the stored object is treated as unusable and the
                // defaults overwrite it.
                if (!jObject.has(KEY_GRID_ITEM_IDS)) {
                    return saveDefaultMenuItems();
                }
                if (!jObject.has(KEY_BOTTOM_ITEM_IDS)) {
                    return saveDefaultMenuItems();
                }

                // 그리드 메뉴 아이템
                JSONArray jGridItemIds = jObject.getJSONArray(KEY_GRID_ITEM_IDS);
                if (jGridItemIds != null) {
                    int count = jGridItemIds.length();
                    if (count > 0) {
                        // The array is sized by the number of stored ids, not by how many ids are
                        // known.
                        gridMenuItems = new MenuEntry[count];

                        int i;
                        for (i = 0; i < count; i++) {
                            Integer item_id = jGridItemIds.getInt(i);
                            Object[] itemInfo = (Object[]) itemMap.get(item_id);
                            // An id missing from itemMap is skipped and its slot stays null, so
                            // later entries keep their positions; for example, ids [1, 99, 4] fill
                            // slots 0 and 2 and leave slot 1 null.
                            if (itemInfo == null) {
                                continue;
                            }

                            int type;
                            // Integer division groups positions by twelve: 0-11 give 0, 12-23 give
                            // 1, and 24 and up give 2 and so on; position 13 gives 13 / 12 = 1.
                            // The i == 0 branch yields the same 0.
                            if (i == 0) {
                                type = 0;
                            } else {
                                type = i / 12;
                            }
                            gridMenuItems[i] = new MenuEntry(/*type*/type,
                                    (Integer) itemInfo[0],
                                    ResourceHelper.getString((int) itemInfo[1]),
                                    (int) itemInfo[2]);
                        }
                    }
                }

                // 하단 메뉴 아이템
                JSONArray jBottomItemIds = jObject.getJSONArray(KEY_BOTTOM_ITEM_IDS);
                if (jBottomItemIds != null) {
                    int count = jBottomItemIds.length();
                    if (count > 0) {
                        int i;
                        // The array always has five slots and at most five ids are read. With 7
                        // stored ids the last two are ignored; with 3 ids, slots 3 and 4 stay
                        // null. An id missing from itemMap throws here and goes to the catch
                        // below.
                        int c = Math.min(5, count);
                        bottomMenuItems = new MenuEntry[5];

                        for (i = 0; i < c; i++) {
                            Integer item_id = jBottomItemIds.getInt(i);
                            Object[] itemInfo = (Object[]) itemMap.get(item_id);
                            bottomMenuItems[i] = new MenuEntry(/*type*/0,
                                    (Integer) itemInfo[0],
                                    ResourceHelper.getString((int) itemInfo[1]),
                                    (int) itemInfo[2]);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged and the method still returns true; arrays already
                // assigned keep whatever they held when the error came.
                ErrorLogger.logException(e);
            }
            return true;
        }
    }

    /**
     * Rebuilds both arrays from the default id lists and stores {gridItemIds:[...],
     * bottomItemIds:[...]} under the same Preferences key that loadMenuItems reads; it returns
     * false only after logging an exception.
     */
    private static boolean saveDefaultMenuItems() {
        // Both arrays are replaced before the try, so after an exception they hold only the
        // entries made before it.
        gridMenuItems = new MenuEntry[defaultGridItemIds.length];
        bottomMenuItems = new MenuEntry[5];

        int count = defaultGridItemIds.length;
        int item_id, i;
        Object[] itemInfo;

        try {
            JSONObject jParent = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (i = 0; i < count; i++) {
                item_id = defaultGridItemIds[i];
                itemInfo = (Object[]) itemMap.get(item_id);

                // With the thirty default grid ids, positions 0-11 get type 0, 12-23 type 1 and
                // 24-29 type 2.
                int type;
                if (i == 0) {
                    type = 0;
                } else {
                    type = i / 12;
                }
                gridMenuItems[i] = new MenuEntry(/*type*/type,
                        (Integer) itemInfo[0],
                        ResourceHelper.getString((int) itemInfo[1]),
                        (int) itemInfo[2]);
                // Ids are written in array order so that a later load rebuilds the same layout.
                jArray.put(item_id);
            }
            jParent.put(KEY_GRID_ITEM_IDS, jArray);

            jArray = new JSONArray();
            count = defaultBottomItemIds.length;
            for (i = 0; i < count; i++) {
                item_id = defaultBottomItemIds[i];
                itemInfo = (Object[]) itemMap.get(item_id);
                bottomMenuItems[i] = new MenuEntry(/*type*/0,
                        (Integer) itemInfo[0],
                        ResourceHelper.getString((int) itemInfo[1]),
                        (int) itemInfo[2]);
                jArray.put(item_id);
            }
            jParent.put(KEY_BOTTOM_ITEM_IDS, jArray);

            // Stored only after both lists are built, so a failure partway leaves the previous
            // stored value in place.
            Preferences.putString("57852895656", jParent.toString());
            return true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    /** 저장된 메뉴 JSON의 키 */
    private static final String KEY_GRID_ITEM_IDS = "gridItemIds",
                                KEY_BOTTOM_ITEM_IDS = "bottomItemIds";

    /**
     * Maps a boxed item id to its { id, string resource, icon resource } row; callers read indexes
     * 0-2, and loadMenuItems may change index 1 of row 54.
     */
    private static final HashMap itemMap;
    /**
     * The bottom default list has exactly five ids, matching the five bottom slots; the grid
     * default list has thirty.
     */
    public static final int[] defaultBottomItemIds,
                              defaultGridItemIds;
    static {
        // The first value of each row is its map key, so ids must be unique; with a repeated id,
        // put keeps only the later row.
        Object[][] itemStrIds = new Object[][] {
                // 메뉴 항목 정보: { 항목 ID, 문자열 리소스, 아이콘 리소스 }
                { 0, ResourceIds3.word_quickmemo, Drawables.mainitem00_write_quick_g },
                { 1, ResourceIds3.word_group_list, Drawables.mainitem01_group_list_g },
                { 2, ResourceIds3.word_tag_list, Drawables.mainitem02_tag_list_g },
                { 3, ResourceIds3.word_theme_management2, Drawables.mainitem03_thema_list_g },
                { 4, ResourceIds3.word_group_management2, Drawables.mainitem04_group_mgr_g },
                { 10, ResourceIds3.word_write_all, Drawables.mainitem10_write_memos_g },
                { 11, ResourceIds3.word_write_daily, Drawables.mainitem11_write_daily_g },
                { 12, ResourceIds3.word_write_photo, Drawables.mainitem12_write_photo_g },
                { 13, ResourceIds3.word_write_todo, Drawables.mainitem13_write_todo_g },
                { 14, ResourceIds3.word_write_voice, Drawables.mainitem14_write_voice_g },
                { 15, ResourceIds3.word_write_location, Drawables.mainitem15_write_location_g },
                { 16, ResourceIds3.word_write_cash, Drawables.mainitem16_write_cash_g },
                { 17, ResourceIds3.word_write_shopping, Drawables.mainitem17_write_shopping_g },
                { 25, ResourceIds3.word_list_normal, Drawables.mainitem25_list_normal_g },
                { 26, ResourceIds3.word_list_detail, Drawables.mainitem26_list_detail_g },
                { 27, ResourceIds3.word_list_thumb, Drawables.mainitem27_list_thumb_g },
                { 30, ResourceIds3.word_list_priority1, Drawables.mainitem28_priority_g },
                { 31, ResourceIds3.word_list_priority2, Drawables.mainitem28_priority_g },
                { 32, ResourceIds3.word_list_priority3, Drawables.mainitem28_priority_g },
                { 33, ResourceIds3.word_list_priority4, Drawables.mainitem28_priority_g },
                { 34, ResourceIds3.word_list_priority5, Drawables.mainitem28_priority_g },
                { 35, ResourceIds3.word_calendar_all, Drawables.mainitem35_calendar_memos_g },
                { 36, ResourceIds3.word_calendar_daily, Drawables.mainitem36_calendar_daily_g },
                { 37, ResourceIds3.word_calendar_photo, Drawables.mainitem37_calendar_photo_g },
                { 38, ResourceIds3.word_calendar_location, Drawables.mainitem38_calendar_location_g },
                { 39, ResourceIds3.word_calendar_voice, Drawables.mainitem39_calendar_voice_g },
                { 40, ResourceIds3.word_calendar_cash, Drawables.mainitem40_calendar_cash_g },
                { 41, ResourceIds3.word_calendar_shopping, Drawables.mainitem41_calendar_shopping_g },
                { 45, ResourceIds3.word_gallery, Drawables.mainitem45_gallery_g },
                { 46, ResourceIds3.word_misc_check_calendar, Drawables.mainitem46_check_calendar_g },
                { 47, ResourceIds3.word_misc_dday, Drawables.mainitem47_dday_g },
                { 48, ResourceIds3.word_misc_familyevent, Drawables.mainitem48_familyevt_g },
                { 50, ResourceIds3.search, Drawables.mainitem51_search_detail_g },
                { 51, ResourceIds3.word_misc_search_detail, Drawables.mainitem51_search_detail_g },
                { 52, ResourceIds3.word_evernote, Drawables.mainitem52_evernote_g },
                { 53, ResourceIds3.mission_statement_item_title, Drawables.mainitem53_missionstmt_g },
                { 54, ResourceIds3.spen, Drawables.mainitem54_spen_g },

                { 65, ResourceIds3.word_config, Drawables.ic_tune_black_48dp },
        };
        // Each row is keyed by its boxed Integer id, which matches the Integer lookups in the load
        // methods.
        itemMap = new HashMap<>(itemStrIds.length);
        int i;
        for (i = 0; i < itemStrIds.length; i++) {
            itemMap.put((Integer) itemStrIds[i][0], itemStrIds[i]);
        }

        // 기본 메뉴 항목
        defaultBottomItemIds = new int[] {
                65, 35, 26, 27, 10
        };
        defaultGridItemIds = new int[] {
                1, 4, 2, 11, 12, 13, 14, 15, 16, 17, 54, 0,
                36, 37, 40, 41, 38, 45, 46, 47, 48, 53, 3, 51,
                52, 30, 31, 32, 33, 34
        };
    }


    /** Same as loadMenuItems. */
    public static boolean init(Context context) {
        // Calls loadMenuItems directly, so it also writes the defaults when the stored JSON is
        // missing or lacks a key.
        return loadMenuItems(context);
    }

    /** Same as getGridMenuItems. */
    public static MenuEntry[] getMenus(Context context) {
        // Like getGridMenuItems, this loads only when the grid array is still null.
        return getGridMenuItems(context);
    }

    /** Every function a menu slot can hold, by id, for the picker of a slot. */
    public static ArrayList getAllMenus(Context context) {
        // Returns one type-0 entry per table row, sorted by id. The title of row 54 is chosen here
        // from isSpenSupported rather than taken from the table change made by loadMenuItems.
        AmznApplication app = AmznApplication.initialize(context);
        ArrayList ids = new ArrayList(itemMap.keySet());
        // HashMap key order is unspecified, so the Integer keys are sorted to give ascending
        // numeric order.
        Collections.sort(ids);
        ArrayList entries = new ArrayList(ids.size());
        for (Object id : ids) {
            Object[] itemInfo = (Object[]) itemMap.get(id);
            // Example: without pen support, id 54 gets its title from apen; every other id uses
            // the string resource in its row.
            int titleId = (Integer) id == 54 && !app.isSpenSupported() ? ResourceIds3.apen : (int) itemInfo[1];
            entries.add(new MenuEntry(0, (Integer) itemInfo[0], ResourceHelper.getString(titleId), (int) itemInfo[2]));
        }
        return entries;
    }
}
