/*
 * Permission callback that launches from the image background listener's activity through
 * ActivityLauncher, passing 507 and false.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class ImageBgPermissionCallback implements Runnable {
    final ImageBgSelectionListener l;
    ImageBgPermissionCallback(ImageBgSelectionListener l) {
        this.l = l;
    }

    @Override
    public void run() {
        ActivityLauncher.launch(l.mActivity, 507, false);
    }
}
