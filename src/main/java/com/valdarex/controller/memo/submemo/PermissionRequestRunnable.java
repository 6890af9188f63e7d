/*
 * Runnable that launches through ActivityLauncher from the pen draw activity, passing 507 and
 * false.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class PermissionRequestRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    PermissionRequestRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        ActivityLauncher.launch(mActivity, 507, false);
    }
}
