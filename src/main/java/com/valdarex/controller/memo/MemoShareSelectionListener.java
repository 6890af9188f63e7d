/*
 * Passes the row index chosen in the share dialog to the memo activity's shareData, which sends
 * the content of that type.
 */
package com.valdarex.controller.memo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Share type chosen: the memo's content of that type (text, images, voice, files, or a mix) is
 * sent with the share intent.
 */
class MemoShareSelectionListener implements MaterialDialog.ListCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoShareSelectionListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
        // The list shows shareData.labels, so the position is the one InfoBuilder.share expects.
        if (this.activity.shareData != null) {
            this.activity.shareData.share(this.activity, which);
        }
    }
}
