/*
 * On the dialog's positive button, deletes the screen's group from the repository and then closes
 * the screen with result code -1 (Activity.RESULT_OK). Any other button leaves everything
 * unchanged.
 */
package com.valdarex.controller.memo.group;

import android.content.DialogInterface;

class GroupSetConfirmListener implements DialogInterface.OnClickListener {
    final AmznGroupSetActivity activity;

    GroupSetConfirmListener(AmznGroupSetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        this.activity.groupManager.delete(this.activity.group.getId());
        this.activity.finishWithCode(-1);
    }
}
