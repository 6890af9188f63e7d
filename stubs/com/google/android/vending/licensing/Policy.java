// Stand-in for the Google Play Licensing library (LVL, com.google.android.vending.licensing), which
// asks the Play licensing server whether this copy was bought. There is no such server here, so
// the stand-in always answers "not licensed": the app's licence check stays in force. Only the
// members the app calls.
package com.google.android.vending.licensing;

/** Decides from the server's answer whether the app may run. */
public interface Policy {

    /** The server's answers, with the real library's values. */
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    /** Takes in an answer of the licensing server. */
    void processServerResponse(int response);

    /** Whether the answers taken in so far allow the app to run. */
    boolean allowAccess();
}
