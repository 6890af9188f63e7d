/*
 * Handles the scroll view's image menu. Position 0 dismisses the crop, position 1 removes the
 * image and returns to crop mode, and any other position is ignored.
 */
package com.valdarex.view.note.memo.submemo.support;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ScrollViewMenuListener implements MaterialDialog.ListCallback {
	
	final AmznPictureCanvasScrollView owner;

	ScrollViewMenuListener(final AmznPictureCanvasScrollView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int arg2, CharSequence arg3) {
		switch (arg2) {
			case 0:
				owner.dismissCrop();
				break;

			case 1:
				// The image is removed before crop mode is switched on.
				owner.removeImage(true);
				owner.setCropMode(true);
				break;
		}
	}
}
