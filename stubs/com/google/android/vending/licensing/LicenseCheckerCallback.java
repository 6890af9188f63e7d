// Stand-in for the Google Play Licensing library (LVL): see Policy.java. Only the members the app
// calls.
package com.google.android.vending.licensing;

/** Receives the outcome of LicenseChecker.checkAccess. */
public interface LicenseCheckerCallback {

    /** The policy allows the app; reason is the server's answer. */
    void allow(int reason);

    /** The policy refuses the app; reason is the server's answer. */
    void dontAllow(int reason);

    /** The check itself could not be made (a fault of the app or its set-up). */
    void applicationError(int errorCode);
}
