// Stand-in for the Google Play Licensing library (LVL): see Policy.java. Only the members the app
// calls.
package com.google.android.vending.licensing;

/** Allows the app only after the server has answered LICENSED; every other answer refuses. */
public class StrictPolicy implements Policy {

    private int lastResponse = RETRY;

    /**
     * Unlike the library, takes no ResponseData argument.
     */
    @Override
    public void processServerResponse(int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
