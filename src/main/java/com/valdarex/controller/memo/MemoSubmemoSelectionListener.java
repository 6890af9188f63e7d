/*
 * Adds a sub-memo chosen from the add dialog. The list index becomes the PairSubmemo type, a view
 * is appended through the activity and the layout is refreshed. Input focus then moves to the new
 * item.
 */
package com.valdarex.controller.memo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.view.note.memo.submemo.TextImgSubmemoView;

/**
 * Handle the add selection dialog.
 */
class MemoSubmemoSelectionListener implements MaterialDialog.ListCallback {
    final AmznMemoActivity activity;

    /**
     * Constructor.
     */
    MemoSubmemoSelectionListener(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		final PairSubmemo type = new PairSubmemo(this.activity.editor, which);
		// The appended view is cast to TextImgSubmemoView, so appendSubmemo must return that view
		// type for these arguments.
		final TextImgSubmemoView add = (TextImgSubmemoView) this.activity.appendSubmemo(2, -1, type);
		this.activity.updateLayout(true, true);
		// Type 2 gets no input focus after appending; every other type focuses its input view.
		if(type.getType() != 2) {
			// Focus the default item input view.
			add.requestInputFocus();
		}
	}

}
