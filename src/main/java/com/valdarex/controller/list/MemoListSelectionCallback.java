/*
 * Applies an action chosen from a dialog list to all selected memos: index 0 calls chooseGroup and
 * index 1 starts tag selection.
 */
package com.valdarex.controller.list;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.memo.tag.AmznTagSelectActivity;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

/**
 * The ListCallback for the actions on the selected memos.
 */
class MemoListSelectionCallback implements MaterialDialog.ListCallback {
    final AmznMemoListActivity activity;
    MemoListSelectionCallback(AmznMemoListActivity owner) {
        activity = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        // Nothing happens when no memos are selected.
        if (activity.selectedMemos == null || activity.selectedMemos.isEmpty())
            return;
        // A single selected memo with hasImage set blocks the action for all of them; for example,
        // one such memo among five shows the unlock message and none is processed.
        for (Object o : activity.selectedMemos) {
            if (((DayCellData)o).hasImage) {
                activity.showMessage(ResourceIds3.msg_memo_plz_unlock);
                return;
            }
        }
        // Any other index does nothing.
        switch (which) {
            case 0 :
                activity.chooseGroup();
                break;
            case 1 :
                AmznTagSelectActivity.startTagMode(activity);
                break;
        }
    }
}
