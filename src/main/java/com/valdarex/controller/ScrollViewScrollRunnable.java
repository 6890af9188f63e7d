/*
 * Scrolls the stored ScrollView to its bottom when run. The permission guide posts it with an 800
 * ms delay.
 */
package com.valdarex.controller;

import android.widget.ScrollView;

class ScrollViewScrollRunnable implements Runnable {
    final AmznPermissionGuideActivity activity;
    final ScrollView scrollView;
    ScrollViewScrollRunnable(AmznPermissionGuideActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    @Override
    public void run() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
