/*
 * Maps a tap on the recent-memo list to the memo's row id and opens it with false as the second
 * argument. getMemoAt decides which rows carry a memo.
 */
package com.valdarex.controller.main;

import android.view.View;
import android.widget.AdapterView;

import com.valdarex.model.memo.style.DayCellData;

/**
 * 최근 메모목록 클릭 시 메모 열기
 *
 */
final class RecentMemoClickListener implements AdapterView.OnItemClickListener {

    final AmznMainActivity activity;

    RecentMemoClickListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and spacer rows have no memo.
        DayCellData memo = activity.getMemoAt(position);
        if (null != memo) {
            activity.openMemoById(memo.rowId, false);
        }
    }
}
