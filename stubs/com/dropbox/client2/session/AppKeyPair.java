// Stand-in for the Dropbox Core SDK ("client2", com.dropbox.client2), which is not on Maven
// Central: the app's key and secret. Only the members the app calls.
package com.dropbox.client2.session;

public class AppKeyPair {

    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
