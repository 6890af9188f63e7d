/*
 * Records image source 1 on the activity and asks for storage read permission;
 * PhotoPermissionCallback then runs ActivityLauncher.
 */
package com.valdarex.controller.memo.submemo;

import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;

// 사진첩 접근허용
class PhotoPermissionRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    PhotoPermissionRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        // 파일에서 이미지 선택
        mActivity.pendingImageSource = 1;

        // The source is set before the request so it is already in place when the callback runs.
        mActivity.requestPermission(ProStatus.PermissionTypeStorageRead
                , mActivity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto)
                , new PhotoPermissionCallback(this)
                , null);
    }
}
