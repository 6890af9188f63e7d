/*
 * Turns on the status-bar icon once the user picks what it launches. It stores the choice, posts
 * the icon at once and ticks the matching settings row.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.DateUtils;

// 상태바 아이콘 켜기: 선택한 실행 동작으로 아이콘 표시
class NotiIconCallback implements MaterialDialog.ListCallback {
    final AmznConfigActivity activity;

    NotiIconCallback(AmznConfigActivity activity) {
        this.activity = activity;
    }

    /** The main screen's launch action for each item of array notification_icon: the app, a new memo. */
    static final int[] launchActions = {0, 8};

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Indexes outside launchActions are ignored, so the array and the notification_icon items
        // must keep the same length and order.
        if (which < 0 || which >= launchActions.length)
            return;
        // For example, the second item (which 1) stores launch action 8.
        int action = launchActions[which];
        Preferences.putBoolean("noti_bar_icon", true);
        Preferences.putInt("noti_bar_icon_launchaction", action);
        // Shown today, so buildMainSection does not repost it until the date changes.
        Preferences.putInt("noti_bar_icon_chkdate", ProStatus.today);
        DateUtils.showNotificationIcon(activity, action);
        // Ticks row 5 of the first section so the screen matches the stored noti_bar_icon value.
        activity.setRowChecked(activity.sectionRows[0].getRow(5), true);
    }
}
