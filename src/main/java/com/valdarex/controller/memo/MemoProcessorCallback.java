/*
 * Location callback that passes the request code, result code and data string unchanged to the
 * memo activity's setPinpoint.
 */
package com.valdarex.controller.memo;

import com.valdarex.model.processor.LocationCallback;

final class MemoProcessorCallback implements LocationCallback {
    final AmznMemoActivity activity;

    MemoProcessorCallback(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(int requestCode, int resultCode, String data) {
        this.activity.setPinpoint(requestCode, resultCode, data);
    }
}
