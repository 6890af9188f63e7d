package com.valdarex.extern.evernote;

import com.valdarex.model.processor.ToastUtil;

// finishes the import and dismisses the progress display
class ImportFinishRunnable implements Runnable {
    final EverNoteImportActivity activity;

    ImportFinishRunnable(EverNoteImportActivity e0) {
        this.activity = e0;
    }

    @Override
    public void run() {
        // The import is finished before the progress display is dismissed.
        activity.finishImport();
        ToastUtil.dismissProgress();
    }
}
