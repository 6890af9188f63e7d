/*
 * Replays a click on the owner's onClick with the original view once runAfterConfirm runs it.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

class ViewClickRunnable implements Runnable {

    final PhotoSubmemoView owner;
    final View view;

    ViewClickRunnable(PhotoSubmemoView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        this.owner.onClick(this.view);
    }
}
