/*
 * Sets the text typed in the dialog on the owner's tooltip and redraws. Null or empty input leaves
 * the current text unchanged.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

class TextInputListener implements MaterialDialog.InputCallback {
	
	final AmznPictureCanvasScrollView owner;

	TextInputListener(final AmznPictureCanvasScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		if (!TextUtils.isEmpty(input)) {
			owner.tooltipItem.setText(input.toString());
			owner.invalidate();
		}
	}
	
}
