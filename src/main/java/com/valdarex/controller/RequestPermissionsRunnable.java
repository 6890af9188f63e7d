/*
 * Asks the stored activity for the given runtime permissions when run.
 */
package com.valdarex.controller;

import android.annotation.TargetApi;
import android.os.Build;

class RequestPermissionsRunnable implements Runnable {

    final AmznBaseActivity activity;
    final String[] permissions;
    RequestPermissionsRunnable(AmznBaseActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void run() {
        // Every request made through this runnable uses code 9999. @TargetApi only silences lint,
        // so it must run only on API 23 or above, where requestPermissions exists.
        activity.requestPermissions(permissions, 9999);
    }
}
