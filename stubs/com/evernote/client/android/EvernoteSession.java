// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central;
// its cloud needs a real consumer key): the session. Its logged-in state is kept in the app's
// default preferences; authenticate starts the stand-in login screen (EvernoteOAuthActivity), which
// answers RESULT_OK on request 14390 as the real OAuth screen does; the note store it hands out keeps
// notebooks and notes in a folder of the app's own files (LocalNoteStore).
package com.evernote.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.UUID;

public class EvernoteSession {

    /** Request code the login screen answers on, as in the real SDK. */
    public static final int REQUEST_CODE_OAUTH = 14390;

    /** Preference keys of the session state. */
    static final String PREF_AUTH_TOKEN = "evernote_session_auth_token";
    static final String PREF_NOTE_STORE_URL = "evernote_session_notestore_url";

    /** Folder (under the app's files) holding the local note store. */
    static final String STORE_FOLDER = "evernote-standin";

    /** Extras the login screen is started with. */
    static final String EXTRA_CONSUMER_KEY = "evernote_consumer_key";
    static final String EXTRA_SERVICE = "evernote_service";

    public enum EvernoteService {
        SANDBOX,
        PRODUCTION
    }

    private static EvernoteSession instance;

    private final Context context;
    private final String consumerKey;
    private final String consumerSecret;
    private final EvernoteService service;
    private final ClientFactory clientFactory;

    /**
     * One session per application, as in the real SDK; a new application (a new process) gets a
     * new one.
     */
    public static EvernoteSession getInstance(Context ctx, String consumerKey, String consumerSecret,
            EvernoteService service) {
        Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (instance == null || instance.context != appContext) {
            instance = new EvernoteSession(appContext, consumerKey, consumerSecret, service);
        }
        return instance;
    }

    private EvernoteSession(Context context, String consumerKey, String consumerSecret, EvernoteService service) {
        this.context = context;
        this.consumerKey = consumerKey;
        // The secret is kept but never used, as no OAuth exchange happens.
        this.consumerSecret = consumerSecret;
        this.service = service;
        this.clientFactory = new ClientFactory(this);
    }

    Context getContext() {
        return context;
    }

    static SharedPreferences preferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    static File storeFolder(Context ctx) {
        return new File(ctx.getFilesDir(), STORE_FOLDER);
    }

    public boolean isLoggedIn() {
        return getAuthenticationResult() != null;
    }

    /** The result of the last login, or null when logged out. */
    public AuthenticationResult getAuthenticationResult() {
        SharedPreferences prefs = preferences(context);
        String token = prefs.getString(PREF_AUTH_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new AuthenticationResult(token, prefs.getString(PREF_NOTE_STORE_URL, null));
    }

    /**
     * Starts the login screen; an activity gets its answer in onActivityResult with
     * REQUEST_CODE_OAUTH.
     */
    public void authenticate(Context ctx) {
        Intent intent = new Intent(ctx, EvernoteOAuthActivity.class);
        intent.putExtra(EXTRA_CONSUMER_KEY, consumerKey);
        // The service choice is passed along but changes nothing: sandbox and production share one
        // local store.
        intent.putExtra(EXTRA_SERVICE, service.name());
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, REQUEST_CODE_OAUTH);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /** Forgets the login; the notes stay in the store. */
    public void logOut(Context ctx) {
        // The passed context goes unused here; only the two preference keys are removed.
        preferences(context).edit()
                .remove(PREF_AUTH_TOKEN)
                .remove(PREF_NOTE_STORE_URL)
                .commit();
    }

    public ClientFactory getClientFactory() {
        return clientFactory;
    }

    /** Called by the login screen once the user is signed in: keeps a new token. */
    static void completeLogin(Context ctx) {
        File folder = storeFolder(ctx);
        preferences(ctx).edit()
                .putString(PREF_AUTH_TOKEN, "S=local:U=" + UUID.randomUUID())
                .putString(PREF_NOTE_STORE_URL, folder.toURI().toString())
                .commit();
    }
}
