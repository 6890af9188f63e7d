/*
 * Runs when the user confirms the rating prompt and opens the app's store page through RateHelper.
 */
package com.valdarex.controller.config;

import com.valdarex.extern.store.RateHelper;

// 리뷰 안내 확인 후 스토어 페이지 열기
class RateClickListener implements Runnable {
    final AmznConfigActivity activity;

    RateClickListener(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RateHelper.openStorePage(activity);
    }
}
