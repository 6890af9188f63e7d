/*
 * Routes the long-press menu choice to the activity, which acts on its own selected group; this
 * callback keeps no state besides the activity.
 */
package com.valdarex.controller.memo.group;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Long-press menu of the group list (array groupListItemOption): 0 edits, 1 deletes the group.
 */
class GroupListCallback implements MaterialDialog.ListCallback {
    final AmznGroupListActivity activity;

    GroupListCallback(AmznGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Any index other than 0 or 1 is ignored.
        if (which == 0) {
            activity.editSelectedGroup();
        } else if (which == 1) {
            activity.deleteSelectedGroup();
        }
    }
}
