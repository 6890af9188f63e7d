/*
 * Handles a choice in the background list dialog of the picture draw activity. The first three
 * entries set a bundled background drawable on the canvas scroll view, and the fourth opens a
 * titled dialog. The fifth marks the background as the picture target and asks for storage read
 * permission. The dialog is dismissed afterwards.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

// 배경 그림 선택을 위한 리스너 클래스
class BgSelectionListener implements MaterialDialog.ListCallback {
    final AmznPictureDrawActivity mActivity;
    BgSelectionListener(AmznPictureDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        switch (position) {
        case 0: case 1: case 2: // spen bg1.png ~ bg3.png
            // Relies on the bundled background drawable ids being consecutive: position 2 uses
            // spen_bg1 + 2.
            mActivity.canvasScrollView.setBackgroundImage(Drawables.spen_bg1 + position);
            break;
        case 3: // 배경색상선택
            mActivity.showDialogTitled(2, ResourceIds3.backgroundSetting);
            break;
        case 4: // 파일에서 배경 그림 선택 ..
            mActivity.pictureTarget = ImageTarget.BgImage;

            mActivity.requestPermission(ProStatus.PermissionTypeStorageRead
                    , mActivity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto)
                    , new BgPermissionCallback(this)
                    , null);
        }
        dialog.dismiss();
    }
}
