/*
 * Another Runnable whose run does nothing beyond holding the given activity.
 */
package com.valdarex.controller.memo.submemo;

class EmptySPenRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    EmptySPenRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }
    @Override
    public void run() {
    }
}
