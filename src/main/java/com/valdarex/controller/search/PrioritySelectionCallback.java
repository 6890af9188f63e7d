/*
 * Stores the priority choice from the single-choice dialog in priorityIndex and shows the matching
 * name. onClick preselects that index the next time the dialog opens, and runSearch uses it as a
 * filter when it is above 0.
 */
package com.valdarex.controller.search;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds;
import com.valdarex.model.processor.ResourceHelper;

/**
 * 설명 :
 *   우선순위 선택 이벤트가 발생될 때 콜백으로 사용하기 위한 객체
 *
 * 상세 설명 :
 *   우선 순위 선택시 priorityView, priorityIndex 변수를 변경한다.
 */

class PrioritySelectionCallback implements MaterialDialog.ListCallbackSingleChoice {
    final AmznMemoSearchActivity activity;
    PrioritySelectionCallback(final AmznMemoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(
            MaterialDialog dialog,
            View itemView,
            int which,
            CharSequence text
    ) {
        // A negative index means nothing was picked, so the previous choice stays.
        if (which >= 0) {
            activity.priorityIndex = which;
            String[] priorities = ResourceHelper.getStringArray(ResourceIds.searchPriorities);
            // Both branches show the array entry at the picked index; index 0 is the "all" entry.
            activity.priorityView.setText(activity.priorityIndex > 0 ? priorities[activity.priorityIndex] : priorities[0]);
        }
        return true;
    }
}
