/*
 * Two static pass-throughs to EtcNoteDbHelper: init returns whatever getInstance gives and clear
 * calls clearInstance. This class keeps no state, so any caching, opening or closing happens
 * there.
 */
package com.valdarex.model.database;

import android.content.Context;

/**
 * The mission statements live in EtcNoteDbHelper (etcnote_db); this is the name the mission alarm
 * receiver opens and closes that store by.
 */
public final class MissionStmtStore {

    private MissionStmtStore() {}

    /** Opens the store; same as EtcNoteDbHelper.getInstance. */
    public static EtcNoteDbHelper init(Context context) {
        return EtcNoteDbHelper.getInstance(context);
    }

    /** Closes the store; same as EtcNoteDbHelper.clearInstance. */
    public static void clear() {
        EtcNoteDbHelper.clearInstance();
    }
}
