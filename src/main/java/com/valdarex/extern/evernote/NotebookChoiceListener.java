package com.valdarex.extern.evernote;

import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class NotebookChoiceListener implements MaterialDialog.ListCallbackSingleChoice {
    final NotebookListCallback callback;

    NotebookChoiceListener(NotebookListCallback e0) {
        this.callback = e0;
    }

    /**
     * Returning false keeps the dialog open; this happens only when the already current notebook
     * is chosen again.
     */
    public boolean onSelection(MaterialDialog dlg, View view, int idx, CharSequence sequence) {
        boolean close = true;
        // chose a notebook, need to reload note list
        if (!callback.activity.evernoteHelper.isLoggedIn()) {
            // user isn't logged in
            // reuse login routine
            callback.activity.checkAuth();
        } else if (idx >= 0) {
            // handle notebook selection
            EverNoteImportActivity.importNotebook = callback.activity.evernoteHelper.getNotebook(idx);
            // The current notebook is null after a failed note load; any choice then loads.
            if (callback.activity.notebook == null || !TextUtils.equals(EverNoteImportActivity.importNotebook.getGuid(),
                    callback.activity.notebook.getGuid())) {
                // found a new notebook, load notes
                callback.activity.evernoteHelper.findNotes2(EverNoteImportActivity.importNotebook,
                        true, new NoteListCallback(this));
            } else {
                close = false;
            }
        }
        return close;
    }
}
