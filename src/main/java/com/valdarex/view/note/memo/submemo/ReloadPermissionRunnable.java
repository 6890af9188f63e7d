/*
 * Permission callback for the reload button: after storage access is granted it opens the image
 * picker with 535 and the negated reorder flag.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.controller.ActivityLauncher;

class ReloadPermissionRunnable implements Runnable {

    final PhotoSubmemoView owner;

    ReloadPermissionRunnable(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivityLauncher.pickImage(
                BaseMemoItem.activity, 535, ! BaseMemoItem.isReorderEnabled());
    }
}
