/*
 * Applies one recording-format choice. The same class serves both the sample-rate dialog and the
 * channel dialog, chosen by sampleRateOption, and only the chosen value changes.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

// 녹음 옵션(샘플링 주파수 또는 채널) 선택 리스너
class RecordingOptionListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznRecordingOptionActivity activity;
    final boolean sampleRateOption;

    RecordingOptionListener(AmznRecordingOptionActivity activity, boolean sampleRateOption) {
        this.activity = activity;
        this.sampleRateOption = sampleRateOption;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which < 0)
            return true;
        // For example, picking index 1 in the sample-rate dialog calls applyFormat(sampleRates[1],
        // channelConfig), which keeps the current channel setting.
        if (sampleRateOption)
            activity.applyFormat(activity.sampleRates[which], activity.channelConfig);
        else
            activity.applyFormat(activity.sampleRate, activity.channelConfigs[which]);
        return true;
    }
}
