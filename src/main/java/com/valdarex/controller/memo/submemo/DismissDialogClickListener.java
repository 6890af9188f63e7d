/*
 * Closes the activity's shape properties dialog and applies nothing, unlike
 * ApplyShapeSettingsClickListener, which sets the effects first.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    DismissDialogClickListener(AmznSPenDrawActivity activity) {
        this.drawActivity = activity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onClick(View v) {
        drawActivity.shapePropertiesDialog.dismiss();
    }
}
