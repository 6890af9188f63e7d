/*
 * On the dialog button, switches the drawing activity to tool type 2 and saves 2 under the same
 * preference key that ModeOneConfirmCallback writes 1 to, so that key holds the last choice.
 */
package com.valdarex.controller.memo.submemo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

class ModeTwoConfirmCallback implements MaterialDialog.SingleButtonCallback {
    ModeTwoConfirmCallback(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        drawActivity.setToolType(2);
        Preferences.saveInt("237313955", 2);
    }
}
