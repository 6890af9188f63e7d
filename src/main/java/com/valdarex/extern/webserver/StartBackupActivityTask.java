/*
 * Runs once the storage permission requested by launchWithPermission is granted, and opens
 * AmznWebServerBackupActivity with request code 103, sliding up over the caller while the caller
 * holds still.
 */
package com.valdarex.extern.webserver;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.AnimRes;

// start backup activity after user permission granted
final class StartBackupActivityTask implements Runnable {
    
    final AmznBaseActivity activity;

    // create
    StartBackupActivityTask(final AmznBaseActivity activity_) {
        activity = activity_;
    }
    
    // run
    @Override
    public void run() {
        // launch activity
        ActivityLauncher.startActivityClassWithAnim(activity, AmznWebServerBackupActivity.class, 103, AnimRes.activity_slideup_100_to_0, AnimRes.activity_hold);
    }
}
