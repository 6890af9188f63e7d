/*
 * Passes the chosen menu index to rotatePhoto, where 0 and 1 rotate by 90 and -90 degrees and 2
 * and 3 flip; negative indexes are ignored.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class RotateSelectionCallback implements MaterialDialog.ListCallback {

    final PhotoSubmemoView owner;

    RotateSelectionCallback(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which >= 0) {
            this.owner.rotatePhoto(which);
        }
    }
}
