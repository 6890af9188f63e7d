/*
 * A long press on a recent-memo row opens that memo by row id with false, just as a tap does.
 */
package com.valdarex.controller.main;

import android.view.View;
import android.widget.AdapterView;

import com.valdarex.model.memo.style.DayCellData;

/**
 * 최근 메모목록 길게 누르기: 메모를 편집 상태로 연다.
 *
 */
final class RecentMemoLongClickListener implements AdapterView.OnItemLongClickListener {

    final AmznMainActivity activity;

    RecentMemoLongClickListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DayCellData memo = activity.getMemoAt(position);
        if (null == memo) {
            // Returning false leaves the press unconsumed on rows without a memo; a memo row
            // returns true and consumes it.
            return false;
        }
        activity.openMemoById(memo.rowId, false);
        return true;
    }
}
