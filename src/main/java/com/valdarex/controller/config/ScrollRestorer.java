package com.valdarex.controller.config;

// 설정 화면의 이전 스크롤 위치 복원
class ScrollRestorer implements Runnable {
    final AmznConfigActivity clazz;

    ScrollRestorer(AmznConfigActivity clazz) {
        this.clazz = clazz;
    }

    @Override
    public void run() {
        if (clazz.scrollView != null)
            clazz.scrollView.scrollTo(0, AmznConfigActivity.savedScrollY);
    }
}
