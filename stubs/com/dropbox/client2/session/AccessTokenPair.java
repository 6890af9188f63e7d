// Stand-in for the Dropbox Core SDK ("client2"): the user's access token. Only the members the
// app calls.
package com.dropbox.client2.session;

public class AccessTokenPair {

    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
