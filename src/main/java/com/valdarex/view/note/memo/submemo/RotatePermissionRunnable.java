/*
 * Permission callback for the rotate button when no photo file exists; it opens the image picker
 * rather than rotating anything.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class RotatePermissionRunnable implements Runnable {

    final PhotoSubmemoView owner;

    RotatePermissionRunnable(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityLauncher.pickImage(
                BaseMemoItem.activity, 535, ! BaseMemoItem.isReorderEnabled());
    }
}
