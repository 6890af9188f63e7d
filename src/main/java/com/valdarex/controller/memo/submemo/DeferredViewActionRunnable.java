/*
 * Runnable that marks permission as granted on the activity and then repeats the save with the
 * stored view.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

class DeferredViewActionRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    final View mView;
    DeferredViewActionRunnable(AmznSPenDrawActivity activity, View view) {
        mActivity = activity; mView = view;
    }

    @Override
    public void run() {
        // The flag is set first so onSaveClicked already sees it.
        mActivity.permissionGranted = true;
        mActivity.onSaveClicked(mView);
    }
}
