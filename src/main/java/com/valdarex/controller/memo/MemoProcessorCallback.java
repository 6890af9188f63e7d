package com.valdarex.controller.memo;

import com.valdarex.model.processor.ResultListener;

final class MemoProcessorCallback implements ResultListener {
    final AmznMemoActivity activity;

    MemoProcessorCallback(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, int resultCode, String data) {
        // Passes every processor result straight to the memo activity.
        AmznMemoActivity.access$29000(this.activity, requestCode, resultCode, data);
    }
}
