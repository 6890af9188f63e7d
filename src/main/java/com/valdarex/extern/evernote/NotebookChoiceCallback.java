/*
 * Handles a pick in the export screen's notebook dialog. When the chosen title differs from the
 * current notebook, it switches to that group and reloads its memos into the adapter. It takes the
 * memo list out of exportStore the way setupList does, resets the selection count to 0 and redraws
 * the list.
 */
package com.valdarex.extern.evernote;

import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

class NotebookChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {

    final EverNoteExportActivity activity;

    NotebookChoiceCallback(EverNoteExportActivity activity) {
        this.activity = activity;
    }

    /** 대화창 선택의 처리 */
    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        // which is -1 when nothing is chosen; picking the current notebook's own title changes
        // nothing.
        if (which >= 0 && !TextUtils.equals(activity.notebook.getTitle(), activity.notebookNames[which])) {
            activity.notebook = activity.notebookStore.getGroupByTitle(activity.notebookNames[which]);
            activity.exportStore.loadByGroup(activity.notebook.getDbId());
            activity.noteCount = activity.exportStore.getCount();
            activity.updateSelectionTitle(0);
            ArrayList items = activity.exportStore.getMemos();
            activity.exportStore.setMemos((ArrayList) null);
            activity.adapter.setItems(items);
            activity.adapter.notifyDataSetChanged();
        }
        return true;
    }
}
