/*
 * Starts a camera under request code 534 for a photo memo. When the camera_use_type preference is
 * 0, or unset, it uses CameraResultHandler with the camera folder and file prefix; any other value
 * opens the app's own camera activity.
 */
package com.valdarex.controller.memo;

import com.valdarex.controller.custom.AmznCameraActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.CameraResultHandler;

// 사진기 실행
final class MemoPhotoCameraRunnable implements Runnable {
    final AmznMemoActivity activity;

    MemoPhotoCameraRunnable(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int cameraPref = Preferences.getInt("camera_use_type", 0);
        if (cameraPref == 0) { // 원 카메라 실행
            CameraResultHandler.startCamera(activity, 534, StoragePaths.getCameraDir(), "photomemo_camera_");
        } else { // 커스텀 카메라 실행
            AmznCameraActivity.start(activity, 534);
        }
    }
}
