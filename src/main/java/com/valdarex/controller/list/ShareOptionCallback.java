/*
 * Shares the current memo in the format chosen from the share list, after saving the list's scroll
 * state.
 */
package com.valdarex.controller.list;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The ListCallback when the option was "share" from MemoOptionsCallback.
 */
class ShareOptionCallback implements MaterialDialog.ListCallback {
    final MemoOptionsCallback parent;

    ShareOptionCallback(MemoOptionsCallback callback) {
        parent = callback;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        parent.activity.saveScrollState();
        if (parent.activity.infoBuilder != null) {
            // When shareItem returns false the builder is released and set to null; when it
            // returns true it is kept.
            if (!parent.activity.infoBuilder.shareItem(parent.activity, which)) {
                parent.activity.infoBuilder.release();
                parent.activity.infoBuilder = null;
            }
        }
    }
}
