package com.valdarex.extern.evernote;

import com.valdarex.model.processor.ToastUtil;

// updates the progress display on the UI thread
class ResourceProgressRunnable implements Runnable {
    /**
     * Posted once for each resource so the progress text reflects the current file name.
     */
    final NoteImportCallback callback;

    ResourceProgressRunnable(NoteImportCallback e0) {
        this.callback = e0;
    }

    @Override
    public void run() {
        ToastUtil.updateProgress();
    }
}
