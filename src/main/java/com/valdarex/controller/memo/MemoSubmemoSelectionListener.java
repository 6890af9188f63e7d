package com.valdarex.controller.memo;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.note.memo.data.SubmemoData;
import com.valdarex.view.note.memo.submemo.MemoItemView;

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
		// The selected list position becomes the submemo type index.
		final SubmemoData type = new SubmemoData(this.activity.memo, which);
		// Position -1 with 2 as the first argument are passed as given; the result is cast to
		// MemoItemView.
		final MemoItemView add = (MemoItemView) this.activity.addSubmemo(2, -1, type);
		this.activity.updateLayout(true, true);
		// Only types that accept text get input focus after the layout update.
		if(type.hasTextInput()) {
			// Focus the default item input view.
			add.requestInputFocus();
		}
	}

}
