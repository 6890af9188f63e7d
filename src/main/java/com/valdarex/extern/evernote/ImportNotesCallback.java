/*
 * Note-list callback built by NotebookSelectListener, which reaches the activity through two outer
 * references. On success it starts EverNoteImportActivity with the activity's selectedNotebook and
 * the notes, and it hides progress in both outcomes.
 */
package com.valdarex.extern.evernote;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.notestore.NoteList;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

/**
 * Opens the import screen with the notes of the selected notebook.
 */
class ImportNotesCallback extends OnClientCallback {
	
	final NotebookSelectListener outer;
	
	ImportNotesCallback(final NotebookSelectListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onSuccess(final Object object) {
		// The untyped result is cast to NoteList; a result of another type would throw here.
		onNotesLoaded((NoteList) object);
	}
	
	public void onNotesLoaded(final NoteList noteList) {
		// A null note list opens nothing, yet progress is still hidden.
		if (noteList != null)
			EverNoteImportActivity.start(outer.outer.activity, outer.outer.activity.selectedNotebook, noteList.getNotes());
		// Progress is hidden after the start call, so the indicator stays up until the import
		// screen has been asked to open.
		ToastUtil.hideProgress();
	}
	
	@Override
	public void onException(final Exception exception) {
		ToastUtil.hideProgress();
		// On failure the toast names the selected notebook, which is set before the load starts.
		ToastUtil.showToast(outer.outer.activity, ResourceHelper.getString(ResourceIds3.msg_empty_target_confirm).replace("target", outer.outer.activity.selectedNotebook.getName()));
	}
 }
