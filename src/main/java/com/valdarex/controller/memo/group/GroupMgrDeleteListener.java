/*
 * Keeps the group given when the dialog was built, so the delete acts on that group even if the
 * activity's selection changes while the dialog is open; buttons other than positive do nothing.
 */
package com.valdarex.controller.memo.group;

import android.content.DialogInterface;

import com.valdarex.model.group.Group;

/**
 * Delete confirmation of the group manager: the positive button deletes the group (asking for
 * its passcode first when it is locked).
 */
class GroupMgrDeleteListener implements DialogInterface.OnClickListener {
    final AmznGroupListMgrActivity activity;
    final Group group;

    GroupMgrDeleteListener(AmznGroupListMgrActivity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.removeGroup(group, false, false);
        }
    }
}
