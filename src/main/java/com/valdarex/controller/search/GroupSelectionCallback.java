/*
 * Applies a group choice from the single-choice dialog to the search screen. It sets the
 * activity's selectedGroup, which runSearch turns into a group filter, and updates the group
 * label.
 */
package com.valdarex.controller.search;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds3;

/**
 * 설명 :
 *   그룹 선택 이벤트가 발생될 때 콜백으로 사용하기 위한 객체
 *
 * 상세 설명 :
 *   그룹 선택 시 groupView, selectedGroup 변수를 변경한다.
 */

class GroupSelectionCallback implements MaterialDialog.ListCallbackSingleChoice {
    final AmznMemoSearchActivity activity;
    GroupSelectionCallback(final AmznMemoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(
            MaterialDialog dialog,
            View itemView,
            int which,
            CharSequence text
    ) {
        // Index 0 is the "all" entry, which clears the filter. Other indices are looked up by name
        // through groupNames, whose slot n holds store name n-1.
        if (which == 0) {
            activity.selectedGroup = null;
            activity.groupView.setText(ResourceIds3.word_all);
        } else if (which > 0) {
            activity.selectedGroup = activity.groupStore.findByName(activity.groupNames[which]);
            activity.groupView.setText(activity.selectedGroup.getName());
        }
        // The label is marked selected in every case; returning true lets the dialog accept the
        // choice.
        activity.groupView.setSelected(true);
        return true;
    }
}
