/*
 * Turns a pick of what data to reset into a confirmation prompt. The deletion itself is wrapped in
 * a DataResetRunnable and passed to showConfirm.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.processor.ResourceHelper;

// 데이터 초기화 리스너
class DataResetListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigActivity activity;

    DataResetListener(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // A negative index means no item was picked. The dialog still reports the pick as handled.
        if (which < 0)
            return true;

            final String[] modes = ResourceHelper.getStringArray(R.array.datareset_modes);
            String message = ResourceHelper.getString(R.string.msg_reset_confirm).replace("target", modes[which]);
            activity.showConfirm(message, new DataResetRunnable(this, which), null);

        return true;
    }



}
