/*
 * Global-layout callback that guesses whether the soft keyboard is showing and reports the result
 * to the activity. It compares the gap between the root view and the content root with the top
 * offset of the window content area.
 */
package com.valdarex.controller.main;

import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 키보드 유무 구분 처리
 *
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AmznMainActivity activity;

    KeyboardVisibilityListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Example: a root of 1920 px and a content root of 1100 px give 820, and 820 > 75 (content
        // top) reports visible; a gap of 75 or less reports hidden.
        int heightDiff = activity.contentRootLayout.getRootView().getHeight() - activity.contentRootLayout.getHeight();
        int contentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        activity.onSoftInputVisibilityChanged(heightDiff > contentViewTop);
    }

}
