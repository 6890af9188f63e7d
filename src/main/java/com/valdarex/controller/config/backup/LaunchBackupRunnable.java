/*
 * Opens AmznBackupActivity for a result from the held base activity when run.
 */
package com.valdarex.controller.config.backup;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.AnimRes;

// launches the backup activity
final class LaunchBackupRunnable implements Runnable
{
    final AmznBaseActivity activity;

    LaunchBackupRunnable(AmznBaseActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Passes request code 101 together with the slide-up and hold animations to
        // ActivityLauncher.
        ActivityLauncher.startForResult(activity, AmznBackupActivity.class,
                101,
                AnimRes.activity_slideup_100_to_0,
                AnimRes.activity_hold);
    }
}
