/*
 * Saves the alert sound mode picked in a single-choice dialog. It also shows the matching sound
 * name in the third item of section row 2.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.Preferences;

// 일정 알림 소리 설정 리스너
class NotificationSoundListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigActivity activity;

    NotificationSoundListener(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Stored modes start at 1, so index 0 becomes mode 1. A no-pick index of -1 becomes 0 and
        // falls to the default case.
        which += 1;

        int sndR = 0;
        switch (which) {
            case 1:
                sndR = R.string.word_sound_noti;
                break;
            case 2:
                sndR = R.string.word_sound_alarm;
                break;
            case 3:
                sndR = R.string.word_sound_bell;
                break;
            // Mode 4 and any value outside 1 to 3 show the system sound name, but the raw value is
            // still saved.
            case 4:
            default:
                sndR = R.string.word_sound_system;
                break;
        }

        Preferences.putInt("sndmode_alrm", which);
        activity.setRowSummaryRes(activity.sectionRows[2].getItem(2), sndR);

        return true;
    }



}
