/*
 * Saves the alert volume picked in a single-choice dialog and updates the fifth item of section
 * row 2.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.Preferences;

// 일정 알림 소리 크기 설정 리스너
class NotificationVolumeListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigActivity activity;

    NotificationVolumeListener(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // The summary string is msg_config_notify_volume0_noti plus the index, so those string ids
        // must be consecutive. This uses the index before it is shifted to start at 1.
        activity.setRowSummaryRes(activity.sectionRows[2].getItem(4), R.string.msg_config_notify_volume0_noti + which);

        which += 1;
        Preferences.putInt("volmode_alrm", which);
        return true;
    }



}
