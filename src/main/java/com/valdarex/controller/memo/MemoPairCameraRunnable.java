/*
 * Starts a camera under request code 532 for a pair memo photo. When the camera_use_type
 * preference is 0, or unset, it uses CameraResultHandler with the camera folder and file prefix;
 * any other value opens the app's own camera activity.
 */
package com.valdarex.controller.memo;

import com.valdarex.controller.custom.AmznCameraActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.CameraResultHandler;

final class MemoPairCameraRunnable implements Runnable {
    final AmznMemoActivity activity;

    MemoPairCameraRunnable(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int cameraPref = Preferences.getInt("camera_use_type", 0);
        if (cameraPref == 0) { // 원 카메라 실행
            CameraResultHandler.startCamera(activity, 532, StoragePaths.getCameraDir(), "pairmemo_camera_");
        } else { // 커스텀 카메라 실행
            AmznCameraActivity.start(activity, 532);
        }
    }
}
