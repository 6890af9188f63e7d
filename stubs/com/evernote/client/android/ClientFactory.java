// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// hands out note store clients for the logged-in session.
package com.evernote.client.android;

public class ClientFactory {

    private final EvernoteSession session;

    ClientFactory(EvernoteSession session) {
        this.session = session;
    }

    /**
     * A client of the session's note store; fails when nobody is logged in, as a client without
     * an auth token does.
     */
    public AsyncNoteStoreClient createNoteStoreClient() {
        AuthenticationResult auth = session.getAuthenticationResult();
        if (auth == null) {
            throw new IllegalStateException("Not logged in to Evernote");
        }
        // Ignores the note store URL; every client opens the app's local store folder.
        return new AsyncNoteStoreClient(LocalNoteStore.get(EvernoteSession.storeFolder(session.getContext())));
    }
}
