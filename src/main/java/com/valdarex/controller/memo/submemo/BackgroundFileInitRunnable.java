/*
 * Runnable that creates an image URI through CameraResultHandler, passing 510, "amznote" and
 * "apen_", and stores the result in the activity's imageUri field, replacing any earlier value.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.model.processor.CameraResultHandler;

class BackgroundFileInitRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    BackgroundFileInitRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.imageUri = CameraResultHandler.createImageUri(mActivity
                , 510
                , "amznote"
                , "apen_");
    }
}
