/*
 * Handles a choice in the image background dialog of the pen draw activity. Entries 0 to 2 copy a
 * bundled background drawable to a file under the app's files directory once. That file is then
 * loaded as the page document's background image. Entry 3 opens the color chooser. Entry 4 records
 * image source 2 and requests storage read permission, whose callback launches through
 * ActivityLauncher. Any other position only dismisses the dialog.
 */
package com.valdarex.controller.memo.submemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

// 배경 컬러, 배경 컬러 + 그림 등의 설정을 위한 리스너 클래스
class ImageBgSelectionListener implements MaterialDialog.ListCallback {
    final AmznSPenDrawActivity mActivity;
    ImageBgSelectionListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        String bitmapPath;
        Bitmap bitmap;
        boolean bitmapSaved;

        switch (position) {
        case 0: case 1: case 2: // spen bg1.png ~ bg3.png
            // The path is the files directory plus the bg name resource, the position and the png
            // resource, so each bundled background keeps its own cached file.
            bitmapPath = mActivity.getFilesDir().getPath()
                    + mActivity.getString(ResourceIds3._spen_bg)
                    + position
                    + mActivity.getString(ResourceIds3._png);
            if (!FileUtils.exists(bitmapPath, false)) {
                // 리소스 파일을 비트맵으로 변환 후 저장
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), Drawables.spen_bg1 + position);
                bitmapSaved = BitmapLoader.saveBitmap(bitmap, bitmapPath);
                BitmapRecycler.recycle(bitmap);

                // If saving fails the method returns before dismiss, leaving the dialog open and
                // the background unchanged.
                if (!bitmapSaved) {
                    return;
                }
            }

            // 배경 이미지 설정중에 스펜 이벤트 중지
            mActivity.hideSettingLayouts();
            mActivity.surfaceView.cancelStroke();

            // image file -> background-image source
            try {
                // A bad or unreadable file makes these calls throw; the catch shows a toast and
                // logs the error, and the dialog is still dismissed.
                mActivity.pageDoc.setBackgroundImageMode(1);

                mActivity.pageDoc.setBackgroundImage(bitmapPath);
                mActivity.surfaceView.update();
            }
            catch (Exception e) {
                ToastUtil.show(mActivity
                        , mActivity.getString(ResourceIds3.invalidImageFile)
                        , Gravity.CENTER
                        , 0);
                ErrorLogger.log(e);
            }
            break;
        case 3: // 배경색상선택
            mActivity.showColorChooser();
            break;
        case 4: // 파일에서 배경 그림 선택 ..
            mActivity.pendingImageSource = 2;

            mActivity.requestPermission(ProStatus.PermissionTypeStorageRead
                    , mActivity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto)
                    , new ImageBgPermissionCallback(this)
                    , null);
        }
        dialog.dismiss();
    }
}
