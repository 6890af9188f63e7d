// Stand-in for the Dropbox Core SDK ("client2", com.dropbox.client2.android.AndroidAuthSession),
// which is not on Maven Central. There is no Dropbox here: the "cloud" is a local folder,
// <external storage>/dropbox-standin. Signing in needs no browser: startAuthentication writes a
// token file into that folder, and the session counts as linked while the file is there; unlink
// deletes it. Only the members the app calls.
package com.dropbox.client2.android;

import android.content.Context;
import android.os.Environment;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidAuthSession implements Session {

    private final AppKeyPair appKeyPair;
    private final AccessType accessType;
    private boolean authenticating;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
        this.appKeyPair = appKeyPair;
        this.accessType = accessType;
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
        this(appKeyPair, accessType);
        // A given token pair is written only when no token file exists yet, and only its key is
        // kept; the real session holds whatever pair it is given.
        if (accessTokenPair != null && !isLinked()) writeToken(accessTokenPair.key);
    }

    /** The folder that stands for the user's Dropbox. */
    public static File cloudFolder() {
        return new File(Environment.getExternalStorageDirectory(), "dropbox-standin");
    }

    /** The folder the app sees: its app folder, or the whole box. */
    public File rootFolder() {
        return accessType == AccessType.APP_FOLDER
                ? new File(cloudFolder(), "Apps/" + appKeyPair.key) : cloudFolder();
    }

    private static File tokenFile() {
        return new File(cloudFolder(), ".token");
    }

    @Override
    public boolean isLinked() {
        // Linked state is one shared file on external storage, so every session instance sees it,
        // unlike the real session, which checks its own stored token.
        return tokenFile().isFile();
    }

    @Override
    public void unlink() {
        tokenFile().delete();
        authenticating = false;
    }

    /** Signs in at once (no browser): the token file is written. */
    public void startAuthentication(Context context) {
        authenticating = true;
        writeToken("standin-" + appKeyPair.key);
    }

    public boolean authenticationSuccessful() {
        return authenticating && isLinked();
    }

    public String finishAuthentication() throws IllegalStateException {
        if (!authenticationSuccessful()) throw new IllegalStateException("not authenticated");
        authenticating = false;
        // Returns the token text, where the real SDK returns the user id.
        return readToken();
    }

    public AccessTokenPair getAccessTokenPair() {
        String token = readToken();
        return token != null ? new AccessTokenPair(token, token) : null;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    private static void writeToken(String token) {
        File file = tokenFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(token.getBytes("UTF-8"));
        } catch (IOException e) {
            file.delete();
        }
    }

    private static String readToken() {
        File file = tokenFile();
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
