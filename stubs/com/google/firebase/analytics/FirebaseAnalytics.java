// Stand-in for Google Firebase Analytics (com.google.firebase:firebase-analytics), which needs
// Google Play services and a Firebase project: it records nothing. Only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Names of event parameters, as in the real SDK. */
    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    /** Names of events, as in the real SDK. */
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** The stand-in sends nothing anywhere. */
    public void logEvent(String name, Bundle params) {
    }
}
