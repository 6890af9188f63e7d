/*
 * Runs when the user confirms the home-screen shortcut prompt and hands the shortcut creation to
 * DateUtils.
 */
package com.valdarex.controller.config;

import com.valdarex.model.processor.DateUtils;

// 홈 화면 바로가기 생성 확인
class ShortcutConfirmCallback implements Runnable {
    final AmznConfigActivity activity;

    ShortcutConfirmCallback(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No memo id: the shortcut opens the app itself under the app's name.
        DateUtils.addMemoShortcut(activity, null, 0);
    }
}
