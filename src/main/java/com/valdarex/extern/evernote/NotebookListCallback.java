/*
 * Shows a single-choice dialog of notebook names once the notebook list has loaded. The names and
 * the preselected index come from evernoteHelper, using the activity's current notebook. A choice
 * goes to NotebookChoiceListener, which may start loading that notebook's notes.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Notebook;
import com.valdarex.resources.ResourceIds3;

import java.util.List;

class NotebookListCallback extends OnClientCallback<List<Notebook>> {
    final EverNoteImportActivity activity;

    NotebookListCallback(EverNoteImportActivity e0) {
        super();
        this.activity = e0;
    }

    @Override
    public void onSuccess(List<Notebook> result) {
        showNotebookDialog(result);
    }

    /**
     * A failed load shows nothing and leaves the activity's state unchanged.
     */
    @Override
    public void onException(Exception exception) {}

    public void showNotebookDialog(List<Notebook> notebooks) {
        String[] names = activity.evernoteHelper.getNotebookNames();
        // With no notebook names, no dialog opens.
        if (names != null && names.length > 0) {
            // The current notebook is preselected, so a user can see which one is loaded.
            int currentSel = activity.evernoteHelper.indexOfNotebook(activity.notebook);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(ResourceIds3.evernoteNotebooks)
                    .items(names)
                    .itemsCallbackSingleChoice(currentSel, new NotebookChoiceListener(this))
                    .positiveText(ResourceIds3.word_ok)
                    .negativeText(ResourceIds3.word_cancel);
            builder.show();
        }
    }
}
