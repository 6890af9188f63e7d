/*
 * Turns gestures on the photo into actions for its PhotoSubmemoView. A single tap switches between
 * cropped and fitted display, a long press enters edit mode, and a double tap opens the image
 * viewer. Both tap handlers first call setActive(true) and act only when it returns false. With no
 * usable photo, either tap falls back to edit mode and clicks the reload button.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valdarex.controller.ActivityLauncher;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.ViewIds;

/**
 * 사진 이벤트를 처리할 리스너
 *
 */
class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PhotoSubmemoView owner;

    PhotoGestureListener(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

        boolean success = this.owner.setActive(true);
        if (!success) {
            if (this.owner.photoPath != null) {
                ImageView.ScaleType scaleType;
                // clipCenter is a static value persisted under photoview_clipcenter, so the choice
                // also sets the starting mode of photo views built later: 1 means CENTER_INSIDE, 0
                // means CENTER_CROP with adjusted view bounds.
                if (this.owner.photoView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE;
                    PhotoSubmemoView.clipCenter = 1;
                } else {
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                    PhotoSubmemoView.clipCenter = 0;
                }
                Preferences.putInt("photoview_clipcenter", PhotoSubmemoView.clipCenter);
                this.owner.photoView.setAdjustViewBounds(PhotoSubmemoView.clipCenter == 0);
                this.owner.photoView.setScaleType(scaleType);
                this.owner.photoView.invalidate();
            }

            else {
                // Without a photo path the tap acts like a long press, then simulates a click on
                // the reload button.
                this.onLongPress(null);
                this.owner.buttonBar.findViewById(ViewIds.imgReload).performClick();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // 편집 모드 전환
        if (!BaseMemoItem.activity.isEditMode()) {
            BaseMemoItem.activity.setEditMode(true, true);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (!this.owner.setActive(true)) {
            // Unlike the single tap, this checks that the file really exists, so a path whose file
            // is gone also falls back to edit mode plus reload.
            if (FileUtils.exists(this.owner.photoPath, false)) {
                // 이미지 뷰어 실행
                ActivityLauncher.viewImage(BaseMemoItem.activity, this.owner.photoPath);
            } else {
                this.onLongPress(null);
                this.owner.buttonBar.findViewById(ViewIds.imgReload).performClick();
            }
        }
        return true;
    }
};
