// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// what a finished login leaves behind. The stand-in login screen makes the token; the note store
// it opens is the local folder named by getNoteStoreUrl.
package com.evernote.client.android;

public final class AuthenticationResult {

    private final String authToken;
    private final String noteStoreUrl;

    AuthenticationResult(String authToken, String noteStoreUrl) {
        this.authToken = authToken;
        this.noteStoreUrl = noteStoreUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Here a file URI for the store folder, not HTTPS.
     */
    public String getNoteStoreUrl() {
        return noteStoreUrl;
    }
}
