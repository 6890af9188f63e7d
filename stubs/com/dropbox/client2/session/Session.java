// Stand-in for the Dropbox Core SDK ("client2"): the session types. Only the members the app
// calls.
package com.dropbox.client2.session;

public interface Session {

    /** APP_FOLDER: the app sees only its own folder (Apps/<app name>); DROPBOX: the whole box. */
    enum AccessType {
        APP_FOLDER, DROPBOX
    }

    boolean isLinked();

    void unlink();
}
