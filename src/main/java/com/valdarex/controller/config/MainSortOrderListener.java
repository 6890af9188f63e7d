/*
 * Saves the list sort order picked in a single-choice dialog under main_list_sortorder.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

// 목록 정렬 순서 설정 리스너
class MainSortOrderListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigMainActivity activity;

    MainSortOrderListener(AmznConfigMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which < 0)
            return true;

        // The first item stores 1 and every other index stores 2. For example, index 2 would also
        // store 2.
        Preferences.putInt("main_list_sortorder", (which == 0)? 1: 2);

        return true;
    }



}
