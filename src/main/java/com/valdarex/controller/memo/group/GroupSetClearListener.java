/*
 * On the dialog's positive button, empties the group settings screen's template text and drops its
 * stored template. Any other button changes nothing.
 */
package com.valdarex.controller.memo.group;

import android.content.DialogInterface;

class GroupSetClearListener implements DialogInterface.OnClickListener {
    final AmznGroupSetActivity activity;

    GroupSetClearListener(AmznGroupSetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        this.activity.templateText.setText(null);
        this.activity.template = null;
    }
}
