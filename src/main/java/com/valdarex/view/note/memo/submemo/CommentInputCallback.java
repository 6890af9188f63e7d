/*
 * Handles the text entered in the caption dialog. Non-empty text that DateUtils.isSame (third
 * argument true) does not match to the current caption is written to the pair model, cached on the
 * view and shown again.
 */
package com.valdarex.view.note.memo.submemo;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.DateUtils;

class CommentInputCallback implements MaterialDialog.InputCallback {

    final PhotoSubmemoView owner;

    CommentInputCallback(PhotoSubmemoView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // Empty input leaves the existing caption untouched, so this callback never clears a
        // caption.
        if (!TextUtils.isEmpty(input)) {
            String comment = input.toString();
            if (!DateUtils.isSame(this.owner.comment, comment, true)) {
                this.owner.pairModel.setComment(comment);
                this.owner.comment = comment;
                this.owner.showComment(this.owner.comment);
            }
        }
    }
}
