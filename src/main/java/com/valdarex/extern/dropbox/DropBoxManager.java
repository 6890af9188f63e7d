/*
 * Singleton created on first use that wraps one Dropbox auth session and its API. The constructor
 * reads the app key pair from resources and limits the session to the app folder. Screens call
 * getInstance, then completeAuthentication after the sign-in flow and loadAccountName off the UI
 * thread. After releaseInstance, the next getInstance builds a fresh session.
 */
package com.valdarex.extern.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;

/**
 * The Dropbox session and API of the Dropbox screens, shared while one of them is open. The app
 * sees its app folder only; backups go to /Backup/ in it.
 */
final class DropBoxManager {

	private static DropBoxManager instance;

	private AndroidAuthSession session;
	private DropboxAPI<AndroidAuthSession> api;

	static DropBoxManager getInstance() {
		if (instance == null) instance = new DropBoxManager();
		return instance;
	}

	static void releaseInstance() {
		instance = null;
	}

	private DropBoxManager() {
		AppKeyPair keys = new AppKeyPair(ResourceHelper.getString(com.valdarex.R.string.dropbox_app_key),
				ResourceHelper.getString(com.valdarex.R.string.dropbox_app_secret));
		session = new AndroidAuthSession(keys, Session.AccessType.APP_FOLDER);
		api = new DropboxAPI<AndroidAuthSession>(session);
	}

	boolean isReady() {
		return session != null && api != null;
	}

	AndroidAuthSession getSession() {
		return session;
	}

	DropboxAPI<AndroidAuthSession> getApi() {
		return api;
	}

	/** After the user came back from signing in: completes it. True when the session is linked. */
	boolean completeAuthentication() {
		// finishAuthentication runs only when the session reports a successful return from
		// sign-in. An IllegalStateException there is logged, and the link state still decides the
		// result.
		if (session.authenticationSuccessful()) {
			try {
				session.finishAuthentication();
			} catch (IllegalStateException e) {
				ErrorLogger.logException(e);
			}
		}
		return session.isLinked();
	}

	/** The display name of the signed-in account, or null (not linked, or it failed). */
	String loadAccountName() {
		// An unlinked session returns null without a network call.
		if (!session.isLinked()) return null;
		try {
			return api.accountInfo().displayName;
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	void clearAccount() {
		// Passing null removes the stored name; the session itself is left as it is.
		Preferences.putString("dropbox_accountname", null, true);
	}
}
