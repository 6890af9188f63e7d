/*
 * Keeps a process-wide, in-memory cache of to-do categories from submm_todoctg, keyed by row id,
 * with the database helper and context it was loaded with. loadAll must run before add, remove or
 * findByName, because they use the static table and helper it sets. loadAll also seeds default
 * categories once from a string-array resource. Name lookups compare upper-cased forms, and
 * joinNames turns an id array into a comma-separated name list, loading the cache if needed.
 */
package com.valdarex.model.i.b.d.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TodoCategory {
    /**
     * Row id, which stays 0 until add stores the id returned by insertRow.
     */
    private int id; //_id
    /**
     * Upper-cased copy of name that findByName matches against; it is null when name is null.
     */
    private String upperName; //upper case
    private String name;

    private static Hashtable<Integer, TodoCategory> categories;
    private static DatabaseHelper database;
    /**
     * release keeps this, so joinNames can reload the cache later.
     */
    private static Context appContext;

    public static Hashtable<Integer, TodoCategory> getCategories() {
        return categories;
    }
    public static int getCount() {
        return categories != null ? categories.size() : 0;
    }
    public static boolean isLoaded() {
        return (categories != null);
    }

    /**
     * Reuses an existing table, so a reference taken from getCategories stays the same object,
     * then refills it. Returns the number of cached categories.
     */
    public static int loadAll(Context context) {
        appContext = context;
        database = DatabaseHelper.getInstance(context);

        // reset categories
        if (categories == null) {
            categories = new Hashtable<Integer, TodoCategory>();
        } else {
            categories.clear();
        }

        // load categories
        Cursor cur = database.queryFirst("SELECT _id, name FROM submm_todoctg");
        // The result is read before moveToNext, so it is used as a cursor already on its first
        // row; a null result leaves the table empty.
        if (cur != null) {
            do {
                TodoCategory category = new TodoCategory(cur);
                categories.put(category.getId(), category);
            } while (cur.moveToNext());
            DateUtils.closeCursor(cur);
        }

        // The flag reads 2 when unset, and after seeding it becomes 1, so defaults are added once
        // even if the user later deletes every category. It stays 2 when the resource array is
        // empty.
        if (categories.isEmpty() && Preferences.getInt("todoctg_create_default_flag",
                                       2) == 2) {
            // create initial default categories
            String[] defaultCtgs = ResourceHelper.getStringArray(
                                                ResourceIds.init_create_todoctgs);
            if (defaultCtgs != null && defaultCtgs.length > 0) {
                for (int i=0; i<defaultCtgs.length; ++i) {
                    add(new TodoCategory(defaultCtgs[i]), false);
                }
                Preferences.setInt("todoctg_create_default_flag",
                                   1, true);
            }
        }

        return categories.size();
    }

    /**
     * Drops the cache and helper but not appContext, after which isLoaded reports false.
     */
    public static void release() {
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        database = null;
    }

    public static TodoCategory findById(int id) {
        return (categories != null) ? categories.get(id) : null;
    }

    /**
     * Scans the table in order, so "work" matches a category named "Work" because both sides are
     * upper-cased.
     */
    public static TodoCategory findByName(String name) {
        if (name != null) {
            if (!categories.isEmpty()) {
                Enumeration<TodoCategory> nums = categories.elements();
                name = name.toUpperCase();
                while (nums.hasMoreElements()) {
                    TodoCategory tc = nums.nextElement();
                    if (name.equals(tc.getUpperName())) {
                        return tc;
                    }
                }
            }
        }

        return null;
    }

    /* Names the todo category screen (AmznTodoCtgActivity) uses. */
    public static int load(Context context) { return loadAll(context); }
    public static Hashtable<Integer, TodoCategory> getAll() { return getCategories(); }
    public static void clearCache() { release(); }
    public static boolean exists(String name) { return containsName(name); }
    public static boolean insert(TodoCategory category, boolean checkExists) { return add(category, checkExists); }
    public static boolean delete(int id) { return remove(id); }
    /* Name the to-do sub-memo view uses. */
    public static String formatPath(int[] ctgDbids, boolean closeDB) { return joinNames(ctgDbids, closeDB); }

    public static boolean containsName(String name) {
        return (findByName(name) != null);
    }

    /**
     * Inserts the name as a new row and caches the category only when the returned id is positive.
     * With checkExists, a name already cached, in any case, is skipped and false is returned.
     */
    public static boolean add(TodoCategory category, boolean checkExists) {
        boolean ret = false;
        if (category != null) {
            String name = category.getName();
            if (!checkExists || !containsName(name)) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                int id = (int) database.insertRow("submm_todoctg", values);
                if (id > 0) {
                    category.setId(id);
                    categories.put(id, category);
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Deletes the row for any positive id, but returns true only when that id was also cached.
     */
    public static boolean remove(int id) {
        boolean ret = false;
        if (id > 0) {
            database.deleteById("submm_todoctg", id);
            if ((categories.remove(id)) != null) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Skips unknown ids: for ids {3, 7, 9} with 7 not cached and 3 and 9 named Home and Shop, the
     * result is "Home,Shop". Returns null for null or empty input or when no id matches. With
     * closeDB the cache is released afterwards in every case.
     */
    public static String joinNames(int[] ctgDbids, boolean closeDB) {
        String result = null;
        if (ctgDbids != null && ctgDbids.length>0) {
            int c = (!isLoaded() ? loadAll(appContext) : getCount());

            if (c > 0) {
                StringBuilder sb = null;
                for (int i=0; i<ctgDbids.length; ++i) {
                    TodoCategory category = findById(ctgDbids[i]);
                    if (category != null) {
                        if (sb == null) sb = new StringBuilder();
                        else sb.append(',');
                        sb.append(category.getName());
                    }
                }

                if (sb != null) result = sb.toString();
            }
        }
        if (closeDB) {
            release();
        }

        return result;
    }


    /***** * constructors * *****/
    public TodoCategory(Cursor cur) {
        // Column order follows the loadAll query, with 0 as _id and 1 as name.
        id = cur.getInt(0); //_id
        name = cur.getString(1); //name
        if (name != null) {
            upperName = name.toUpperCase();
        }
    }

    public TodoCategory(String ctgName) {
        name = ctgName;
        if (name != null) {
            upperName = name.toUpperCase();
        }
    }

    /***** * accessors * *****/
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public String getUpperName() {
        return upperName;
    }

    @Override
    public String toString() {
        return "AmznTodoCtg("+ id +"/"+ name +")";
    }
}
