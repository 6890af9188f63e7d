// Stand-in for the Google Play Licensing library (LVL, com.google.android.vending.licensing), which
// asks the Play licensing server whether this copy was bought. There is no such server here, so
// every check gets the answer NOT_LICENSED: the app's licence check stays in force and always
// refuses. Only the members the app calls.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    private Context context;
    private final Policy policy;
    private boolean destroyed;

    /**
     * @param context the app's context
     * @param policy decides from the server's answer
     * @param encodedPublicKey the app's licensing key (the stand-in verifies no signed answer)
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
    }

    /**
     * Asks for the licence and tells the callback the outcome, on the calling thread. With no
     * licensing server the answer is always NOT_LICENSED, which no policy turns into an allow
     * unless it allows unlicensed copies.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (destroyed) {
            callback.applicationError(3);
            return;
        }
        // Unlike LVL, a cached allow is not tried first: every check feeds NOT_LICENSED to the
        // policy and calls allow with that code, never LICENSED.
        policy.processServerResponse(Policy.NOT_LICENSED);
        if (policy.allowAccess()) {
            callback.allow(Policy.NOT_LICENSED);
        } else {
            callback.dontAllow(Policy.NOT_LICENSED);
        }
    }

    /** Lets go of the context; later checks report an application error. */
    public synchronized void onDestroy() {
        destroyed = true;
        context = null;
    }
}
