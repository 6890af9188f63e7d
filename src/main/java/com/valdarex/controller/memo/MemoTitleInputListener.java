/*
 * Sets the memo title from the title input dialog after removing every line feed and carriage
 * return, so "a\nb" becomes "ab". The title bar then shows the title the editor stores. Empty
 * input leaves the title unchanged.
 */
package com.valdarex.controller.memo;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Title input listener of the memo activity.
 */
class MemoTitleInputListener implements MaterialDialog.InputCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoTitleInputListener(final AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(final MaterialDialog dialog, final CharSequence input) {
        if(!TextUtils.isEmpty(input)) {
			final String titleInputText = input.toString();
			this.activity.editor.setTitle(titleInputText.replaceAll("[\n\r]", ""), false);
			this.activity.titleBar.setTitle(this.activity.editor.getTitle());
		}
    }

}
