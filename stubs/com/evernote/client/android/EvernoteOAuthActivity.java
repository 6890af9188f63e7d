// Stand-in for the Evernote Android SDK (com.evernote:android-sdk 1.x, not served by Maven Central):
// the login screen. The real one runs OAuth against the Evernote cloud; this one signs the user in
// to the local note store at once and answers RESULT_OK, so the caller's request-14390 path runs.
package com.evernote.client.android;

import android.app.Activity;
import android.os.Bundle;

public class EvernoteOAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores its consumer key and service extras.
        EvernoteSession.completeLogin(this);
        setResult(RESULT_OK);
        finish();
    }
}
