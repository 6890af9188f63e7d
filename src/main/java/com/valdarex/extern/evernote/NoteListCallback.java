/*
 * Receives the result of loading one notebook's notes and puts those notes on the import list. A
 * non-empty result marks the chosen notebook as current and hands the notes to the adapter. A
 * failure clears the current notebook, so NotebookChoiceListener then loads whatever notebook is
 * picked next.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.notestore.NoteList;

class NoteListCallback extends OnClientCallback<NoteList> {
    final NotebookChoiceListener parent;

    NoteListCallback(NotebookChoiceListener e0) {
        super();
        this.parent = e0;
    }

    @Override
    public void onSuccess(NoteList result) {
        handleNoteList(result);
    }

    @Override
    public void onException(Exception exception) {
        // With notebook null, picking the same notebook again still triggers a reload instead of
        // keeping the dialog open.
        parent.callback.activity.notebook = null;
        parent.callback.activity.notes = null;
    }

    public void handleNoteList(NoteList noteList) {
        if (noteList != null) {
            parent.callback.activity.notes = noteList.getNotes();
            if (parent.callback.activity.notes != null) {
                // The current notebook changes only when notes arrived; a null list or null notes
                // leaves it as it was.
                parent.callback.activity.notebook = EverNoteImportActivity.importNotebook;
                // setNotes first releases the adapter's previous list through the manager, so the
                // list is replaced, not merged.
                parent.callback.activity.adapter.setNotes(parent.callback.activity.notes);
                parent.callback.activity.notes = null;
                parent.callback.activity.listView.setAdapter(parent.callback.activity.adapter);
            }
        }
    }
}
