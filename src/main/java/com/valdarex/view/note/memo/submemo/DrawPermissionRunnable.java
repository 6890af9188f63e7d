/*
 * Runs once storage permission is granted when the draw button is pressed with no photo file, and
 * opens the image picker with 535.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class DrawPermissionRunnable implements Runnable {

    final PhotoSubmemoView owner;

    DrawPermissionRunnable(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityLauncher.pickImage(
                BaseMemoItem.activity, 535, ! BaseMemoItem.isReorderEnabled());
    }
}
