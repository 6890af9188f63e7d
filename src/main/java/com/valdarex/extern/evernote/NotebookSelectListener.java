/*
 * Handles a notebook pick from the list dialog. It requires login, stores the chosen notebook on
 * the exchange activity, and starts loading its notes with ImportNotesCallback.
 */
package com.valdarex.extern.evernote;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ToastUtil;

class NotebookSelectListener implements MaterialDialog.ListCallback {
	
	final NotebookSelectCallback outer;
	
	NotebookSelectListener(final NotebookSelectCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void onSelection(final MaterialDialog materialdialog, final View view, final int which, final CharSequence charsequence) {
		// When the user is not logged in, a login is requested and the selection is dropped.
		if (!outer.activity.evernoteAuth.isLoggedIn())
			outer.activity.requestLogin();
		else if (which >= 0) {
			// The notebook index matches the dialog row. A null result still overwrites
			// selectedNotebook but skips loading.
			outer.activity.selectedNotebook = outer.activity.evernoteAuth.getNotebook(which);
			if (outer.activity.selectedNotebook != null) {
				// Progress is shown only when loadNotes reports that the request started.
				if (outer.activity.evernoteAuth.loadNotes(outer.activity.selectedNotebook, false, new ImportNotesCallback(this)))
					ToastUtil.showProgress(outer.activity);
			}
		}
	}
 }
