package com.valdarex.model.database;

import android.content.Context;

/**
 * The mission statements live in CacheStoreE (etcnote_db); this is the name the mission alarm
 * receiver opens and closes that store by.
 */
public final class MissionStmtStore {

    private MissionStmtStore() {}

    /** Opens the store; same as CacheStoreE.getInstance. */
    public static CacheStoreE init(Context context) {
        return CacheStoreE.getInstance(context);
    }

    /** Closes the store; same as CacheStoreE.clearInstance. */
    public static void clear() {
        CacheStoreE.clearInstance();
    }
}
