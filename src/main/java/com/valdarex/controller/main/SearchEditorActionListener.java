/*
 * Editor-action listener for the search box; only the keyboard's search action calls
 * performSearch, and its boolean result is returned as whether the action was handled.
 */
package com.valdarex.controller.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 검색창에서 입력 완료(키보드 동작) 시 처리
 *
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AmznMainActivity activity;

    SearchEditorActionListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ret = activity.performSearch();
        }
        // Returning false for every other action leaves it to the text view's default handling.
        return ret;
    }

}
