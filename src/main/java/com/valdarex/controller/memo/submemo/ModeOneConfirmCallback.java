/*
 * On the dialog button, switches the drawing activity to tool type 1 and saves 1 under the same
 * preference key that ModeTwoConfirmCallback writes 2 to, so that key holds the last choice.
 */
package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

class ModeOneConfirmCallback implements MaterialDialog.SingleButtonCallback {
    ModeOneConfirmCallback(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        drawActivity.setToolType(1);
        Preferences.saveInt("237313955", 1);
    }
}
