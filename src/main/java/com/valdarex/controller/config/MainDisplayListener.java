/*
 * Stores the main screen display choice in indexed integer preference 0. The current value is read
 * with default 0 first, so a pick equal to it writes nothing. A negative index, meaning no pick,
 * is ignored.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;

// 메인 화면 표시 설정 리스너
class MainDisplayListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigMainActivity activity;

    MainDisplayListener(AmznConfigMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which < 0)
            return true;

        int oldSelected = Preferences.getIndexedInt(0, 0);
        if (which != oldSelected)
            Preferences.putIndexedInt(0, which);

        return true;
    }



}
