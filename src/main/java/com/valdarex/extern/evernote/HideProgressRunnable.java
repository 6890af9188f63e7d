package com.valdarex.extern.evernote;

import com.valdarex.model.processor.ToastUtil;

// updates the progress display on the UI thread
class HideProgressRunnable implements Runnable {
    /**
     * Refreshes the progress display; despite the class name it does not hide anything.
     */
    final NoteImportCallback callback;

    HideProgressRunnable(NoteImportCallback e0) {
        this.callback = e0;
    }

    @Override
    public void run() {
        ToastUtil.updateProgress();
    }
}
