package com.valdarex.controller.config;

// 다국어 처리 적용 다시 시작 시 처리
class RestartRunnable implements Runnable {

    final LocaleChangeListener listener;

    RestartRunnable(LocaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Restarts through the activity held by the owning listener.
        listener.activity.restartApp();
    }



}
