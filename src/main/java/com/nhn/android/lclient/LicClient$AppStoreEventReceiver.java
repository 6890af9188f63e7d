/*
 * Handles the login-result broadcast for a pending LicClient login request and turns it into a
 * listener callback. Success needs a true LOGIN_RESULT extra and a live checker and listener on
 * the client. Any other case reports failure if a listener exists. Either way the receiver
 * unregisters itself and clears client.receiver, so each login request gets exactly one answer.
 */
package com.nhn.android.lclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LicClient$AppStoreEventReceiver extends BroadcastReceiver {

    /**
     * Back-reference to the shared client whose listener, checker and receiver fields this
     * receiver reads and resets.
     */
    final LicClient client;

    public LicClient$AppStoreEventReceiver(LicClient client) {
        this.client = client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LicClient.loginResultAction)
                && intent.getBooleanExtra("LOGIN_RESULT", false)
                && client.licenseChecker != null && client.listener != null) {
            client.listener.onLicenseCheckCompleted(LicClient.RESULT_NAVER_LOGIN_SUCCESS);
            // Clearing client.receiver after unregistering lets requestNaverLogin build a fresh
            // receiver next time, and makes finish skip an already-unregistered one.
            context.unregisterReceiver(this);
            client.receiver = null;
        } else {
            if (client.listener != null) {
                client.listener.onLicenseCheckCompleted(LicClient.RESULT_NAVER_LOGIN_FAILURE);
            }
            context.unregisterReceiver(this);
            client.receiver = null;
        }
    }

}
