package com.valdarex.controller.search;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 설명 :
 *   최근 검색어 선택 이벤트를 처리하기 위한 객체
 *
 * 상세 설명 :
 *   최근 검색어가 선택되면 runSearch 메소드로 선택된 최근 검색어를 검색한다.
 */

class RecentWordCallback implements MaterialDialog.ListCallback {
    final AmznMemoSearchActivity activity;
    RecentWordCallback(final AmznMemoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(
            final MaterialDialog dialog,
            final View itemView,
            final int which,
            final CharSequence text
    ) {
        // The word is searched directly, bypassing the text box. The chosen word is moved to the
        // front of the recent list again.
        if (which >= 0) {
            activity.runSearch(activity.recentWords[which]);
        }
    }
}
