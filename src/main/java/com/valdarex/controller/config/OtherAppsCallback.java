/*
 * Opens the app picked from a list of other apps. packages and urls are parallel arrays, both
 * indexed by the dialog position.
 */
package com.valdarex.controller.config;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ActivityLauncher;

// 다른 앱: 설치되어 있으면 실행, 아니면 스토어 페이지 열기
class OtherAppsCallback implements MaterialDialog.ListCallback {
    final AmznConfigActivity activity;
    final String[] packages;
    final String[] urls;

    OtherAppsCallback(AmznConfigActivity activity, String[] packages, String[] urls) {
        this.activity = activity;
        this.packages = packages;
        this.urls = urls;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Only packages is bounds-checked, so urls must be at least as long.
        if (which < 0 || which >= packages.length)
            return;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packages[which]);
        // A null launch intent means the package is not installed or has no launcher entry, so its
        // store page opens instead.
        if (launch != null)
            activity.startActivity(launch);
        else ActivityLauncher.openUrl(activity, urls[which]);
    }
}
