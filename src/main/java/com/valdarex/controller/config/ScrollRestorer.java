/*
 * Scrolls the settings list back to the position kept in the static savedScrollY, which outlives
 * any single activity instance.
 */
package com.valdarex.controller.config;

// 설정 화면의 이전 스크롤 위치 복원
class ScrollRestorer implements Runnable {
    final AmznConfigActivity activity;

    ScrollRestorer(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing before the scroll view exists.
        if (activity.scrollView != null)
            activity.scrollView.scrollTo(0, AmznConfigActivity.savedScrollY);
    }
}
