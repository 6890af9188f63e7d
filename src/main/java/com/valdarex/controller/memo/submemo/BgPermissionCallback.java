/*
 * Permission callback that launches through ActivityLauncher from the activity held by the given
 * background listener, passing 507 and false.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class BgPermissionCallback implements Runnable {
    final BgSelectionListener listener;
    BgPermissionCallback(BgSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ActivityLauncher.launch(listener.mActivity, 507, false);
    }
}
