/*
 * Permission callback that launches through ActivityLauncher from the activity of the given photo
 * request runnable, passing 507 and false.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class PhotoPermissionCallback implements Runnable {
    final PhotoPermissionRunnable pnr;
    PhotoPermissionCallback(PhotoPermissionRunnable pnr) {
        this.pnr = pnr;
    }

    @Override
    public void run() {
        ActivityLauncher.launch(pnr.mActivity, 507, false);
    }
}
