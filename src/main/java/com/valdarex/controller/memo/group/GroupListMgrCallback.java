/*
 * Turns a long-press menu choice into an edit or delete request on the activity's selectedGroup at
 * the moment of selection.
 */
package com.valdarex.controller.memo.group;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Long-press menu of the group manager (array groupListItemOption): 0 edits, 1 deletes the
 * group after a confirmation.
 */
class GroupListMgrCallback implements MaterialDialog.ListCallback {
    final AmznGroupListMgrActivity activity;

    GroupListMgrCallback(AmznGroupListMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which == 0) {
            activity.editGroup(activity.selectedGroup);
        } else if (which == 1 && activity.selectedGroup != null) {
            activity.requestDelete(activity.selectedGroup, true);
        }
    }
}
