/*
 * Applies a title typed into the info activity's input dialog. Non-empty input is set on the memo,
 * shown in the title view and flagged through titleChanged. Empty or null input leaves all three
 * unchanged, since TextUtils.isEmpty treats null as empty.
 */
package com.valdarex.controller.memo;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Title input listener of the memo info activity.
 */
class MemoInfoTextInputListener implements MaterialDialog.InputCallback {
    final AmznMemoInfoActivity activity;

    /**
     * Constructor.
     */
    MemoInfoTextInputListener(final AmznMemoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(final MaterialDialog dialog, final CharSequence input) {
        if(!TextUtils.isEmpty(input)) {
			final String titleInputText = input.toString();
			this.activity.memo.setTitle(titleInputText, false);
			this.activity.titleView.setText(titleInputText);
			this.activity.titleChanged = true;
		}
    }

}
