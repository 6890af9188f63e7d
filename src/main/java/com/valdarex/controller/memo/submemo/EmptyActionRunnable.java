/*
 * A Runnable whose run does nothing; it only keeps the given activity.
 */
package com.valdarex.controller.memo.submemo;

class EmptyActionRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    EmptyActionRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
    }
}
