/*
 * Runnable that, when run, calls initLayout on the activity it was given at construction.
 */
package com.valdarex.controller.memo.submemo;

// 액티비티 초기화 실행
class ActivityInitRunnable implements Runnable {
    final AmznSPenDrawActivity mActivity;
    ActivityInitRunnable(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.initLayout();
    }
}
